/*
 * Draws a centered row of total page markers with 5 px gaps, the marker at current using the
 * highlighted bitmap and the rest the normal one. Drawing goes through an offscreen bitmap created
 * on the first draw and copied to the view's canvas. A quick tap on a marker makes it current.
 * When the target set by setTarget is an AllApps, the tap also calls its snapToScreen with that
 * index.
 */
package com.belvetra.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.hidebutton.R;

public class Indicator extends View {
    private static final String TAG = "Indicator";
    private Bitmap mBitmap = null;
    private ViewGroup group = null;

    /**
     * Layout uses only the normal image's size, so the highlighted image is drawn at the same
     * offsets.
     */
    private Bitmap norBitmap = null;
    private Bitmap frocBitmap = null;
    /**
     * View size captured on the first draw and not refreshed afterwards; used for centering and
     * for touch bounds.
     */
    private int mWidth;
    private int mHeight;
    private int width;
    private int height;
    private Canvas mCanvas = null;
    private int total = 3;
    private int current = 0;
    /**
     * Gap in px between neighbouring markers.
     */
    private final int space = 5;
    private float mLastX;
    private float mLastY;
    /**
     * Top-left of the first marker, recomputed on each draw.
     */
    private int xindex = 0;
    private int yindex = 0;

    public Indicator(Context context) {
        super(context);
        InitIndicator(context);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitIndicator(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitIndicator(context);
    }

    public void InitIndicator(Context context) {
        Resources res = context.getResources();
        norBitmap = createScaleBitmap(((BitmapDrawable) res.getDrawable(R.drawable.indicator_normalbar)).getBitmap(), 1f);
        frocBitmap = createScaleBitmap(((BitmapDrawable) res.getDrawable(R.drawable.indicator_lightbar)).getBitmap(), 1f);
        width = norBitmap.getWidth();
        height = norBitmap.getHeight();
        System.out.println("mWidth " + mWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            mWidth = getWidth();
            mHeight = getHeight();
            // The view must fit total markers side by side, ignoring gaps, and be at least one
            // marker tall, or the first draw throws. The bitmap is made once, so later size
            // changes keep the first size.
            if ((mWidth - width * total >= 0) && (mHeight >= height)) {
                mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
            } else {
                throw new IllegalStateException("mWidth is not enough! " + "mWidth must be more than " + (width * total)
                        + "or" + " mHeight is not enough! mHeight must be more than " + height);
            }
        }

        // Centers a row of total markers plus total-1 gaps. Example: view 100 wide, markers 20
        // wide, total 3: row 25*3-5 = 70, xindex 15, markers at 15, 40 and 65.
        xindex = ((mWidth - ((width + space) * total - space)) / 2);
        yindex = ((mHeight - height) / 2);
        Drawing(canvas);
        super.onDraw(canvas);
    }

    protected void Drawing(Canvas canvas) {

        if (total > 0) {
            // CLEAR mode wipes the previous frame's markers from the reused bitmap; with total 0
            // or less nothing reaches the canvas at all.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int i = 0; i < total; i++) {
                if (i == current) {
                    mCanvas.drawBitmap(frocBitmap, xindex + (width + space) * i, yindex, null);
                } else {
                    mCanvas.drawBitmap(norBitmap, xindex + (width + space) * i, yindex, null);
                }
            }
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(TAG, "====================");
        boolean mflag = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches outside the band from xindex to mWidth-xindex, or outside the view's height,
        // return false; for a down event, the rest of that gesture is then not delivered to this
        // view.
        if ((x < xindex) || x > (mWidth - xindex) || y < 0 || y > mHeight) {
            return mflag = false;
        } else {

            final int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_UP:
                // The up counts as a tap when it is within 10 px of the down point on each axis
                // and less than 500 ms after it.
                if (isCilck(mLastX, mLastY, x, y, event.getDownTime(), event.getEventTime(), 500)) {
                    onClick();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            default:
                break;
            }
        }

        return mflag;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover events are never consumed.
        return false;
    }

    public void setTarget(ViewGroup pageView) {
        this.group = pageView;

    }

    public void setCurrent(int current) {
        // Takes the index as given; unlike setTotal, it does not clamp it.
        this.current = current;
        invalidate();
    }

    public void setTotal(int count) {
        total = count;
        // Clamps current to a marker, 0..total-1, so one marker stays highlighted.
        current = Math.max(0, Math.min(current, total - 1));
        invalidate();
    }

    /**
     * Example: down at (30,10), up at (36,14) 200 ms later with a limit of 500 gives offsets 6 and
     * 4, so true; the same tap 600 ms later gives false.
     */
    public boolean isCilck(float mlastX, float mlastY, float thisX, float thisY, long DownTime, long thiseventtime, long longPresstime) {
        float offsetx = Math.abs(mlastX - thisX);
        float offsety = Math.abs(mlastY - thisY);
        float validtime = thiseventtime - DownTime;
        if (offsetx <= 10 && offsety <= 10 && validtime < longPresstime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects by the down coordinates, not the up ones. It snaps the target to current even when
     * the tap fell between markers and current stayed the same.
     */
    public void onClick() {
        Findindex(mLastX, mLastY);
        if (group instanceof AllApps) {
            AllApps wv = (AllApps) group;
            wv.snapToScreen(current);
        }
    }

    public void Findindex(float x, float y) {

        // Each marker's hit box spans its own width and the full view height; the first match
        // wins, and a tap in a gap matches none, leaving current unchanged.
        for (int i = 0; i < total; i++) {
            Rect mRect = new Rect(xindex + (width + space) * i, 0, xindex + (width + space) * i + width, mHeight);
            if (mRect.contains((int) x, (int) y)) {
                if (current != i) {
                    current = i;
                }
                return;
            }
        }

    }

    /**
     * Returns a bitmap scaled by the same factor on both axes with filtering; the constructor
     * passes 1f, which keeps the source size.
     */
    public Bitmap createScaleBitmap(Bitmap bitmap, float scalerate) {
        Matrix matrix = new Matrix();
        matrix.postScale(scalerate, scalerate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

}
