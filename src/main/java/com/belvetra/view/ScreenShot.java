/*
 * Shows a full-screen system overlay whose two halves slide in from the screen edges, then takes a
 * screenshot once the overlay is gone. show() adds the view to the WindowManager, and
 * onAttachedToWindow() makes the output folder and waits for the first layout. onGlobalLayout()
 * then parks the halves off screen and starts the slide. When the slide ends, the view removes
 * itself from the window. That removal leads to onDetachedFromWindow(), which runs screencap into
 * the folder, tells the listener, and later sends a broadcast.
 */
package com.belvetra.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvetra.hidebutton.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The overlay listens to its own layout because the halves can only be placed once getWidth() is
 * known.
 */
public class ScreenShot extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	View left;
	View right;
	/**
	 * Points to this overlay, so the animation listener can remove the outer view.
	 */
	View view;
	WindowManager.LayoutParams mParams;
	WindowManager mWm;
	ActionLisenter mActionLisenter;
	AnimatorSet mAnimatorSet;
	/**
	 * Folder that the screencap output goes into, created on attach if it is missing.
	 */
	String ScreenshotDir = "/mnt/sdcard/screenshots";

	public ScreenShot(Context context) {
		super(context);
		initLayoutParams();
	}

	public void setActionLisenter(ActionLisenter mActionLisenter) {
		this.mActionLisenter = mActionLisenter;
	}

	public ScreenShot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutParams();
	}

	public ScreenShot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutParams();
	}

	@Override
	protected void onAttachedToWindow() {
		File dir = new File(ScreenshotDir);
		if (!dir.exists() || !dir.isDirectory()) {
			// mkdir() creates only the last folder level, and its result is not checked, so a
			// failure shows up later as a failed capture.
			dir.mkdir();
		}
		// The width is still zero at this point, so the halves are placed in onGlobalLayout()
		// instead of here.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		if (mActionLisenter != null) {
			mActionLisenter.onAttached();
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The capture command is launched 20 ms after detach and the listener is told right after
		// it. The broadcast comes 100 ms later still, at 120 ms.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Calendar.MONTH is zero-based, so one is added: a March capture is named like
					// "3_14_9_5_30.png". Names repeat a year later, and two shots in the same
					// second overwrite each other.
					Runtime.getRuntime().exec(
							"screencap "+ScreenshotDir+"/"+
							(Calendar.getInstance().get(Calendar.MONTH)+1)+"_"+
							Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"_"+
							Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+"_"+
							Calendar.getInstance().get(Calendar.MINUTE)+"_"+
							Calendar.getInstance().get(Calendar.SECOND)+".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mActionLisenter != null) {
					mActionLisenter.onDetached();
				}
			}
		}, 20);
			postDelayed(new Runnable() {
			@Override
			public void run() {
				getContext().sendBroadcast(new Intent("com.valdetra.floatbtn.screenshot"));
			}
		}, 120);
	}

	/**
	 * Any earlier slide is cancelled first, so two sets never move the same views. For a 1280 px
	 * wide overlay, left goes from minus its own width to x = 0 and right goes from 1280 to 640.
	 * This leaves each half covering one side.
	 */
	private void startAnim() {
		if (mAnimatorSet != null) {
			if (mAnimatorSet.isRunning()) {
				mAnimatorSet.cancel();
			}
			mAnimatorSet = null;
		}
		AnimatorSet as = new AnimatorSet();
		as.playTogether(ObjectAnimator.ofFloat(left, "x", new float[] { 0 }),
				ObjectAnimator.ofFloat(right, "x",new float[] { getWidth() / 2.0f }));
		as.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// mWm is normally set by show(); it is fetched here in case the view was attached
				// some other way.
				if(mWm == null){
					mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				}
				try {
					// Removing the view ends the overlay and triggers onDetachedFromWindow(),
					// which starts the capture; a failed removal is ignored.
					mWm.removeView(view);
				} catch (Exception e) {}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		as.setDuration(300);
		as.start();
	}

	private void initLayoutParams() {
		inflate(getContext(), R.layout.screenshot_layout, this);
		left = findViewById(R.id.left);
		right = findViewById(R.id.right);
		view = this;
		mParams = new WindowManager.LayoutParams();
		// A full-size, top-left system overlay laid out in screen coordinates; show() passes these
		// params to addView.
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.width = LayoutParams.MATCH_PARENT;
		mParams.height = LayoutParams.MATCH_PARENT;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = 0;
		mParams.y = 0;
	}

	public void show() {
		mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mWm.addView(this, mParams);
	}

	@Override
	public void onGlobalLayout() {
		// Layout passes with a zero size are skipped. The listener is removed after the first
		// sized pass, so the slide runs only once per attach.
		if (getWidth() > 0 && getHeight() > 0) {
			left.setX(-left.getWidth());
			right.setX(getWidth());
			postDelayed(new Runnable() {
				@Override
				public void run() {
					startAnim();
				}
			}, 20);
			getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	/**
	 * Callbacks for the overlay's life: onAttached() when it enters the window, onDetached() just
	 * after the capture command has been launched.
	 */
	public interface ActionLisenter {
		public void onAttached();

		public void onDetached();
	}
}
