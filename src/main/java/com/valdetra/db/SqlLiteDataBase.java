/*
 * Runs SQL against a database opened through DatebaseHelper, named by AppController's defaults, a
 * DBUtils.DbConfig, or an explicit name and version. Each execSQL call opens the writable
 * database, runs one statement and closes it.
 */
package com.valdetra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valdetra.AppController;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

public class SqlLiteDataBase {
	SQLiteDatabase sqLiteDatabase;
	DatebaseHelper mHelper;
	Context mContext;
	String sql;

	public SqlLiteDataBase(Context context) {
		this(context, AppController.mDbName, AppController.version);
	}

	public SqlLiteDataBase(Context context, DBUtils.DbConfig dao) {
		if (dao == null || StrUtils.isEmpty(dao.dbName)) {
			throw new RuntimeException("DBConfig is NULL, OR dbName is Empty");
		}
		mContext = context;
		mHelper = new DatebaseHelper(context, dao);
	}

	/**
	 * 初始化对象
	 */
	public SqlLiteDataBase(Context context, String name, int version) {
		mContext = context;
		mHelper = new DatebaseHelper(context, name, null, version);
	}

	/**
	 * Returns the handle from the last execSQL, or null before any call; by then execSQL has
	 * already closed it.
	 */
	public SQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	public SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}

	public void execSQL(String sql, Object... bindArgs) {
		JLog.e("DB", "execSQL:" + sql);
		sqLiteDatabase = mHelper.getWritableDatabase();
		if (bindArgs != null && bindArgs.length > 0) {
			sqLiteDatabase.execSQL(sql, bindArgs);
		} else {
			sqLiteDatabase.execSQL(sql);
		}
		sqLiteDatabase.close();
	}

}
