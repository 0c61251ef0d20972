/*
 * Draws a value slider from themed drawables: a background bar, a progress fill clipped up to the
 * thumb, a thumb, a moving label showing the current value, and start, reference and end labels.
 * init(UiItem) sets the range, orientation, colours and drawables, and setIcons derives the
 * unscaled bar size that onMeasure shrinks to fit. Touches and setProgress set target, a pixel
 * offset along the bar in unscaled units; each onDraw moves mCurr a few pixels toward it and
 * redraws until they meet, deriving progress from mCurr. A debounced runnable posted from
 * onTouchEvent reports the settled value to the listener, using callback and mValue to skip
 * programmatic or unchanged values.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valdetra.AppController;
import com.valdetra.parse.UiItem;
import com.valdetra.theme.JResources;
import com.valdetra.utils.JLog;
import com.valdetra.utils.JMath;
import com.valdetra.utils.JTools;
import com.valdetra.utils.StrUtils;

public class Slider extends JView {

	/**
	 * Values for mode; isHorizontalBar tests only for HORIZONTAL, so any other mode value is drawn
	 * as a vertical bar.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = HORIZONTAL + 1;
	/**
	 * Pixels added on each side of the bar's natural size in setIcons, and used to inset the start
	 * label in horizontal mode.
	 */
	final int PADDING = 2;

	Drawable mBackground;
	Drawable progressDrawable;
	Drawable slider;
	Drawable textSlider;

	/**
	 * Value range, replaced by setStepSize; max - min is a divisor in every pixel mapping, so the
	 * two must differ.
	 */
	int min = -5, max = 5;
	// UNDEFINED marks a value that has not been set yet
	int pos = AppController.UNDEFINED;
	/**
	 * Value shown at the middle label; if still UNDEFINED at draw time it becomes the rounded
	 * midpoint of min and max, and its offset from that midpoint shifts all the other labels.
	 */
	int reference = AppController.UNDEFINED;

	Paint paint;
	/**
	 * Natural bar size in pixels before scaling, set by setIcons and including the room for the
	 * moving label and the padding.
	 */
	int barHeight, barwidth;

	int mWidth;
	int mHeight;

	Canvas mCanvas;
	/**
	 * Animated thumb offset along the bar in unscaled pixels; reset to 0 by each onMeasure and
	 * stepped toward target in drawContent.
	 */
	int mCurr = AppController.UNDEFINED;
	/**
	 * Offset the thumb animates toward, in the same unscaled pixel units as mCurr.
	 */
	int target = 5;

	/**
	 * Bar length along its axis in unscaled pixels: barwidth when horizontal, barHeight when
	 * vertical.
	 */
	int slideLen;

	String icons[];

	/**
	 * Drawing time of the previous animation frame; 0 means no animation is running, so the next
	 * one is seeded as if one 17 ms frame had passed.
	 */
	long mDrawTime = 0;

	/**
	 * Colour of the start, reference and end labels, replaced from the item's text when that
	 * parses as a colour.
	 */
	int grapTextColor = Color.WHITE;
	/**
	 * Colour of the value text on the moving label, taken from the item's text colour.
	 */
	int sliderTextColor = Color.WHITE;
	int mode = VERTICAL;
	Bitmap mBitmap;

	GestureDetectorCompat mGestureDetectorCompat;
	GestureDetector.SimpleOnGestureListener mGestureListener;

	AppController appController;

	public interface OnProgressChangerLisenter {
		void onProgressChange(int id, int value);
	}

	OnProgressChangerLisenter lisenter;

	/**
	 * Uniform shrink factor from onMeasure, at most 1, applied around the view centre in
	 * drawContent.
	 */
	float scale = 1;

	/**
	 * Range steps covered by mCurr, recomputed each frame; run maps it back to a value.
	 */
	int progress;

	public Slider(Context context) {
		super(context);
		init(context);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void init(UiItem item) {

		setReference(item.getExtra2());

		// Extras hold min, max and then the mode; range and mode are applied before setIcons,
		// whose bar size depends on the orientation.
		int[] intArray = item.getExtras();
		if (JTools.check(intArray, 1)) {
			setStepSize(intArray[0], intArray[1]);
		}

		if (JTools.check(intArray, 2)) {
			setMode(intArray[2]);
		}

		String color = item.getText();
		if (!StrUtils.isEmpty(color)) {
			// An unparsable colour string is ignored, keeping the current colour, white by
			// default.
			try {
				grapTextColor = Color.parseColor(color);
			} catch (Exception e) {
			}
		}

		color = item.getTextColor();

		if (!StrUtils.isEmpty(color)) {
			try {
				sliderTextColor = Color.parseColor(color);
			} catch (Exception e) {
			}
		}

		setIcons(item.getExtraStrs());

		// The flag is passed as the id argument of each listener report.
		setFlag(item.getExtra1());
	}

	/**
	 * Sets the value bounds used by every pixel-to-value mapping and by the labels.
	 */
	public void setStepSize(int min, int max) {
		this.min = min;
		this.max = max;
	}


	/**
	 * Loads drawables by name from the theme resources (0 background, 1 progress fill, 2 thumb, 3
	 * moving label), keeping any already loaded, then reserves label room beside the bar: above it
	 * when horizontal, left of it when vertical. E.g. a 300x40 background and a 60x30 label give
	 * 304 by 74 horizontally and 364 by 44 vertically.
	 */
	public void setIcons(String icons[]) {
		this.icons = icons;
		if (icons != null) {

			JResources res = appController.getResources();
			if (mBackground == null) {
				if (JTools.check(icons, 0)) {
					mBackground = res.getDrawable(icons[0]);
				}
			}

			if (progressDrawable == null) {
				if (JTools.check(icons, 1)) {
					progressDrawable = res.getDrawable(icons[1]);
				}
			}

			if (slider == null) {
				if (JTools.check(icons, 2)) {
					slider = res.getDrawable(icons[2]);
				}
			}

			if (textSlider == null) {
				if (JTools.check(icons, 3)) {
					textSlider = res.getDrawable(icons[3]);
				}
			}

		}
		int bgH = mBackground.getIntrinsicHeight();

		int bgW = mBackground.getIntrinsicWidth();
		
		int textHeight = textSlider.getIntrinsicHeight();

		int textW = textSlider.getIntrinsicWidth();

		

		if (isHorizontalBar()) {
			bgH += textHeight;
		}

		barHeight = bgH + 2 * PADDING ;

		if (!isHorizontalBar()) {
			bgW += textW;
		}

		barwidth = bgW + 2 * PADDING ;
		
		
	}

	/**
	 * Called by both constructors; setWillNotDraw(false) makes the framework call onDraw, and each
	 * gesture maps its touch coordinate along the bar axis to a target through toTarget.
	 */
	@Override
	protected void init(Context context) {
		setWillNotDraw(false);

		appController = JTools.getAppController(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		paint.setColor(Color.WHITE);

		mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float tg = isHorizontalBar() ? e.getX() : e.getY();
				JLog.e("slider", "=========  onSingleTapUp ");
				// A tap allows a listener report; scrolling passes false, though onTouchEvent sets
				// callback back to true on each move after the detector has run.
				toTarget((int) tg, true);
				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				float tg = isHorizontalBar() ? e2.getX() : e2.getY();
				JLog.e("slider", "=========  onScroll ");
				toTarget((int) tg, false);
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// The press itself already moves the thumb to the touched point.
				down = isHorizontalBar() ? e.getX() : e.getY();
				JLog.e("slider", "=========  onScroll ");
				toTarget((int) down, true);
				return super.onDown(e);
			}

		};

		mGestureDetectorCompat = new GestureDetectorCompat(context, mGestureListener);
		// With long press off, holding still and then dragging keeps producing scroll events.
		mGestureDetectorCompat.setIsLongpressEnabled(false);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		float scaleWidth = 1;
		float scaleHeight = scaleWidth;
		// Each side shrinks only when a bounded spec is smaller than the natural size, and the
		// smaller factor serves both so the bar keeps its shape; e.g. barwidth 304, an at-most
		// width of 152 and a height that fits give scale 0.5 and a request of 152 by 37.
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			if (widthSize < barwidth) {
				scaleWidth = (float) widthSize / barwidth;

			}
		}
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			if (heightSize < barHeight) {
				scaleHeight = (float) heightSize / barHeight;
			}
		}

		scale = Math.min(scaleWidth, scaleHeight);

		mWidth = resolveSizeAndState((int) JMath.round((barwidth * scale), 0), widthMeasureSpec, 0);
		mHeight = resolveSizeAndState((int) JMath.round((barHeight * scale), 0), heightMeasureSpec, 0);

		setMeasuredDimension(mWidth, mHeight);
		// slideLen stays in unscaled pixels, because drawing happens on a canvas scaled by the
		// same factor.
		slideLen = isHorizontalBar() ? barwidth : barHeight;
		// Each measure puts the thumb back at the start; it then animates to target over the
		// following draws.
		mCurr = 0;
		JLog.e("slider", "=========  onMeasure");
		JLog.e("slider",
				"this.target = " + target + "\nthis.Current = " + mCurr + "\nthis.slideLen = " + slideLen + "\nthis.mWidth = "
						+ mWidth + "\nthis.mHeight = " + mHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		JLog.e("slider", "=========  onDraw");
		drawContent(canvas);

	}

	public void setProgress(int progress) {
		// E.g. range -5..5 and value 9 clamp to 5; vertical mode then stores 0, putting the thumb
		// at the top, since vertical bars show max at the top.
		int time = Math.max(min, Math.min(progress, max));
		
		if (!isHorizontalBar()) {
			time = max - time;
		}
		
		// mValue holds the value in the form run compares against, so the move this starts is not
		// reported back as a change.
		mValue = time;
		
		
		JLog.e("slider", "setProgress progress = " + time);

		// Target pixel is the steps from the start times pixels per step: value - min across, the
		// mirrored value down; e.g. slideLen 200, range -5..5, value 0 gives 100.
		target = (int) JMath.round(JMath.mul(JMath.div(slideLen, max - min),
				isHorizontalBar() ? time - min : time), 0);

		// Within half a step of the current offset nothing is redrawn; e.g. slideLen 200 over a
		// range of 10 gives 20-pixel steps and a 10-pixel tolerance.
		if (Math.abs(mCurr - target) < JMath.div(slideLen, max - min) / 2) {

		} else {
			// Clearing callback keeps a pending run from reporting this programmatic move.
			callback = false;
			
			JLog.e("slider",
					"setProgress this.target = " + target + "\nthis.Current = " + mCurr + "\nthis.slideLen = "
							+ slideLen + "\nthis.Current = " + mCurr + "\nthis.mWidth = " + mWidth + "\nthis.mHeight = "
							+ mHeight);

			invalidate();
		}
	}

	float down = 0;


	/**
	 * Takes a touch coordinate in view pixels along the bar axis, clamps it between pos (0 once
	 * unset) and the measured length, and rescales it to unscaled slideLen units; e.g. mWidth 152,
	 * slideLen 304 and a touch at 76 give target 152.
	 */
	void toTarget(int target, boolean cb) {

		if (pos == AppController.UNDEFINED) {
			pos = 0;
		}
		// cb records whether the coming move may be reported by run.
		callback = cb; 
		
		this.target = Math.max(pos, Math.min(target, isHorizontalBar() ? mWidth : mHeight));
		this.target = Math.round(this.target * (float) (slideLen) / (float) (isHorizontalBar() ? mWidth : mHeight));

		JLog.e("slider", "=========  toTarget");
		JLog.e("slider",
				"this.target = " + (this.target) + "\nthis.Current = " + mCurr + "\nthis.slideLen = " + slideLen
						+ "\nthis.Current = " + mCurr + "\nthis.mWidth = " + mWidth + "\nthis.mHeight = " + mHeight);

		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first, so its callbacks have set target and callback before the action
		// checks below.
		mGestureDetectorCompat.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			callback = true;
			// Removing before posting keeps one pending report: it fires 800 ms after lifting or
			// 300 ms after the last move, so a continuing drag keeps pushing it back.
			removeCallbacks(run);
			postDelayed(run, 800);

			JLog.e("aadd", "=========  onTouchEvent ");

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {


		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			callback = true;
			removeCallbacks(run);
			postDelayed(run, 300);		
			
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	int mValue;
	
	/**
	 * Reports the value under the settled thumb at most once, then clears callback so it stays
	 * quiet until another touch sets it.
	 */
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			
			
			if (lisenter != null && callback) {
				
				// Maps progress back to a value; vertical bars run from max at the top, and are
				// compared mirrored against max, as setProgress stores them.
				int temp = isHorizontalBar() ? min + progress : max - progress;
				int tem = isHorizontalBar() ? temp : max - temp;
				
				JLog.e("sliderx", "flag === " + flag + "  tem = " + tem + "  mValue = " + mValue);

				// Only a value different from the last reported or externally set one reaches the
				// listener; e.g. horizontal range -5..5 with progress 7 reports 2.
				if (mValue != tem) {
					mValue = tem;
					
				
					JLog.e("sliderx", "flag === " + flag  + "  mValue = " + mValue);
					
					lisenter.onProgressChange(flag, temp);
				}
				callback = false;
			}

		}
	};

	
	/**
	 * Whether run may report; set by touches, cleared by setProgress and after each run.
	 */
	boolean callback = true;
	
	boolean isHorizontalBar() {
		return mode == HORIZONTAL;
	}

	public void setReference(int reference) {
		this.reference = reference;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnProgressChangerLisenter(OnProgressChangerLisenter lisenter) {
		this.lisenter = lisenter;
	}

	/**
	 * Draws one animation frame: advances mCurr toward target, paints background, fill, thumb,
	 * three range labels and the moving value label, and requests another frame while the thumb
	 * still moves.
	 */
	void drawContent(Canvas mCanvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int mTmpTarget = target;
		int mTmpCurr = mCurr;

		int bgW  = mBackground.getIntrinsicWidth() ;
		int bgH  = mBackground.getIntrinsicHeight() ;
		boolean istrans = false;
		// The scale from onMeasure is applied around the view centre for the whole frame and
		// undone at the end.
		if(!(bgW == barwidth && bgH == barHeight)){
			istrans = true;
			float fixScale = scale;
			mCanvas.save();
			mCanvas.scale(fixScale, fixScale, viewWidth / 2, viewHeight / 2);
		}
		
	

		int widthd = isHorizontalBar() ? (int) JMath.sub(viewWidth, bgW) : (int) JMath.sub(viewWidth, bgW) ;

		// Horizontal bars are centred across the width and sit on the bottom edge, leaving label
		// room above; vertical bars sit on the right edge, centred down the height, leaving room
		// on the left.
		int barLeft = (int) JMath.round(
				isHorizontalBar() ? JMath.div(viewWidth, 2) - JMath.div(bgW, 2) : widthd , 0);
		int barRight = (int) JMath.round(
				isHorizontalBar() ? JMath.div(viewWidth, 2) + JMath.div(bgW, 2) :  (viewWidth)  , 0);

		int barTop = (int) JMath.round(
				isHorizontalBar() ? viewHeight - bgH : JMath.div(viewHeight, 2) - JMath.div(bgH, 2) , 0);
		int barBottom = (int) JMath.round(
				isHorizontalBar() ?  viewHeight : JMath.div(viewHeight, 2) + JMath.div(bgH, 2), 0);


		boolean isNeedInvalidate = false;

		long currDrawTime = getDrawingTime();
		if (mTmpCurr != mTmpTarget) {
			// The first frame of an animation acts as if one 17 ms frame had passed, so it takes a
			// real step.
			if (mDrawTime == 0) {
				mDrawTime = currDrawTime - 17;
			}

			isNeedInvalidate = true;
		}

		if (reference == AppController.UNDEFINED) {
			reference = (int) JMath.round(JMath.div((max + min), 2), 0);
		}

		// Speed is one full slideLen per 800 ms, clamped to 6..20 pixels per frame; e.g. slideLen
		// 304 over 17 ms gives 6.
		int dx = (int) ((currDrawTime - mDrawTime) * slideLen / 800.0f);
		dx = Math.max(0, Math.min(20, Math.max(6, dx)));

		mDrawTime = currDrawTime;

		// Within one step the thumb snaps onto target, clamped to 0..slideLen, and the animation
		// ends.
		if (Math.abs(mTmpCurr - mTmpTarget) <= Math.abs(dx)) {
			mTmpCurr = Math.max(0, Math.min(mTmpTarget, slideLen));
			mTmpTarget = mTmpCurr;

			JLog.e("slider", "001 this.target = " + target + "\nthis.Current = " + mCurr + "\nmTmpTarget = "
					+ mTmpTarget + "\ndx = " + dx);

			mCurr = mTmpCurr;
			isNeedInvalidate = false;
		} else {

			// abs(d)/d is 1 or -1, so the thumb moves dx pixels toward target; d cannot be 0 here
			// because its size exceeds dx.
			mTmpCurr += (Math.abs(mTmpCurr - mTmpTarget) / (mTmpTarget - mTmpCurr)) * dx;
			mCurr = mTmpCurr;

		}

		mCanvas.save();
		mBackground.setBounds(barLeft, barTop, barRight, barBottom);
		mBackground.draw(mCanvas);
		mCanvas.restore();

		// progress is mCurr in range steps; e.g. range 10, slideLen 200 and mCurr 100 give 5.
		progress = (int) JMath
				.round(JMath.mul(JMath.div((max - min), (double) slideLen, 5), (double) (mCurr)), 0);

		mCanvas.save();

		// The fill shows from the bar start to the thumb when horizontal, and from the thumb down
		// to the bottom when vertical.
		if (isHorizontalBar()) {
			mCanvas.clipRect(barLeft, barTop, mTmpCurr + barLeft, barBottom);
		} else {
			mCanvas.clipRect(barLeft, mTmpCurr + barTop, barRight, barBottom);
		}
		
		
		
		progressDrawable.setBounds(barLeft , barTop , barRight  , barBottom );
		progressDrawable.draw(mCanvas);
		mCanvas.restore();

		paint.setColor(grapTextColor);
		int sliderW = slider.getIntrinsicWidth();
		int sliderH = slider.getIntrinsicHeight();

		int centerLeft = isHorizontalBar() ? mTmpCurr : (barLeft + (barRight - barLeft) / 2);
		
		// The thumb centre is clamped so the whole thumb stays within the bar's length.
		centerLeft =  isHorizontalBar() ? barLeft + Math.max(sliderW / 2, Math.min(barwidth - sliderW / 2, centerLeft)) : centerLeft;
		int centerTop = isHorizontalBar() ? barTop + (barBottom - barTop) / 2 : mTmpCurr + (barTop);
		centerTop = !isHorizontalBar() ? Math
				.max(sliderH / 2 + barTop, Math.min(barHeight - sliderH / 2 + barTop, centerTop)) : centerTop;

		mCanvas.save();
		slider.setBounds(centerLeft - (sliderW / 2), centerTop - (sliderH / 2), sliderW / 2 + centerLeft,
				sliderH / 2 + centerTop);
		slider.draw(mCanvas);
		mCanvas.restore();

		// ref is how far reference sits from the range midpoint and shifts every label; with the
		// default reference and range -5..5 it is 0, so the labels read -5, 0 and 5.
		int ref = reference - min - (int) (JMath.div(max - min, 2, 0));
		Rect r = new Rect();
		String str = null;
		// Start label: min at the left end, or max at the top when vertical, matching the mirrored
		// vertical mapping.
		if (isHorizontalBar()) {
			str = "" + (min + ref);
		} else {
			str = "" + (max + ref);
		}

		paint.getTextBounds(str, 0, str.length(), r);
		
		
		int bstartx = isHorizontalBar() ? barLeft+PADDING : mWidth - bgW - r.width() - 4;;
		int bstarty = isHorizontalBar() ? barBottom-bgH-PADDING : barTop + 2 + r.height() ;;

		mCanvas.save();
		mCanvas.drawText(str, bstartx,
				bstarty, paint);
		mCanvas.restore();

		str = "" + reference;
		paint.getTextBounds(str, 0, str.length(), r);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Baseline that centres the text on the bar's vertical middle using the font's top and
		// bottom metrics; horizontal bars instead place the reference above the bar.
		float baseY = (int) ((barBottom - barTop) / 2 + barTop - (fontMetrics.bottom - fontMetrics.top) / 2
				- fontMetrics.top);
		int textX = isHorizontalBar() ? (viewWidth) / 2 - (r.width() / 2) : (mWidth - bgW - r.width() - 4);
		baseY = isHorizontalBar() ? barBottom - bgH - 4 : baseY;
		mCanvas.save();
		mCanvas.drawText(str, textX, (int) baseY, paint);
		mCanvas.restore();

		// End label: max at the right end, or min at the bottom.
		if (isHorizontalBar()) {
			str = "" + (max + ref);
		} else {
			str = "" + (min + ref);
		}
		paint.getTextBounds(str, 0, str.length(), r);
		
		
		int endx = isHorizontalBar() ? barRight - r.width() - 2 : (mWidth - bgW - r.width() - 4);		
		int endy = isHorizontalBar() ? barBottom - bgH - 4 : barBottom - 2;
		
		
		

		mCanvas.save();
		mCanvas.drawText(str, endx, endy, paint);
		mCanvas.restore();

		int textSliderW = textSlider.getIntrinsicWidth();
		int textSliderH = textSlider.getIntrinsicHeight();

		// The moving label follows the thumb: above it and clamped to the bar width when
		// horizontal, left of it and clamped to the bar height when vertical.
		int tleft = isHorizontalBar() ? mTmpCurr + barLeft : centerLeft - (sliderW / 2) - (textSliderW / 2);
		tleft = isHorizontalBar() ? Math.max(barLeft + textSliderW / 2, Math.min(barwidth - textSliderW / 2
				+ barLeft, tleft)) : tleft;
		int ttop = isHorizontalBar() ? centerTop - (sliderH / 2) - (textSliderH / 2) : mTmpCurr + barTop;
		ttop = !isHorizontalBar() ? Math.max(barTop + textSliderH / 2, Math.min(barHeight - textSliderH / 2
				+ barTop, ttop)) : ttop;

		mCanvas.save();
		textSlider.setBounds(tleft - (textSliderW / 2), ttop - (textSliderH / 2),
				textSliderW / 2 + tleft, (textSliderH / 2) + ttop);
		textSlider.draw(mCanvas);
		mCanvas.restore();

		if (isHorizontalBar()) {
			// Value under the thumb with the same reference shift as the labels, drawn centred on
			// the moving label.
			str = "" + (min + progress + ref);
		} else {
			str = "" + (max - progress + ref);
		}
		paint.getTextBounds(str, 0, str.length(), r);
		paint.setColor(sliderTextColor);

		int x = tleft - (r.width() / 2);
		int y = (int) ((ttop - (textSliderH / 2) + ((textSliderH / 2))
				- (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top));

		mCanvas.save();
		mCanvas.drawText(str, x, y, paint);
		mCanvas.restore();

		if (istrans) {
			mCanvas.restore();
		}
		
		// While still animating another frame is requested; otherwise mDrawTime is reset so the
		// next animation starts from the 17 ms seed.
		if (isNeedInvalidate) {
			invalidate();
		} else {
			mDrawTime = 0;
		}

	
	}

}
