/*
 * Stores the shortcut slots in the SQLite table defined by BTNDataHelper, one row per slot, keyed
 * by the slot index in the _id column. Each method opens its own database connection and closes it
 * before returning, so no connection is held between calls.
 */
package com.belvetra.hidebutton.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvetra.utils.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

public class BTNDataBase {


	private static final int ITEM_SIZE = 8;
	private BTNDataHelper mHelper = null;

	private Context mContext = null;

	private static final String TAG = "BTNDataBase";
	/**
	 * 构造方法
	 * @param context
	 */
	public BTNDataBase(Context context){
		this.mContext = context;
		mHelper = new BTNDataHelper(mContext);
	}

	/**
	 * 插入一条快捷方式数据 
	 * @param info 
	 * @param index 
	 */
	public void insert(ShortcutInfo info,int index){
		// Does not check for an existing row with this index. Because _id is not a key, a second
		// insert for the same index adds a duplicate row.
		SQLiteDatabase db =mHelper.getWritableDatabase();
		ContentValues values = new ContentValues( );
		values.put(BTNDataHelper.INDEX, index);
		values.put(BTNDataHelper.TITLE, info.getTitle());
		values.put(BTNDataHelper.PACKAGENAME, info.getPackagName());
		values.put(BTNDataHelper.CLASSNAME, info.getClazzName());
		db.insert(BTNDataHelper.TAB_SHORTCUT, null, values);
		db.close();
	}
	/**
	 * 更新快捷方式数据 
	 * @param info 
	 * @param index 
	 */
	public void update(ShortcutInfo info,int index){
		SQLiteDatabase db = mHelper.getWritableDatabase( );
		ContentValues values = new ContentValues( );
		values.put(BTNDataHelper.INDEX, index );
		values.put(BTNDataHelper.TITLE, info.getTitle());
		values.put(BTNDataHelper.PACKAGENAME, info.getPackagName());
		values.put(BTNDataHelper.CLASSNAME, info.getClazzName());
		// Matches rows by index alone, so every row with that index gets the new values. If no
		// such row exists, nothing changes.
		db.update(BTNDataHelper.TAB_SHORTCUT, values, BTNDataHelper.INDEX + "=" + index, null);
		db.close( );
	}

	
	
	/**
	 * 删除一条快捷方式数据 
	 * @param index 
	 */
	public void delete(ShortcutInfo info,int index){
		SQLiteDatabase db = mHelper.getWritableDatabase( );
		// 执行删除   DELETE FROM table_name  WHERE some_column=some_value 
		db.delete(BTNDataHelper.TAB_SHORTCUT, BTNDataHelper.INDEX+"=" + index, null);
		db.close( );
	}
	
	/**
	 * 查询所有快捷方式数据，没有数据时返回null 
	 */
	public List<ShortcutInfo> query(){
		List<ShortcutInfo> infos = null;
		SQLiteDatabase db = mHelper.getReadableDatabase( );
		Cursor cur = db.query(BTNDataHelper.TAB_SHORTCUT, new String[]{BTNDataHelper.INDEX,BTNDataHelper.TITLE ,
                 BTNDataHelper.PACKAGENAME,BTNDataHelper.CLASSNAME},null, null, null, null, null); 		
		// Returns null rather than an empty list when the table has no rows, so callers must check
		// for null.
		if(cur.moveToFirst( )){
			infos = new ArrayList<ShortcutInfo>( );
			infos.clear( );
			// 遍历所有列表数据
			do{				
				ShortcutInfo info = new ShortcutInfo( );			
				info.setIndex(cur.getInt(cur.getColumnIndex(BTNDataHelper.INDEX)));
				// Columns 1 to 3 are read by position and rely on the projection order above:
				// title, package name, class name.
				info.setTitle(cur.getString(1));				
				info.setPackageName(cur.getString(2));
				info.setClassName(cur.getString(3));
				info.setComponentName();
				info.setIntent();
				info.findIcon(mContext);
				infos.add(info);
			}while(cur.moveToNext( ));
		}
		cur.close( );
		db.close( );
		return infos;
	}
}
