/*
 * Maps String values to a TEXT column, passing text through unchanged; a null cursor or SQL NULL
 * reads as null.
 */
package com.valdetra.db.entity;

import android.database.Cursor;

public class StringEntity extends Entity<String> {
	
	@Override
	public  Type getEntityType(){
		return Type.TEXT;
	}

	@Override
	public String getValue(Cursor cursor, int index) {
		return (null == cursor || cursor.isNull(index) ? null
				: cursor.getString(index));
	}

	@Override
	public String getValue(String text) {
		return text;
	}

	@Override
	public Object toEntity(String t) {
		return t;
	}
}
