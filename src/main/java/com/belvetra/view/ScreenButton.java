/*
 * A floating button shown in its own window: it follows the finger, snaps to the nearest screen
 * edge on release, and tells a tap from a long press using a background counter. A press timer
 * thread counts 200 ms ticks into mtime. A polling thread, started on the first touch, refreshes
 * OFFSET every 50 ms until release; OFFSET is the vertical correction subtracted from raw touch y.
 * setWindowsManager, setParams and setMaxoffset must run before showToWindows, which adds the
 * window, corrects OFFSET repeatedly and then snaps. OFFSET, MAX_OFFSET, mtime, isStart and
 * isFocus are static and shared by every instance.
 */
package com.belvetra.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;

public class ScreenButton extends Button {
	private TheApplication app;
	private boolean loaded = false;
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private float offsetX;
	private float offsetY;
	private static float OFFSET = 0;
	private boolean ismoved=false;
	private float mLeastX;
	private float mLeastY;
	static final String Tag = "ScreenButton";
	private static final int MARGIN_GAP = 3;
	/**
	 * Tick count of the current press; 5 ticks of 200 ms, about one second, make a long press.
	 */
	private static volatile int mtime=0;
	private static volatile boolean isStart = false;
	private static volatile boolean isFocus = false;
	private Handler mHandler;
	private final int ANTI_SHAKE_X = MARGIN_GAP;
	private  int Hoffset = 0;
	private  int Voffset = 0;
	private  static int MAX_OFFSET = 0;
	private float mtouchX = 0;
	private float mtouchY = 0;
	private int[] screenXY = new int[2];
	private boolean clicking = false;
	private Context mContext = null;
	private int correctCount = 0;
	private final int CORRECT_COUNT = 10;
	private volatile Thread timeThread;

	public ScreenButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ScreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ScreenButton(Context context) {
		super(context);
		initView(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// isFocus stops a second polling thread from starting while one runs; release or cancel
		// clears it and ends the loop.
		if(!isFocus){
			isFocus = true;
			new Thread(mRun).start();
		}
		int action = event.getAction();
		// Raw screen coordinates; the window's top-left is these values minus the touch point
		// inside the view.
		offsetX = event.getRawX();
		offsetY = event.getRawY()-OFFSET;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_p));
			clicking = true;
			isStart = true;
			startTime();
			mLeastX = event.getX(); 
			mLeastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts when the window would shift more than 25 px; starting one cancels tap
			// and long-press timing.
			if(Math.max(Math.abs(offsetX - mLeastX-mLayoutParams.x), Math.abs(offsetY - mLeastY-mLayoutParams.y))>25&&!ismoved){
				ismoved=true;
				clicking = false;
				isStart = false;
				mtime = 0;
				mtouchX = event.getX();
				mtouchY = event.getY();
				mHandler.post(run);
			}
			if(ismoved){
				// Shifts of 3 px or less are skipped to filter out finger jitter.
				if (Math.max(Math.abs(offsetX - mtouchX - mLayoutParams.x),
						Math.abs(offsetY - mtouchY - mLayoutParams.y)) > ANTI_SHAKE_X) {
					mHandler.postDelayed(run, 10);
				}
				mtouchX = event.getX();
				mtouchY = event.getY();
			}
			// A finger held without dragging fires the long press as soon as the count reaches 5,
			// before release.
			if(clicking&&mtime>=5){
				onLongClick();
				mtime = 0;
				clicking =false;
				isStart = false;
				ismoved = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Pending drag updates are dropped so they cannot move the window after it snaps.
			mHandler.removeCallbacks(run);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));

			if(clicking){
				isStart = false;
				if(mtime>=5){
					onLongClick();
				} else{				
					onClick();
				}
				mtime = 0;
				clicking =false;
			}
			isFocus = false;
			ismoved=false;
			StopMove();
			break;
		case MotionEvent.ACTION_CANCEL:
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
			// Cancel resets all state without snapping to an edge.
			clicking = isStart = isFocus = ismoved = false;
			mtime = 0;
			break;
		}
		return true;
	}
	
	
	protected void initView(Context context) {
		mHandler = new Handler();
		setBackgroundResource(R.drawable.button);
	}

	public void setContext(Context context) {
		mContext = context;
	}
	public void setApp(TheApplication app) {
		this.app = app;
	}
	public void setWindowsManager(WindowManager wm) {
		mWindowManager = wm;
	}
	
	public void setOffset(boolean isset) {
		if(isset){
			synchronized(this){
				// Screen size is read once and kept for edge snapping in StopMove.
				if(Hoffset == 0 || Voffset == 0){
					Voffset = mWindowManager.getDefaultDisplay().getHeight();
					Hoffset = mWindowManager.getDefaultDisplay().getWidth();
				}
				this.getLocationOnScreen(screenXY);
				float offset = 0;
				// If the view sits at least half of MAX_OFFSET lower on screen than its params
				// say, OFFSET becomes MAX_OFFSET, otherwise 0. For example, with MAX_OFFSET 50 a
				// gap of 48 gives 50 and a gap of 0 gives 0.
				offset = screenXY[1] - this.getLayoutParams().y < MAX_OFFSET/2 ? 0 : MAX_OFFSET;
				if(offset != OFFSET){
					OFFSET = offset;
				}
			}
		}
	}
	public void setMaxoffset(int offset) {
		MAX_OFFSET = offset;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mLayoutParams = params;
	}

	
	@Override
	public WindowManager.LayoutParams getLayoutParams() {
		this.postInvalidate();
		return mLayoutParams;
	}

	public void updatePostion() {
		mLayoutParams.x = (int) (offsetX - mLeastX);
		mLayoutParams.y = (int) (offsetY - mLeastY);
		mWindowManager.updateViewLayout(this, mLayoutParams);
	}

	public void StopMove() {
		int swidth = this.getWidth();
		int sheight = this.getHeight();
		int x = mLayoutParams.x;
		int y = mLayoutParams.y;
		int xvale = x+swidth/2;
		int yvale = y+sheight/2;
		// The button's centre picks a screen quadrant, and the button moves to whichever of that
		// quadrant's two edges is closer. Example: on a 1080x1920 screen, a 100x100 button at
		// (200, 100) has centre (250, 150) in the top-left quadrant; 250 > 150, so y becomes 0 and
		// x stays.
		if(xvale<Hoffset/2&&yvale<Voffset/2)
		{
			mLayoutParams.x=xvale<=yvale?0:x;
			mLayoutParams.y=xvale<=yvale?y:0;
		}else if(xvale>=Hoffset/2&&yvale<Voffset/2)
		{
			mLayoutParams.x=Hoffset-xvale<=yvale?Hoffset-swidth:x;
			mLayoutParams.y=Hoffset-xvale<=yvale?y:0;
		}else if(xvale<Hoffset/2&&yvale>=Voffset/2)
		{
			mLayoutParams.x=xvale<=Voffset-yvale?0:x;
			mLayoutParams.y=xvale<=Voffset-yvale?y:Voffset-sheight;
		}else if(xvale>=Hoffset/2&&yvale>=Voffset/2)
		{

			mLayoutParams.x=Hoffset-xvale<=Voffset-yvale?Hoffset-swidth:x;
			mLayoutParams.y=Hoffset-xvale<=Voffset-yvale?y:Voffset-sheight;
		}
		try{
			// The window is updated only while attached; other failures are printed and ignored.
			if(isLoaded()){
				mWindowManager.updateViewLayout(this, mLayoutParams);
				this.postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void startTime(){
		// Increments mtime every 200 ms for as long as isStart stays true.
		timeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the latest press's timer counts; an older one ends once a new press replaces it.
				while(isStart && timeThread == Thread.currentThread()){
				    try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    mtime++;
				}
			}
		});
		timeThread.start();
	}
	
	/**
	 * Empty hooks called from onTouchEvent; a subclass can override them.
	 */
	public void onLongClick() {

	}

	public void onClick() {
		
	}
	
	/**
	 * Posted on the UI handler, since updateViewLayout runs here.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			updatePostion();
			postInvalidate();
		}
	};
	
	Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// Runs on its own thread, which is why setOffset synchronizes.
			for(;isFocus;)
			{
				setOffset(true);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	public void showToWindows(boolean isReset) {
		if (!loaded) {
			if(isReset){
				// isReset starts from the full offset before correction begins.
				OFFSET = MAX_OFFSET;
			}
			mWindowManager.addView(ScreenButton.this, mLayoutParams);
			loaded = true;
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					correctOffset();
					// The first check runs after 50 ms and ten more follow 10 ms apart, with
					// CORRECT_COUNT also serving as the delay; on the eleventh the count resets
					// and the button snaps to an edge.
					if(correctCount<CORRECT_COUNT){
						correctCount++;
						handler.postDelayed(this, CORRECT_COUNT);
					}else if(correctCount==CORRECT_COUNT){
						correctCount = 0;
						StopMove();
						handler.removeCallbacks(this);
					}
				}
			}, 50);
		}
	}

	public void removeFromWindows() {
		// loaded keeps add and remove paired, so repeated calls do nothing.
		if (loaded) {
			mWindowManager.removeView(ScreenButton.this);
			loaded = false;
		}
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	public void correctOffset() {
		this.getLocationOnScreen(screenXY);
		float offset = 0;
		offset = screenXY[1] - this.getLayoutParams().y < MAX_OFFSET/2 ? 0 : MAX_OFFSET;
		if(offset != OFFSET){
			OFFSET = offset;
		}
	}
}
