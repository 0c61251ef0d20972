/*
 * Debug-only logging and timing helpers built on shared static state. A static initializer turns
 * mDebug on only when a marker file exists on external storage, and it records the start time.
 * Every log method then drops its message unless mDebug is set, and each message gets a "====="
 * prefix. Elapsed times are measured from startTime, which is set at class load or by the last
 * resetTime, or, for paired calls, from debugStart.
 */
package com.valdetra.utils;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public class JLog {
	/**
	 * Uptime in milliseconds at class load or at the last resetTime; getCurrTime subtracts from it
	 * even when debugging is off.
	 */
	static long startTime;
	static long debugStart;
	public static boolean mDebug = false;
	static String Tag = "JLog";

	static {
		// Debug logging is enabled when this marker file exists
		File file = new File("/sdcard/fyt_debug");
		mDebug = file.exists();
		Log.e(Tag, "application mDebug == " + mDebug);
		startTime = SystemClock.uptimeMillis();
	}

	public static void logcatTime(String tag) {
		if (mDebug) {
			long running = SystemClock.uptimeMillis() - startTime;
			// Splits milliseconds into seconds and a remainder with no zero padding, so 3005 ms
			// prints as "3s5ms" and 3250 ms as "3s250ms".
			e(tag + " running  time : " + running / 1000 + "s" + running % 1000
					+ "ms");
		}
	}

	/**
	 * Call with isStart true first to set debugStart and log 0ms, then call with false to log the
	 * time since that start; a false call before any start measures from uptime 0.
	 */
	public static void logcatTime(boolean isStart, String tag) {
		if (mDebug) {
			if (isStart) {
				debugStart = SystemClock.uptimeMillis();
			}
			long running = isStart ? 0 : (SystemClock.uptimeMillis() - debugStart);
			e("debug", tag + " debug time : " + running / 1000 +"s" + running % 1000 + "ms");
		}
	}

	public static void resetTime() {
		if (mDebug) {
			startTime = SystemClock.uptimeMillis();
		}
	}

	public static long getCurrTime() {
		return SystemClock.uptimeMillis() - startTime;
	}

	public static void e(String msg) {
		if (mDebug) {
			Log.e(Tag, "=====" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mDebug) {
			Log.e(tag, "=====" + msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (mDebug) {
			Log.e(Tag, "=====" + msg, tr);
		}
	}

	public static void w(String msg) {
		if (mDebug) {
			Log.w(Tag, "=====" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mDebug) {
			Log.w(tag, "=====" + msg);
		}
	}

	public static void w(String msg, Throwable tr) {
		if (mDebug) {
			Log.w(Tag, "=====" + msg, tr);
		}
	}

	public static void d(String tag) {
		if (mDebug) {
			Log.d(Tag, "=====" + tag);
		}
	}

	/**
	 * The parameter Tag shadows the static field, so the caller's tag is the one logged.
	 */
	public static void d(String Tag, String msg) {
		if (mDebug) {
			Log.d(Tag, "=====" + msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		if (mDebug) {
			Log.d(Tag, "=====" + msg, tr);
		}
	}

	public static void v(String tag) {
		if (mDebug) {
			Log.v(Tag, "=====" + tag);
		}
	}
	public static void v(String Tag, String msg) {
		if (mDebug) {
			Log.v(Tag, "=====" + msg);
		}
	}
	public static void v(String msg, Throwable tr) {
		if (mDebug) {
			Log.v(Tag, "=====" + msg, tr);
		}
	}

	public static void i(String tag) {
		if (mDebug) {
			Log.i(Tag, "=====" + tag);
		}
	}

	public static void i(String Tag, String msg) {
		if (mDebug) {
			Log.i(Tag, "=====" + msg);
		}
	}

	public static void i(String msg, Throwable tr) {
		if (mDebug) {
			Log.i(Tag, "=====" + msg, tr);
		}
	}
}
