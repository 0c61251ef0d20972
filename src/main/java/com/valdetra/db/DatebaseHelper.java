/*
 * Opens the database whose name and version come from a DBUtils.DbConfig, creates no tables in
 * onCreate, and hands a version upgrade to the config's listener when one is set.
 */
package com.valdetra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Tables are made lazily by DBUtils.checkTable; an upgrade is the config's listener's to do. */
public class DatebaseHelper extends SQLiteOpenHelper {
	DBUtils.DbConfig mConfig;

	public DatebaseHelper(Context context, DBUtils.DbConfig config) {
		// The config must not be null: its name and version are read before mConfig is assigned.
		this(context, config.dbName, null, config.version);
		mConfig = config;
	}

	public DatebaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (mConfig != null && mConfig.lisenter != null) {
			mConfig.lisenter.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
