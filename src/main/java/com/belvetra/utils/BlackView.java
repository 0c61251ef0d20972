/*
 * Shows a view that, once attached, calls sendInt(0, 3, 1) on the MCU link from CarStatus and,
 * once detached, sendInt(0, 3, 0), each only when a preceding getInt read returns 0. Touching it,
 * or sending message 0 to mH, removes it through the WindowManager given to setWindowManager.
 */
package com.belvetra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvetra.car.CarStatus;
import com.valdetra.remote.RemoteTools;

@SuppressLint("HandlerLeak")
public class BlackView extends View {
	private static WindowManager mWm = null;
	/**
	 * Shared by all instances: each constructor overwrites mInstance and mH, so only the most
	 * recently built view is dismissed through mH.
	 */
	private static BlackView mInstance = null;
	public static Handler mH = null;

	public BlackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInstance = this;
		mH = new DismissHandler();
	}

	public BlackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInstance = this;
		mH = new DismissHandler();
	}

	public BlackView(Context context) {
		super(context);
		mInstance = this;
		mH = new DismissHandler();
	}

	protected void onAttachedToWindow() {
		CarStatus cs = CarStatus.getInstance(getContext());
		RemoteTools mcu = cs.getMcu();
		int nLast = mcu.getInt(0, 0, 3, 0);
		if (nLast == 0)
			mcu.sendInt(0, 3, 1);

		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		CarStatus cs = CarStatus.getInstance(getContext());
		RemoteTools mcu = cs.getMcu();
		int nLast = mcu.getInt(0, 1, 3, 1);
		if (nLast == 0)
			mcu.sendInt(0, 3, 0);
		// Clearing the statics makes later touches and dismiss messages do nothing, and mH is null
		// after detach, so code posting to it must check first.
		mWm = null;
		mInstance = null;
		mH = null;

		super.onDetachedFromWindow();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (mWm != null)
			mWm.removeView(this);

		return true;
	}

	public void setWindowManager(WindowManager wm) {
		mWm = wm;
	}

	class DismissHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mWm != null) {
					try {
						mWm.removeView(mInstance);
					} catch (Exception e) {

					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
