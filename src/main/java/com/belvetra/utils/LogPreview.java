package com.belvetra.utils;

import android.util.Log;

public class LogPreview {
	private static final String TAG = "HideButtonPreview";

	/** Safe to call from any thread. */
	public static void show(String msg) {
		// A separate tag from LogCatUtils, so preview lines can be filtered apart. A null message
		// logs as "null".
		Log.i(TAG, String.valueOf(msg));
	}
}
