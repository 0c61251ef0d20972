/*
 * Writes a string or a boolean to the debug log under one shared tag.
 */
package com.belvetra.utils;

import android.util.Log;

public class LogCatUtils {
	private static final String TAG = "HideButton";

	public static void ShowString(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showBoolean(boolean val) {
		Log.d(TAG, String.valueOf(val));
	}
}
