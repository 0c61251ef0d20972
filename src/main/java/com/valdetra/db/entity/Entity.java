package com.valdetra.db.entity;

import android.database.Cursor;

/** Converts a field type to and from its SQLite column. */
public abstract class Entity<T> {

	public enum Type {
		/**
		 * Each value is the SQLite column type keyword.
		 */
		TEXT("TEXT"), INTEGER("INTEGER"), REAL("REAL");

		private final String value;

		Type(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public abstract Type getEntityType();

	public abstract T getValue(Cursor cursor, int index);

	/**
	 * Reads the value back from its text form.
	 */
	public abstract T getValue(String text);

	/**
	 * Returns the form that is written to the column.
	 */
	public abstract Object toEntity(T t);
}
