/*
 * Defines the SQLite file btn.db with one shortcut table holding index, title, package name and
 * class name, all non-null. The table is created on first open, and a version change drops and
 * recreates it.
 */
package com.belvetra.hidebutton.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BTNDataHelper extends SQLiteOpenHelper {
	
	public static final String INDEX = "_id";
	public static final String TITLE = "title";
	public static final String PACKAGENAME = "packagename";
	public static final String CLASSNAME = "classname";

	//快捷方式表
	public static final String TAB_SHORTCUT = "shoruts";

	
	private static final String TAG = "BTNDataHelper";
	private static final int VERSION = 1;
	private static final String DB_NAME = "btn.db";
	
	
	private Context mContext = null;
	
	/***
	 * 构造函数
	 * @param context
	 */
	public BTNDataHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public BTNDataHelper(Context context){
		this(context,DB_NAME,null,VERSION);
	}
	
	/**
	 * 实现onCreate方法，SQLiteOpenHelper子类必须要实现的方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is declared as a plain non-null integer, not a primary key, so several rows may
		// share the same index.
		String sql_exc = "create table if not exists "
				+ TAB_SHORTCUT + " ( " 
				+ INDEX + " integer not null,"
				+ TITLE + " TEXT not null,"
				+ PACKAGENAME + " TEXT not null,"
				+ CLASSNAME + " TEXT not null"
				+ " )";
		
		db.execSQL(sql_exc);
	} 
	/**
	 * 实现onUpgrade方法，SQLiteOpenHelper子类必须要实现的方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating inside one transaction means both steps apply or neither does.
		// Rethrowing lets endTransaction roll back, and every stored shortcut is lost on a
		// successful upgrade.
		db.beginTransaction( );
		try{
			db.execSQL("DROP TABLE IF EXISTS " + TAB_SHORTCUT );
			onCreate(db);
            db.setTransactionSuccessful( );
		}catch(SQLException e){
			throw e;
		}finally{
			db.endTransaction( );
		}
		
	}
}
