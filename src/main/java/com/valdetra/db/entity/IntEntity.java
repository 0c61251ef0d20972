/*
 * Maps Integer values to an INTEGER column; unlike the Boolean and Float converters, missing
 * values read as null, while a null value is stored as 0.
 */
package com.valdetra.db.entity;

import android.database.Cursor;

import com.valdetra.utils.StrUtils;

public class IntEntity extends Entity<Integer> {
	
	@Override
	public  Type getEntityType(){
		return Type.INTEGER;
	}

	@Override
	public Integer getValue(Cursor cursor, int index) {
		return (null == cursor || cursor.isNull(index) ? null : cursor.getInt(index));
	}

	@Override
	public Integer getValue(String text) {
		if (StrUtils.isEmpty(text)) {
			return null;
		}
		return Integer.valueOf(text);
	}
	
	@Override
	public Object toEntity(Integer t) {
		int rt = 0;
		if (null != t) {
			rt = t.intValue();
		}
		return rt;
	}
}
