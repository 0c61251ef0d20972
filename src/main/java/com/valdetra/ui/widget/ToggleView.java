/*
 * Shows a two-state image toggle that flips its shown state on each tap and commits it when the
 * touch ends. A gesture detector flips tmpCheck on single tap-up and redraws at once; on ACTION_UP
 * or ACTION_CANCEL, dispatchTouchEvent copies tmpCheck into isChecked and notifies the Toggle
 * listener only if it changed. setCheck sets both states together without notifying. The view
 * sizes itself to the normal drawable, shrunk uniformly to fit, and draws the drawable for
 * tmpCheck centred.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valdetra.parse.UiItem;
import com.valdetra.theme.JResources;
import com.valdetra.utils.JTools;

public class ToggleView extends Toggle {

	/**
	 * isChecked is the committed state returned by isCheck; tmpCheck is the state shown while a
	 * touch is in progress.
	 */
	boolean isChecked = false;
	boolean tmpCheck = isChecked;
	
	Drawable normal, checked;
	
	String iconNames[];

	GestureDetectorCompat mDetectorCompat;
	
	
	public ToggleView(Context context) {
		super(context);
	}

	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Each tap inverts the shown state; it becomes committed only when
				// dispatchTouchEvent sees the touch end.
				setTmpCheck(!tmpCheck);
				return true;
			}

		};

		mDetectorCompat = new GestureDetectorCompat(context, mGestureListener);
		mDetectorCompat.setIsLongpressEnabled(false);
		
	}

	final int MODE_LEFT = 0;
	final int MODE_RIGHT = MODE_LEFT + 1;
	
	int gravity = MODE_LEFT;
	
	float scale = 1;

	GestureDetector.SimpleOnGestureListener mGestureListener = null;

	@Override
	public void init(UiItem item) {
		super.init(item);		
		JResources res = appController.getResources();
		// Index 0 names the unchecked image and index 1 the checked one; a missing name leaves
		// that drawable null.
		iconNames = item.getExtraStrs();
		if (JTools.check(iconNames, 0)) {
			normal = res.getDrawable(iconNames[0]);
		}
		if (JTools.check(iconNames, 1)) {
			checked = res.getDrawable(iconNames[1]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scaleWidth = 1, scaleHeight = 1;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The natural size is the normal drawable's, or 0 by 0 without one; e.g. a 100x50 image in
		// an 80-pixel at-most width scales by 0.8 to 80 by 40.
		int dw = 0, dh = 0;
		if (normal != null) {
			dw = normal.getIntrinsicWidth();
			dh = normal.getIntrinsicHeight();
		}
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			if (widthSize < dw) {
				scaleWidth = (float) widthSize / dw;

			}
		}
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			if (heightSize < dh) {
				scaleHeight = (float) heightSize / dh;
			}
		}
		scale = Math.min(scaleWidth, scaleHeight);
		this.setMeasuredDimension(
				resolveSizeAndState((int) (dw * scale), widthMeasureSpec, 0),
				resolveSizeAndState((int) (dh * scale), heightMeasureSpec, 0));
	}

	public void setIconNames(String[] iconNames) {
		this.iconNames = iconNames;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector runs first, so a tap's onSingleTapUp, fired on this same ACTION_UP, has
		// already flipped tmpCheck before the commit below.
		mDetectorCompat.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			if(tmpCheck != isChecked){
				isChecked = tmpCheck;
				if (mListener != null) {
					mListener.onToggle(isChecked);
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetectorCompat.onTouchEvent(event);
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getRight() - getLeft();
		int height = getBottom() - getTop();
		// Nothing is drawn without a normal drawable; either image is placed with the normal
		// image's size, and a null checked image draws nothing in the checked state.
		if (normal != null) {
			int w = normal.getIntrinsicWidth();
			int h = normal.getIntrinsicHeight();
			boolean fixScale = false;
			// Shrinks around the centre, by the factor onMeasure computed, only when the view is
			// smaller than the image.
			if (width < w || height < h) {
				fixScale = true;
				canvas.save();
				canvas.scale(scale, scale, width / 2, height / 2);
			}
			Drawable draw = null;
			if (tmpCheck) {
				draw = checked;
			} else {
				draw = normal;
			}

			if (draw != null) {
				draw.setBounds((width - w) / 2, (height - h) / 2,
						(width + w) / 2, (height + h) / 2);
				canvas.save();
				draw.draw(canvas);
				canvas.restore();
			}
			if (fixScale) {
				canvas.restore();
			}
		}
	}
	
	
	void setTmpCheck(boolean check) {
		if (tmpCheck != check) {
			tmpCheck = check;
			invalidate();
		}
	}

	@Override
	public void setCheck(boolean check) {
		// Sets state from code: both fields change together, so the next touch end finds nothing
		// to commit, and no listener is notified.
		if (isChecked != check) {
			tmpCheck = check;
			isChecked = check;
			invalidate();
		}
	}

	@Override
	public boolean isCheck() {
		return isChecked;
	}

	
}
