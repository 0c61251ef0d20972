/*
 * Maps Float values to a REAL column; a null cursor, SQL NULL and empty text all read as 0.0f, and
 * values are stored unchanged.
 */
package com.valdetra.db.entity;

import android.database.Cursor;

import com.valdetra.utils.StrUtils;

public class FloatEntity extends Entity<Float> {

	@Override
	public Type getEntityType() {
		return Type.REAL;
	}
	
	@Override
	public Float getValue(Cursor cursor, int index) {
		if (null == cursor) {
			return 0.0f;
		} else {
			return (cursor.isNull(index) ? 0.0f : cursor.getFloat(index));
		}
	}

	@Override
	public Float getValue(String text) {
		if (StrUtils.isEmpty(text)) {
			return 0.0f;
		}
		return Float.valueOf(text);
	}

	@Override
	public Object toEntity(Float t) {
		return t;
	}


}
