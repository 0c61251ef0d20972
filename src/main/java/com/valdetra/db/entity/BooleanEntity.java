/*
 * Maps Boolean values to an INTEGER column, writing true as 1 and false or null as 0, and reading
 * back only 1 as true.
 */
package com.valdetra.db.entity;

import android.database.Cursor;

import com.valdetra.utils.StrUtils;

public class BooleanEntity extends Entity<Boolean> {

	@Override
	public  Type getEntityType(){
		return Type.INTEGER;
	}
	
	@Override
	public Boolean getValue(Cursor cursor, int index) {
		if (null == cursor) {
			return false;
		} else {
			return (cursor.isNull(index) ? false : cursor.getInt(index) == 1);
		}
	}

	@Override
	public Boolean getValue(String text) {
		if (StrUtils.isEmpty(text)) {
			return false;
		}
		Boolean rt = false;
		// Single-character text is parsed as a number, so "1" gives true and "0" false; longer
		// text such as "true" goes through Boolean.valueOf.
		if (text.length() == 1) {
			rt = Integer.valueOf(text) == 1;
		} else {
			rt = Boolean.valueOf(text);
		}
		return rt;
	}

	@Override
	public Object toEntity(Boolean t) {
		int rt = 0;
		if (null != t && t==true) {
			rt = 1;
		}
		return rt;
	}


	
}
