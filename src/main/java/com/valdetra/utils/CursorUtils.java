/*
 * Closes a Cursor only when one is given; null is ignored.
 */
package com.valdetra.utils;

import android.database.Cursor;

public class CursorUtils {

	/**
	 * 关闭Cursor
	 */
	public static void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

}
