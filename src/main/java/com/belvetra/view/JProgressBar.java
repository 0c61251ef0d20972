/*
 * A horizontal slider drawn into its own bitmap. A yellow segment and thumb mark the chosen point,
 * a white segment shows the rest, and a label sits above the track. setObjform picks what the bar
 * edits (0 for size over 0.6–1.2, 1 for alpha over 0.1–0.8) and must run before any drawing, since
 * span divides every position. setApp must also run first, because the first draw places the thumb
 * from the application's current size or alpha. Touches move the thumb and, for alpha, pass the
 * mapped value to the shared screen button; setProgress places the thumb from code.
 */
package com.belvetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;

public class JProgressBar extends View {
	private static final String TAG = "JProgressBar";
	/**
	 * maxSpan and minSpan bound the value range set by setObjform; span is their difference and
	 * converts between pixels and values.
	 */
	private float maxSpan = 0;
	private float minSpan = 0;
	private float span = 0;
	/**
	 * Track length in pixels between the two hPading margins, computed on the first draw.
	 */
	private int barLen = 0;
	private float mark = 0;
	private int Objform = 0;
	private Paint mPaint;
	private Paint sPaint;
	private Paint TextPaint;
	private TheApplication app;
	private Handler mHandler;
	/**
	 * Static, so these drag and update flags are shared by every JProgressBar instance.
	 */
	private static boolean isMove = false;
	private static boolean isUpdate = false;
	private float LastX;
	private float LastY;
	
    private static final int hPading = 10;
    private int vPading = 28;
    private static final int MIN_HEIGHT = 30;
    private static final int MIN_LENGHT = 30;
    private int mWidth = 0;
    private int mHeight = 0;
    private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	
    private boolean isFirst = true;
	private int Circle_Radius = 8;
	private int progress;
	/**
	 * Thumb x in view pixels; x = hPading corresponds to the minSpan end of the range.
	 */
	private float PointX = hPading;
	private float PointY = 2;
	
	

	public JProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JProgressBar(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		mHandler=new Handler();
		this.mPaint=new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(Color.WHITE);
		this.TextPaint=new Paint();
		this.TextPaint.setAntiAlias(true);
		this.TextPaint.setColor(Color.WHITE);
		this.TextPaint.setTextAlign(Paint.Align.CENTER);
		this.TextPaint.setTextSize(20);
		this.sPaint=new Paint();
		this.sPaint.setAntiAlias(true);
		this.sPaint.setColor(Color.YELLOW);
		super.onAttachedToWindow();
	}

	public void setPaintSize(int width) {
		// The paints are created in onAttachedToWindow, so this needs the view to be attached
		// first.
		this.mPaint.setStrokeWidth(width);
		this.sPaint.setStrokeWidth(width);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// The bitmap and layout values are built once, on the first draw, from the size at that
		// moment, each clamped to at least 30 px.
		if(mBitmap==null){
            mWidth=getWidth()>MIN_LENGHT?getWidth():MIN_LENGHT;  
            mHeight=getHeight()>MIN_HEIGHT?getHeight():MIN_HEIGHT;  
            mBitmap=Bitmap.createBitmap(mWidth, mHeight,Bitmap.Config.ARGB_8888);
            mCanvas=new Canvas(mBitmap);
			// Each bar sets its own line height; a 40 px tall bar puts the line at y=30.
			vPading = (int) (mHeight * 3 / 4.0f);
			barLen = mWidth - hPading * 2;
            setPaintSize(Circle_Radius);
        }
		Drawing(mCanvas);
		canvas.drawBitmap(mBitmap, 0,0,null);
		super.draw(canvas);
	}

	public void Drawing(Canvas canvas) {
		// CLEAR wipes the previous frame so the old thumb position does not remain in the bitmap.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (isFirst) {
			isFirst = false;
			// Example for alpha: a stored ratio of 0.45 with barLen 280 gives (0.45 - 0.1) * 280 /
			// 0.7 + 10 = 150.
			if (Objform == 0) {
				PointX = ((float)app.BtnSize / TheApplication.BUTTON_DEFAULT_SIZE - minSpan) * barLen / span
						+ hPading;
			} else if (Objform == 1) {
				PointX = ((float)app.BtnAlpha / TheApplication.MAX_ALPHA - minSpan) * barLen / span
						+ hPading;
			}
			
		}
		// Left of the thumb is drawn yellow and right of it white; the end caps have radius 4 and
		// the thumb has radius 6.
		canvas.drawLine(hPading, vPading, PointX, vPading, sPaint);
		canvas.drawLine(PointX, vPading, mWidth - hPading, vPading, mPaint);
		canvas.drawCircle(hPading, vPading, Circle_Radius / 2.0f, sPaint);
		canvas.drawCircle(mWidth - hPading, vPading, Circle_Radius / 2.0f, mPaint);
		canvas.drawCircle(PointX, vPading, Circle_Radius * 3 / 4.0f, sPaint);
		String str = "";
		if (Objform == 1) {
			str = getResources().getString(R.string.str_alpha);
		} else if (Objform == 0) {
			str = getResources().getString(R.string.str_size);
		}
		canvas.drawText(str, mWidth / 2, vPading / 2, TextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only INVISIBLE refuses touches here.
		if (getVisibility() == View.INVISIBLE) {
			return false;
		}
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			LastX = x;
			LastY = y;
			// isUpdate stays false while a gesture runs and turns true on release, so getisUpdate
			// tells callers whether the user has let go.
			isUpdate = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("size", " 00 bar ACTION_MOVE ");
			// Drag mode starts once the finger leaves a 10 px box around the down point; from then
			// on every move drags the thumb.
			if (isMoved(LastX,LastY,x,y) && !isMove){
				PointX = x;
				PointY = y;
				isMove = true;
				updateScreenButton(x);
			}
			if(isMove){
				PointX = x;
				PointY = y;
				updateScreenButton(x);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d("size", " 00 bar ACTION_UP ");
			long DownTime = event.getDownTime();
			long EventTime = event.getEventTime();
			// A tap (within 10 px and under 800 ms, with no drag) jumps the thumb to the tapped
			// spot.
			if (isClick(LastX,LastY,x,y,DownTime,EventTime,800) && !isMove ){
				PointX = x;
				PointY = y;
				updateScreenButton(x);
			}
			isMove = false;
			isUpdate = true;
			break;
		default:
			break;
		}
		return true;
	}

	public void setApp(TheApplication app) {
		this.app = app;
	}
	
	/**
	 * progress is not clamped; a value whose ratio falls outside minSpan..maxSpan lands beyond the
	 * track ends.
	 */
	public void setProgress(int progress) {
		// Clearing isFirst keeps the first draw from replacing this position with the
		// application's stored value.
		isFirst = false;
		this.progress = progress;
		// Same mapping as the first draw: progress is the size or alpha value it shows.
		if (Objform == 0) {
			PointX = ((float)progress / TheApplication.BUTTON_DEFAULT_SIZE - minSpan) * barLen / span + hPading;
		} else if (Objform == 1) {
			PointX = ((float)progress / TheApplication.MAX_ALPHA - minSpan) * barLen / span + hPading;
		}
		// postInvalidate lets this be called from outside the UI thread.
		this.postInvalidate();
	}
	
	public int getProgress() {
		return progress;
	}

	public void setObjform(int Objform) {
		this.Objform = Objform;
		if (Objform == 0) {
			maxSpan = 1.2f;
			minSpan = 0.6f;
		} else if (Objform == 1) {
			maxSpan = 0.8f;
			minSpan = 0.1f;
		}
		span = maxSpan - minSpan;
	} 
	
	public boolean getisUpdate() {
		return isUpdate ;
	}
	
	/**
	 * True for a short tap: both axes moved at most 10 px and the press lasted less than timeoff
	 * milliseconds.
	 */
	private boolean isClick(float x, float y, float x2, float y2, long DownTime, long EventTime,long timeoff){
		float u=Math.abs(x2-x);
		float v=Math.abs(y2-y);
		long time = EventTime-DownTime;
		if(u<=10&&v<=10&&time<timeoff){
			return true;
		}
		return false;
	}

	private boolean isMoved(float x, float y, float x2, float y2){
		float u=Math.abs(x2-x);
		float v=Math.abs(y2-y);
		if(u>10||v>10){
			return true;
		}
		return false;
	}
	
	public void updateScreenButton(float x) {
		Log.d("size", " 00 bar touchX = "+x+" mWidth = "+mWidth+" hPading = "+hPading);
		// Touches in the side margins are ignored, which keeps the computed scale within
		// minSpan..maxSpan.
		if(x<hPading || x > mWidth - hPading){
			return;
		}
		this.invalidate();
		Log.d("size", " 00 bar touchX = "+x+" mWidth = "+mWidth+" hPading = "+hPading);
		float scale = 0;
		if(TheApplication.mScreenButton != null){
			// Example for alpha with barLen 280: x = 150 gives 0.1 + (150 - 10) * 0.7 / 280 =
			// 0.45.
			scale = minSpan+(x-hPading)*span/barLen;
			Log.d("size", " 01 bar scale = "+scale+" Objform = "+Objform);
			// Only Objform 1 forwards the value, passing 0 and the scale to the shared screen
			// button.
			switch (Objform) {
			case 0:
				break;
			case 1:
				TheApplication.mScreenButton.updateScreenButton(0, scale);
				break;
			default:
				break;
			}
		}
	}
}
