package com.valdetra;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the process name, then hands it on to the handler that was
 * installed before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler mInstance;

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefault;

	private CrashHandler(Context context) {
		// The application context, so the process-wide singleton holds on to no Activity.
		mContext = context.getApplicationContext();
		// This must be read before the swap below. If the order were reversed, mDefault would be
		// this handler and every crash would recurse into itself.
		mDefault = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Synchronized so that two first calls at once cannot install two handlers.
	 */
	public static synchronized CrashHandler getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CrashHandler(context);
		}
		return mInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, mContext.getPackageName() + " crashed in " + thread.getName(), ex);
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
