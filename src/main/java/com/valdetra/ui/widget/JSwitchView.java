/*
 * Draws a two-state switch from an off dial, an on dial and a slider drawable, and lets the user
 * flip it by tapping or dragging the slider. Every touch goes through dispatchTouchEvent into a
 * gesture detector. Its listener records the press, stores drag steps in mDisx and flips the
 * pending state on tap; onDraw then moves the slider rectangle by mDisx, clamped to the dial.
 * tmpSwitch is the state shown during a gesture and mSwitch the committed one. On release or
 * cancel the pending state is settled and, if it differs, committed and reported to mListener.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valdetra.AppController;
import com.valdetra.parse.UiItem;
import com.valdetra.utils.JLog;
import com.valdetra.utils.JTools;

public class JSwitchView extends Toggle {

	String[] iconNames = null;
	boolean mSwitch = false;
	/**
	 * The pending state shown on screen; it becomes mSwitch only on release or through setCheck.
	 */
	boolean tmpSwitch = mSwitch;
	// UNDEFINED marks the slider offset as not yet initialised
	float mDisx = AppController.UNDEFINED;
	Drawable mSwitchOff, mSwitchOn, mSwitchSlider;
	int mSwitchWidth, mSwitchHeight;
	float scale = 1;
	/**
	 * Slider bounds in unscaled dial coordinates. They are created on the first draw at the dial's
	 * left edge, shifted in place by later draws, and tested by onDown.
	 */
	Rect mSliderRect;
	/**
	 * Slider travel in view pixels, set in onMeasure; plus or minus this value snaps the slider to
	 * an end.
	 */
	int maxMoveLen;
	final int MIN_FLING = 8;
	final int MAX_VELOCITYX = 2500;
	
	GestureDetectorCompat mDetectorCompat;
	GestureDetector.SimpleOnGestureListener mGestureListener;

	public JSwitchView(Context context) {
		super(context);
	}

	public JSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(UiItem item) {
		setIconName(item.getExtraStrs());
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				mDownx = e.getX();
				mDowny = e.getY();
				// Before the first draw there is no rectangle, so no drag is tracked.
				isChang = mSliderRect == null ? false : mSliderRect.contains((int)mDownx, (int)mDowny);
				moved = false;
				mDisx = 0;
				return super.onDown(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isChang) {
					// distanceX is the previous x minus the current x, so a finger going from 120
					// to 126 gives a rightward step of 6.
					mDisx = -distanceX;
					invalidate();
				}
				moved = true;
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The detector runs this while handling ACTION_UP, before dispatchTouchEvent's own
				// release branch, so that branch snaps to and commits the flipped state.
				setTmpSwitch(!tmpSwitch);
				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}
		};
		
		mDetectorCompat = new GestureDetectorCompat(context, mGestureListener);
		mDetectorCompat.setIsLongpressEnabled(false);
	}

	public void setIconName(String[] iconName) {
		this.iconNames = iconName;
    	if (mSwitchOff == null && JTools.check(iconName, 0)) {
    		mSwitchOff = getDrawable(iconNames[0]);
    	}
    	if (mSwitchOff == null) {
    		mSwitchOff = getDrawable("icon_switch_off");
    	}
    	
    	if (mSwitchOn == null && JTools.check(iconName, 1)) {
    		mSwitchOn = getDrawable(iconName[1]);
    	}
    	if (mSwitchOn == null) {
    		mSwitchOn = getDrawable("icon_switch_on");
    	}
    	
    	if (mSwitchSlider == null && JTools.check(iconName, 2)) {
    		mSwitchSlider = getDrawable(iconName[2]);
    	}
    	if (mSwitchSlider == null) {
    		mSwitchSlider = getDrawable("icon_switch_slider");
    	}
    	
    	
    	mSwitchWidth = mSwitchOff.getIntrinsicWidth();
    	mSwitchHeight = mSwitchOn.getIntrinsicHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    	float hScale = 1;
    	float vScale = 1;
    	
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < mSwitchWidth) {
			hScale = (float) widthSize / (float) (mSwitchWidth);
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < mSwitchHeight) {
            vScale = (float) heightSize / (float) (mSwitchHeight);
        }


        // Scale only ever shrinks. For example, a 100x40 dial with a 40 px slider under an at-most
        // width of 50 gives scale 0.5, maxMoveLen 30 and a 50x20 view.
        scale = Math.min(hScale, vScale);
        maxMoveLen = (int) ((mSwitchWidth - mSwitchSlider.getIntrinsicWidth()) * scale);
        setMeasuredDimension(resolveSizeAndState((int) (mSwitchWidth * scale), widthMeasureSpec, 0),
                resolveSizeAndState((int) (mSwitchHeight * scale), heightMeasureSpec, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int availableWidth = getRight() - getLeft();
		int availableHeight = getBottom() - getTop();
		int x = availableWidth / 2;
		int y = availableHeight / 2;
		final Drawable dial = tmpSwitch ? mSwitchOn : mSwitchOff;
		final int w = dial.getIntrinsicWidth();
		final int h = dial.getIntrinsicHeight();
		if (mDisx == AppController.UNDEFINED) {
			mDisx = tmpSwitch ? -maxMoveLen : maxMoveLen;
		}
		
		boolean scaled = false;
        float sDisx = mDisx;
		// The shift is divided by scale to turn view pixels into dial pixels, so 10 px at scale
		// 0.5 moves the slider 20.
		if (availableWidth < w || availableHeight < h) {
			scaled = true;
			canvas.save();
			canvas.scale(scale, scale, x, y);
			sDisx /= scale;
		}
		dial.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		dial.draw(canvas);

		canvas.save();
		Drawable slider = mSwitchSlider;
		int sw = slider.getIntrinsicWidth();
		if (mSliderRect == null) {
			mSliderRect = new Rect(x - w / 2, y - h / 2, x - w / 2 + sw, y + h / 2);
		}
		Log.e("demo", this + " onDraw mDisx = " + mDisx + " mSliderRect = " + mSliderRect
				+ tmpSwitch + "  " + mSwitch);
		// The new left is clamped between the dial's left edge and its right edge minus the slider
		// width. An end-snap therefore pins the slider: left for on, right for off.
		if (mDisx != 0) {
			int left = (int) (mSliderRect.left + sDisx);
			left = Math.min(x + w / 2 - sw, Math.max(x - w / 2, left));
			int right = left + sw;
			right = Math.min(right, x + w / 2);
			mSliderRect.set(left, y - h / 2, right, y + h / 2);
		}
		slider.setBounds(mSliderRect);
		slider.draw(canvas);
		canvas.restore();
		if (scaled) {
			canvas.restore();
		}
	}

	/**
	 * Does not touch mSwitch or mListener; the release branch commits the change.
	 */
	void setTmpSwitch(boolean check) {
		if (tmpSwitch != check) {
			tmpSwitch = check;
			mDisx = tmpSwitch ? -maxMoveLen : maxMoveLen;
			invalidate();
		}
	}

	@Override
	public void setCheck(boolean check) {
		Log.e("demo", this + " setCheck check = " + check + " mSwitch = " + mSwitch);
		if (mSwitch != check) {
			mSwitch = tmpSwitch = check;
			mDisx = tmpSwitch ? -maxMoveLen : maxMoveLen;
			invalidate();
		}
	}

	@Override
	public boolean isCheck() {
		return mSwitch;
	}

	float mDownx, mDowny;
	boolean isChang = true;
	boolean moved = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mDetectorCompat.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:{
			boolean changed = isChang;
			JLog.e("changed == " + changed + "  moved == " + moved);
			// A drag that began on the slider takes its state from the slider position. Any other
			// release, a tap included, keeps tmpSwitch and only snaps the slider.
			if (moved && changed) {
				isChang = false;
				// The state comes from where the slider centre lies after a drag. A centre at or
				// left of the dial's centre, the view's centre, means on.
				int x = (mSliderRect.left + mSliderRect.right) / 2;
				tmpSwitch = x <= (getRight() - getLeft()) / 2;
				mDisx = tmpSwitch ? -maxMoveLen : maxMoveLen;
				invalidate();
			} else {
				mDisx = tmpSwitch ? -maxMoveLen : maxMoveLen;
				invalidate();
			}
		
			// mListener hears once per release, and only when the state actually changed.
			if (tmpSwitch != mSwitch) {
				mSwitch = tmpSwitch;
				if (mListener != null) {
					mListener.onToggle(tmpSwitch);
				}
			}
		}
		break;
		}
		
	return true;	
}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	Drawable getDrawable(String name) {
		return appController == null ? null : appController.getResources().getDrawable(name);
	}

}
