/*
 * A floating button that puts itself straight into the WindowManager as an overlay and moves by
 * rewriting one shared LayoutParams object. Touches are handled in two stages: dispatchTouchEvent
 * tracks coordinates and drags the window, and onTouchEvent tells taps, long presses and drags
 * apart. Attaching runs a slide-in animation and a delayed snap to the nearest screen edge, both
 * driven through moveHandler and the movex/movey setters. An MCU callback on update code 0x0C
 * removes the button and later re-adds it. One of the initLayoutParams overloads must run before
 * addOnWindow or any setter, because mLayoutParams stays null until then.
 */
package com.belvetra.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.belvetra.car.CarStatus;
import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.utils.LogCatUtils;
import com.valdetra.remote.Callback.OnRefreshLisenter;
import com.valdetra.utils.JTools;

public class JFloatView extends View {

	static final String TAG = "JFloatView";
	
	/**
	 * Message codes for moveHandler. MOVE_BUTTON, PULLOVER_BUTTON and SHOW_ANIM do work there,
	 * while UPDATE_BUTTON and ADJUST_BUTTON fall through with nothing done.
	 */
	private static final int MOVE_BUTTON = 0x3e9;
	private static final int UPDATE_BUTTON = 0x3ea;
	private static final int ADJUST_BUTTON = 0x3eb;
	private static final int PULLOVER_BUTTON = 0x3ec;
	private static final int SHOW_ANIM = 0x3ed;

	// WindowManager
	private WindowManager mWindowManager;
	/**
	 * Shared by addOnWindow, the drag code, the animators and the size and alpha setters, so a
	 * change made by one is seen by all of them on the next updateViewLayout.
	 */
	private WindowManager.LayoutParams mLayoutParams;

	private TheApplication app = null;
	private AnimatorSet pullOverAnimator = null;
	
	// onUpdatePositionLisenter
	private onUpdatePositionLisenter mPositionLisenter = null;
	private onClickLisenter mClickLisenter = null;
	private onLongClickLisenter mLongClickLisenter = null;
	private onAttachedLisenter mAttachedLisenter = null;
	private onDetachedLisenter mDetachedLisenter = null;
	private onStatusChangeLisenter mStatusChangeLisenter = null;

	private boolean isLoaded = false;//是否加到了窗口上
	private boolean isMoving = false;//是否在移动
	/**
	 * When true, every ACTION_UP ends with autoPullOver, so a released button snaps to an edge.
	 */
	private boolean isAutoPullOver = false;

	/**
	 * mDownx is only ever set to 0, so the window x never follows the finger. mDowny keeps the
	 * touch's y inside the view, so the finger stays on the same spot of the button during a drag.
	 */
	private int mDownx = 0;
	private int mDowny = 0;
	private int mTouchX = 0;
	private int mTouchY = 0;
	private int mLastX = 0;
	private int mLastY = 0;

	private int mTouchSlop = 0;

	/**
	 * With a threshold of 0, a move updates the window whenever either difference is nonzero.
	 */
	private final int ANTI_SHAKE_X = 0;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean longEnable = true;

	private JFloatLayout mFloatLayout = null;

	/**
	 * mOffset is the gap between the view's screen y and its layout y, which is subtracted from
	 * raw touch y. num counts how many checks in a row have seen a different gap.
	 */
	private int mOffset = 0;
	private int num = 0;
	/**
	 * Accepts a new gap only on the third differing reading in a row, and any matching reading
	 * resets the count. Example: with mOffset 0 and a measured gap of 40, the first two calls
	 * raise num to 1 and 2, and the third sets mOffset to 40 and returns true.
	 */
	private boolean isStatusBarChange() {
		boolean ret = false;
		int[] mXY = new int[2];
		// Pushes the current params before measuring, so getLocationOnScreen reflects the latest x
		// and y.
		mWindowManager.updateViewLayout(this, mLayoutParams);
		getLocationOnScreen(mXY);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
		int dix = (mXY[1] - lp.y);
		if (dix != mOffset) {
			if (num < 2) {
				num++;
			} else {
				num = 0;
				mOffset = dix;
				ret = true;
			}
		} else {
			num = 0;
		}
		return ret;
	}

	public JFloatView(Context context) {
		this(context, null);
	}

	public JFloatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JFloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private Handler mHandler = null;
	private boolean done = false;
	
	private boolean isAirExit = false;
	
	public boolean isAirExit() {
		return isAirExit;
	}
	/**
	 * 空调主界面是否退出
	 * @param isAirExit
	 */
	public void setAirExit(boolean isAirExit) {
		this.isAirExit = isAirExit;
	}
	/**
	 * Logs the locale country and a system property, stores airshow, then refreshes the
	 * background.
	 */
	public void updata(boolean airshow){
		String able = getResources().getConfiguration().locale.getCountry();
		LogCatUtils.ShowString("======able===" + able);
		int id = SystemProperties.getInt("ro.build.fytmanufacturer", 0);
		LogCatUtils.ShowString("====id====" + id);
		this.airshow = airshow;
		updata();
	}
	public void updata(){
		// Background image depends on which side the button sits on, given by app.left_on.
		setBackgroundResource(app.left_on?R.drawable.hide_btn:R.drawable.hide_btn_r);
	}
	private void init(Context context) {
		LogCatUtils.ShowString(" ****** JFloatView init **** isLoaded = " + isLoaded);
	    app = ((TheApplication) context.getApplicationContext());

		mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		Display display = mWindowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		mTouchSlop = ViewConfiguration.getTouchSlop();
		// On screens taller than 800 px with a slop under 15, the slop is raised to 20 so small
		// finger jitter does not start a drag.
		if (screenHeight > 800 && mTouchSlop < 15) {
			mTouchSlop = 20;
		}
		
		mHandler = new Handler();
		
		// Default tap action opens mFloatLayout when it is not already shown. setOnClickLisenter
		// replaces it.
		this.mClickLisenter = new JFloatView.onClickLisenter() {
			
			@Override
			public void onClick() {
				if(mFloatLayout != null && !mFloatLayout.isLoad()){
					mFloatLayout.addOnWindow();
				}
			}
		};
		
		CarStatus.getInstance(app).getMcu().addRefreshLisenter(0, new OnRefreshLisenter(){
			@Override
			public void onRefresh(int updatecode, int[] ints, float[] floats, String[] strings) {
				// On code 0x0C with value 1, the flag TheApplication.isBackCar is set and both
				// this button and TheApplication.mLayout are taken down. isBackHasAdd records that
				// a removal happened.
				if (updatecode == 0x0C && JTools.check(ints, 0)) {	// FLYBT_BACKCAR
				    Log.e(TAG, "ints[0]===" + ints[0]);
				    if(ints[0] == 1){
				    	TheApplication.isBackCar = true;
						if (isLoaded) {
							isBackHasAdd = true;
							remove();
						}
						if(TheApplication.mLayout != null){	
							isBackHasAdd = true;
							TheApplication.mLayout.animRemove();
						}
				    }
				}
				// Re-adding happens only when ints[0] is 0 and an earlier removal set
				// isBackHasAdd. isBackCar is cleared first, because addOnWindow refuses to attach
				// while it is true.
				if (ints[0] == 0) {
					if (isBackHasAdd) {
						LogCatUtils.ShowString("show======JFloatview==");

						isBackHasAdd = false;
						TheApplication.isBackCar = false;
						addOnWindow();
					}
				}
			}
		}, 0x0C);
	}
	private boolean isBackHasAdd = false;
	@Override
	protected void onAttachedToWindow() {
		if (mAttachedLisenter != null) {
			mAttachedLisenter.onAttached();
		}
		// Any pending SHOW_ANIM is dropped first, so repeated attaches run a single slide-in.
		moveHandler.removeMessages(SHOW_ANIM);
		moveHandler.sendEmptyMessageDelayed(SHOW_ANIM, 10);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDetachedLisenter != null) {
			mDetachedLisenter.onDetached();
		}
		super.onDetachedFromWindow();
	}

	// 触摸事件处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// A touch stops any slide-in or snap animation, so the finger and an animator never both
		// move the window.
		if(pullOverAnimator != null){
			if(pullOverAnimator.isRunning()){
				pullOverAnimator.cancel();
			}
			pullOverAnimator = null;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Refreshes mOffset, then records the start point in the same offset-corrected
			// coordinates that ACTION_MOVE uses.
			isStatusBarChange();
			mDownx = 0;
			mDowny = (int) event.getY();
			mLastX = (int) event.getRawX();
			mLastY = (int) (event.getRawY() - mOffset);
			
			break;
		case MotionEvent.ACTION_MOVE:
			// isMoving is set by onTouchEvent, which runs later via super.dispatchTouchEvent. The
			// first ACTION_MOVE of a drag therefore only arms it, and window movement starts from
			// the next event.
			if (isMoving) {
				isStatusBarChange();	
				mTouchX = 0;
				mTouchY = (int) (event.getRawY() - mOffset);
				if (Math.max(Math.abs(mTouchX - mLastX - mLayoutParams.x), Math.abs(mTouchY - mLastY - mLayoutParams.y)) > ANTI_SHAKE_X) {
					updatePosition();
				}
				mLastX = mTouchX;
				mLastY = mTouchY;
			}
			break;
		case MotionEvent.ACTION_UP:

			mDownx = 0;
			mDowny = 0;
			mLastX = 0;
			mLastY = 0;
			mTouchX = 0;
			mTouchY = 0;
			break;
		}
		return	super.dispatchTouchEvent(event);	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Sees the event after dispatchTouchEvent has done its bookkeeping, and always returns
		// true so the view keeps receiving the gesture.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			done = false;
			removeCallbacks(longclick);
			// Schedules the long press for 1300 ms after the down event. Any move, up or cancel
			// removes it, and when it fires it sets done.
			postDelayed(longclick, 1300);
			performHapticFeedback(1);
			break;
		case MotionEvent.ACTION_MOVE:
			removeCallbacks(longclick);
			// Only vertical travel beyond the slop starts a drag, since the button's x is fixed to
			// a side.
			boolean isContinue=(Math.abs((int)event.getY()-mDowny) <= mTouchSlop);
			if(!isMoving){
				isMoving=!isContinue;
				mLastX = (int)event.getRawX();
				mLastY = (int)(event.getRawY()-mOffset);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longclick);
			boolean doIt = isPressed();
			setPressed(false);
			
			Log.d("gdy4", " 04 JFloatView onTouchEvent  doIt = " + doIt + " isMoving = " + isMoving);
			// Releases under 500 ms count as a tap, and releases from 500 to 999 ms fire the
			// long-click path unless the runnable already ran. Example: a release at 1100 ms fires
			// neither path, because the runnable waits 1300 ms.
			if (doIt && !isMoving) {
				if (getEventTime(event) < 500) {
					performClick();
					if(mClickLisenter != null){
						mClickLisenter.onClick();
					}
					
				} else if (!done && !isMoving) {
					if(getEventTime(event) < 1000){
						performLongClick();
						if(mLongClickLisenter != null){
							mLongClickLisenter.onLongClick();
						}
					}
				}
			}
			// Ends the drag state before the optional snap, so the next gesture starts fresh.
			isMoving=false;
			if(isAutoPullOver){
				autoPullOver();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			removeCallbacks(longclick);
			isMoving=false;
			break;
		}
		return true;
	}
	
	/**
	 * Milliseconds from the gesture's down event to this event.
	 */
	private long getEventTime(MotionEvent e) {
		return Math.abs(e.getEventTime() - e.getDownTime());
	}

	private Runnable longclick = new Runnable() {
		@Override
		public void run() {
			
			performLongClick();
			if (mLongClickLisenter != null) {
				mLongClickLisenter.onLongClick();
			}
			done = true;
		}
	};
	// 初始化WindowManager参数
	public void initButtonLayoutParams(int y, int w, int h){
		int x = 0;
		if(!app.left_on){
			x = screenWidth - this.getWidth();;
		}
		initLayoutParams(w, h, app.BtnAlpha, x,y, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	// 初始化WindowManager参数
	public void initLayoutParams(int w, int h) {
		// Defaults: no alpha change, position (0, 100) and a system-alert window type.
		initLayoutParams(w, h, 0, 0, 100, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	/*
	 * parms alpha -1~255  <=0 透明度不设置
	 * */
	public void initLayoutParams(int w, int h, int alpha, int x, int y, int type, int flag) {
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = type;
		mLayoutParams.flags = flag;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.width = w;
		mLayoutParams.height = h;
		// Alpha is given on a 0–255 scale, and values of 0 or less keep the default. Example: 128
		// becomes about 0.502.
		if (alpha > 0) {
			mLayoutParams.alpha = alpha / 255f;
		}
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mLayoutParams.x = x;
		mLayoutParams.y = y;
	}


	public void setOnClickLisenter(onClickLisenter lisenter){
		mClickLisenter=lisenter;
	}

	public void setOnLongClickLisenter(onLongClickLisenter lisenter){
		mLongClickLisenter=lisenter;
	}

	public void setOnStatusChangeLisenter(onStatusChangeLisenter lisenter){
		mStatusChangeLisenter=lisenter;
	}

	public void setOnAttachedLisenter(onAttachedLisenter lisenter){
		mAttachedLisenter=lisenter;
	}

	public void setOnDetachedLisenter(onDetachedLisenter lisenter){
		mDetachedLisenter=lisenter;
	}

	public void setUpdatePositionLisenter(onUpdatePositionLisenter lisenter){
		mPositionLisenter=lisenter;
	}
	
	public void setAutoPullOver(boolean auto){
		isAutoPullOver=auto;
	}

	/**
	 * Attaches only when not already attached, the isBackCar flag is clear and app.button_on is
	 * set. It then schedules a snap to the edge 50 ms later.
	 */
	public void addOnWindow() {

		if (!isLoaded && !TheApplication.isBackCar && TheApplication.app.button_on) {
		    Log.e(TAG, "============== addOnWindow");
			isLoaded = true;
			mWindowManager.addView(this, mLayoutParams);
			mWindowManager.updateViewLayout(this, mLayoutParams);
			
			moveHandler.removeMessages(PULLOVER_BUTTON);
			moveHandler.sendEmptyMessageDelayed(PULLOVER_BUTTON, 50);
		}
	}

	public void remove() {
		// The animator is stopped before removing the view, because setMovex and setMovey call
		// updateViewLayout without checking isLoaded.
		if(pullOverAnimator != null){
			if(pullOverAnimator.isRunning()){
				pullOverAnimator.cancel();
			}
			pullOverAnimator = null;
		}
		if (isLoaded) {
			isLoaded = false;
			LogCatUtils.ShowString("============== remove");

			try {
				mWindowManager.removeView(this);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}   
	}
	private boolean airshow = false;
	
	/**
	 * x ends up as 0 on the left side, or screenWidth minus the view width on the right. y follows
	 * the finger. Example: raw y 500, mOffset 40 and mDowny 30 give a layout y of 430.
	 */
	public void updatePosition() {
		mLayoutParams.x = mTouchX - mDownx;
		if(!app.left_on){			
			mLayoutParams.x = screenWidth - this.getWidth();
		}
		Log.d("right", "JFloatView updatePosition app.left_on = " + app.left_on + " mLayoutParams.x = " + mLayoutParams.x + " screenWidth = " + screenWidth);
		mLayoutParams.y = mTouchY - mDowny;

		mWindowManager.updateViewLayout(this, mLayoutParams);

		// Debounces the position callback, so listeners hear once 50 ms after the last move.
		moveHandler.removeMessages(MOVE_BUTTON);
		moveHandler.sendEmptyMessageDelayed(MOVE_BUTTON, 50);
	}
	
	/**
	 * mscale is scaled by TheApplication.MAX_ALPHA into the stored app.BtnAlpha, and values of 0
	 * or less skip this. The configuration is saved on every call.
	 */
	public void updateScreenButton(float scale, float mscale) {
		if (mscale > 0) {
			app.BtnAlpha = (int) (mscale * TheApplication.MAX_ALPHA);
			setAlpha(app.BtnAlpha);
		}
		if (isLoaded) {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		}
		this.postInvalidate();
		app.saveConfiguration();
	}

	/**
	 * Target of the "movex" ObjectAnimator property. It writes straight through to the window.
	 */
	public void setMovex(int x) {
		this.mLayoutParams.x = x;
		mWindowManager.updateViewLayout(this, mLayoutParams);
	}

	public int getMovex() {
		return this.mLayoutParams.x;
	}

	public void setMovey(int y) {
		this.mLayoutParams.y = y;
		mWindowManager.updateViewLayout(this, mLayoutParams);
	}

	public int getMovey() {
		return this.mLayoutParams.y;
	}
	
	
	/**
	 * This int overload sets the window's alpha. The "alpha" float animator in SHOW_ANIM resolves
	 * to View.setAlpha(float) instead.
	 */
	public void setAlpha(int alpha){
		if (mLayoutParams != null) {
			mLayoutParams.alpha = alpha / 255f;
			if(isLoaded)mWindowManager.updateViewLayout(this, mLayoutParams);
		}
	}
	public void setSize(int w,int h){
		if (mLayoutParams != null) {
			mLayoutParams.width = w;
			mLayoutParams.height = h;
			if(isLoaded)mWindowManager.updateViewLayout(this, mLayoutParams);
		}
	}

	public void setJFloatLayout(JFloatLayout layout){
		mFloatLayout=layout;
	}
	
	public boolean isLoaded(){
		return isLoaded;
	}
	
	public void autoPullOver() {
		// A running show slide is ended first, so the snap starts from the resting place and only
		// one animator moves the window.
		if (pullOverAnimator != null && pullOverAnimator.isRunning()) {
			pullOverAnimator.end();
		}
		// Finds the quadrant holding the button's centre and moves it to the nearer of that
		// quadrant's two edges. Example: on a 1024x600 screen, a 60x60 button at (100, 50) has its
		// centre at (130, 80). That is top-left, and since 130 > 80 it snaps to y 0 and keeps x
		// 100.
		int swidth = this.getWidth();
		int sheight = this.getHeight();
		int left = mLayoutParams.x;
		int top = mLayoutParams.y;
		int toX = left, toY = top;

		int centerX = left + swidth / 2;
		int centerY = top + sheight / 2;
		if (centerX < screenWidth / 2 && centerY < screenHeight / 2) {
			toX = centerX > centerY ? left : 0;
			toY = centerX > centerY ? 0 : top;
		} else if (centerX >= screenWidth / 2 && centerY < screenHeight / 2) {
			toX = screenWidth - centerX > centerY ? left : screenWidth - swidth;
			toY = screenWidth - centerX > centerY ? 0 : top;
		} else if (centerX < screenWidth / 2 && centerY >= screenHeight / 2) {
			toX = centerX > screenHeight - centerY ? left : 0;
			toY = centerX > screenHeight - centerY ? screenHeight - sheight : top;
		} else if (centerX >= screenWidth / 2 && centerY >= screenHeight / 2) {
			toX = screenWidth - centerX > screenHeight - centerY ? left : screenWidth - swidth;
			toY = screenWidth - centerX > screenHeight - centerY ? screenHeight - sheight : top;
		}
		// The target is worked out even when not attached, but only an attached button is
		// animated.
		if(isLoaded){
			pullOverAnimator = new AnimatorSet();
			pullOverAnimator.playTogether(
					ObjectAnimator.ofInt(JFloatView.this, "movex",
							new int[] { toX}),
					ObjectAnimator.ofInt(JFloatView.this, "movey",
							new int[] {toY})
					);
			pullOverAnimator.setDuration(300);
			pullOverAnimator.start();
		}
	}
	
	
	/**
	 * Created without a looper argument, so messages run on the thread that built the view.
	 */
	private Handler moveHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MOVE_BUTTON:
				if (mPositionLisenter != null) {
					mPositionLisenter.onUpdatePosition();
				}
				break;
			case UPDATE_BUTTON:
				break;
			case ADJUST_BUTTON:
				break;
			case PULLOVER_BUTTON:
				autoPullOver();
				break;
			case SHOW_ANIM:{
				if(pullOverAnimator != null){
					if(pullOverAnimator.isRunning()){
						pullOverAnimator.cancel();
					}
					pullOverAnimator = null;
				}
				// Slides from one view height below the rest position back up to it while fading
				// from 0.3 to 1. Example: y 200 with height 60 animates from 260 to 200.
				int y = mLayoutParams.y;
				pullOverAnimator = new AnimatorSet();
				pullOverAnimator.playTogether(
						ObjectAnimator.ofInt(JFloatView.this, "movey",
								new int[] {(getHeight()+ y), y }),
								ObjectAnimator.ofFloat(JFloatView.this, "alpha",
								new float[] { 0.3f, 1.0f })
								);
				pullOverAnimator.setDuration(300);
				pullOverAnimator.start();
			}
			break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};


	// onUpdatePositionLisenter
	public interface onUpdatePositionLisenter {
		public void onUpdatePosition();
	}

	public interface onClickLisenter {
		public void onClick();
	}

	public interface onLongClickLisenter {
		public void onLongClick();
	}

	public interface onStatusChangeLisenter {
		public void onStatusChanged();
	}

	public interface onAttachedLisenter {
		public void onAttached();
	}

	public interface onDetachedLisenter {
		public void onDetached();
	}
}
