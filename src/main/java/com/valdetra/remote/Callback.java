package com.valdetra.remote;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The binder that the MCU service reports to. Each report is handed, on the main thread, to the
 * listeners added for its module and code.
 */
public class Callback extends Binder {

	public interface OnRefreshLisenter {
		void onRefresh(int code, int[] ints, float[] floats, String[] strings);
	}

	/** Transaction of a report: module, code, ints, floats, strings. */
	static final int REFRESH = FIRST_CALL_TRANSACTION;

	final Handler mHandler = new Handler(Looper.getMainLooper());
	final List<Object[]> mLisenters = new ArrayList<Object[]>();

	void add(int module, OnRefreshLisenter lisenter, int[] codes) {
		synchronized (mLisenters) {
			mLisenters.add(new Object[] { module, lisenter, codes });
		}
	}

	@Override
	protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) {
		if (what != REFRESH) {
			// Returning false tells the caller this transaction is not handled.
			return false;
		}
		// The reads must follow the writer's order: module, code, ints, floats, strings.
		final int module = data.readInt();
		final int code = data.readInt();
		final int[] ints = data.createIntArray();
		final float[] floats = data.createFloatArray();
		final String[] strings = data.createStringArray();
		// onTransact runs on a binder thread; listeners are only ever called on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<Object[]> lisenters;
				synchronized (mLisenters) {
					// A snapshot is taken, so an add() during the loop does not disturb it, and no
					// lock is held while listeners run.
					lisenters = new ArrayList<Object[]>(mLisenters);
				}
				for (Object[] l : lisenters) {
					if ((Integer) l[0] == module && has((int[]) l[2], code)) {
						((OnRefreshLisenter) l[1]).onRefresh(code, ints, floats, strings);
					}
				}
			}
		});
		return true;
	}

	/**
	 * Null or empty codes match no report, so such a listener never hears anything.
	 */
	static boolean has(int[] codes, int code) {
		if (codes != null) {
			for (int c : codes) {
				if (c == code) {
					return true;
				}
			}
		}
		return false;
	}
}
