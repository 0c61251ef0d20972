/*
 * Draws a horizontal or vertical slider from four drawables (track, fill, knob, value badge) and
 * animates the knob toward touched or programmatic positions. setIcons derives the unscaled bar
 * size, onMeasure fits it into the available space through scale, and onDraw lays out, animates
 * and labels each frame. Touches pass through a GestureDetector to toTarget, which stores the goal
 * and invalidates. onDraw then moves the knob a time-based distance each frame until it snaps to a
 * step and reports the value.
 */
package com.valdetra.ui.widget;

import android.content.Context;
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
import com.valdetra.utils.JTools;

/**
 * 这是一个可自定义的滑动条
 * <p/>
 * *支持水平和垂直两种模式
 * <p/>
 * *它的基本要素由 背景 进度 游标 数值游标组成
 * <p/>
 */

public class JSeekBar extends JView {

    /**
     * Values for mode; any mode other than HORIZONTAL is drawn and handled as vertical.
     */
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    AppController appController;
    /*滑动条背景*/
    Drawable mBackground;
    /*已划过的进度*/
    Drawable progressDrawable;
    /*游标*/
    Drawable slider;
    /*显示数值的游标*/
    Drawable textSlider;
    /*滑动条模式 默认垂直*/
    int mode = VERTICAL;
    /*画笔*/
    Paint paint;
    /*让view有一个自适应尺寸*/
    float scale = 1.0f;
    /*最小值*/
    int min = -5;
    /*最大值*/
    int max = 5;
    /*游标尺寸*/
    int pos = AppController.UNDEFINED;
    /**
     * UNDEFINED marks "unset"; onDraw then derives reference as the midpoint of min and max.
     */
    int reference = AppController.UNDEFINED;
    /*触摸位置*/
    float down = 0;
    /*触摸回调*/
    OnProgressChangerLisenter lisenter;
    /**
     * Whether the listener hears the snap; setProgress clears it, and onDraw sets it back once
     * motion stops.
     */
    boolean callback = true;
    /**
     * Knob travel in unscaled pixels, set by setIcons.
     */
    int slideLen;
    /*自定义view需要两个滑动位置*/
    int mCurr = AppController.UNDEFINED;
    /**
     * Goal in view (scaled) pixels, like mCurr; onDraw divides both by scale to work in bar
     * pixels.
     */
    int target = 0;
    /**
     * Pixels per unit value, recomputed each frame, e.g. 400 / (5 - -5) = 40.
     */
    int step;

    /*关于滑动的参数*/
    String[] icons;
    int barHeight;
    int barwidth;
    /**
     * Half the knob's extent along the axis, so travel starts that far in from the fill's edge.
     */
    int offset;
    /*起始位置*/
    int start;

    public JSeekBar(Context context) {
        super(context);
        init(context);
    }

    public JSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * extra2 becomes reference, extras[0] and [1] become min and max, extras[2] becomes mode,
     * extra strings become drawables and extra1 becomes the flag passed to the listener. Mode is
     * set before setIcons because the size math depends on orientation.
     */
    @Override
    public void init(UiItem pItem) {
        setReference(pItem.getExtra2());
        int[] exArray = pItem.getExtras();
        if (JTools.check(exArray, 1)) {
            setStepSize(exArray[0], exArray[1]);
        }
        if (JTools.check(exArray, 2)) {
            setMode(exArray[2]);
        }
        setIcons(pItem.getExtraStrs());
        setFlag(pItem.getExtra1());
    }

    public void setStepSize(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Index 0 is the track, 1 the fill, 2 the knob and 3 the badge; a drawable already set is
     * kept, and the size math needs all four. Example, horizontal: a track 300 wide and a knob 40
     * wide give barwidth 340, offset 20 and slideLen 260.
     */
    public void setIcons(String[] icons) {
        /*加载前判断是否需要重新加载 背景*/
        this.icons = icons;
        if (icons != null) {
            JResources resources = appController.getResources();
            if (mBackground == null && JTools.check(icons, 0)) {
                this.mBackground = resources.getDrawable(icons[0]);
            }
            if (progressDrawable == null && JTools.check(icons, 1)) {
                this.progressDrawable = resources.getDrawable(icons[1]);
            }
            if (slider == null && JTools.check(icons, 2)) {
                this.slider = resources.getDrawable(icons[2]);
            }
            if (textSlider == null && JTools.check(icons, 3)) {
                this.textSlider = resources.getDrawable(icons[3]);
            }
        }
        int intrinsicHeight = mBackground.getIntrinsicHeight();
        int intrinsicWidth = mBackground.getIntrinsicWidth();
        /*加载完背景之后加上slider textSlider的宽高 作为整体的宽高*/
        int h = isHorizontalBar() ? textSlider.getIntrinsicHeight() * 2 : slider.getIntrinsicWidth();
        int w = isHorizontalBar() ? slider.getIntrinsicWidth() : textSlider.getIntrinsicHeight() * 2;
        barHeight = intrinsicHeight + h;
        barwidth = intrinsicWidth + w;
        /*位置较准*/
        offset = (isHorizontalBar() ? w : h) / 2;
        slideLen = isHorizontalBar() ? barwidth - 2 * w : barHeight - 2 * h;
    }

    GestureDetector.SimpleOnGestureListener mGestureListener;
    GestureDetectorCompat mGestureDetectorCompat;

    /**
     * Called by both constructors. Long press is off so a held finger keeps producing scroll
     * events.
     */
    @Override
    protected void init(Context context) {
        setWillNotDraw(false);
        appController = JTools.getAppController(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        // Tap, scroll and down each pass the coordinate along the bar axis to toTarget, with
        // callbacks on.
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = 0;
                if (isHorizontalBar()) {
                    x = e.getX();
                } else {
                    x = e.getY();
                }
                toTarget((int) x, true);
                return super.onSingleTapUp(e);

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x = 0;
                if (isHorizontalBar()) {
                    x = e2.getX();
                } else {
                    x = e2.getY();
                }
                toTarget((int) x, true);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                down = isHorizontalBar() ? e.getX() : e.getY();
                toTarget((int) down, true);
                return super.onDown(e);
            }
        };

        mGestureDetectorCompat = new GestureDetectorCompat(context, mGestureListener);
        mGestureDetectorCompat.setIsLongpressEnabled(false);

    }

    /**
     * 先测自身尺寸,再定view尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float wd = 1.0f;
        float hd = 1.0f;
        // An axis shrinks only when bounded and smaller than the bar, and scale takes the tighter
        // ratio, so it never exceeds 1. Example: barwidth 340 with 170 available gives 0.5.
        if ((widthMode != MeasureSpec.UNSPECIFIED) && widthSize < barwidth) {
            wd = (float) widthSize / barwidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < barHeight) {
            hd = (float) heightSize / barHeight;
        }
        scale = Math.min(wd, hd);
        setMeasuredDimension(resolveSizeAndState((int) (barwidth * scale), widthMeasureSpec, 0),
                resolveSizeAndState((int) (barHeight * scale), heightMeasureSpec, 0)
        );
    }


    /**
     * Drawing time of the previous animated frame; 0 means idle.
     */
    long mDrawTime;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    /*步长*/
        step = (int) ((float) slideLen / (max - min));
        // Convert the stored scaled positions to bar pixels for this frame.
        int current = (int) Math.ceil((float) mCurr / scale);
        int target = (int) Math.ceil((float) this.target / scale);
        boolean inva = false;
        /*绘制时间*/
        long currDrawTime = getDrawingTime();
    /*速度*/
        if (current != target) {
            // The first frame acts as if one 17 ms frame has passed, so the knob moves at once.
            if (mDrawTime == 0)
                mDrawTime = currDrawTime - 17;
            inva = true;
        }

        // With min -5 and max 5 this gives 0.
        if (reference == AppController.UNDEFINED) {
            reference = (max - min) / 2 + min;
        }

        int w = getRight() - getLeft();
        int h = getBottom() - getTop();
        int cx = w / 2;
        int cy = h / 2;
        boolean resize = false;
        // A view smaller than the bar is drawn scaled about its centre, with the matching restore
        // at the end.
        if (w < barwidth || h < barHeight) {
            resize = true;
            float s = scale;
            canvas.save();
            canvas.scale(s, s, cx, cy);
        }
        /*本帧滑动距离*/
        int x = (int) ((currDrawTime - mDrawTime) * slideLen / (800.0f));
        // x is elapsed ms × slideLen / 800, so full travel takes 800 ms; with slideLen 400, a 17
        // ms frame moves 8 px.
        mDrawTime = currDrawTime;

        /*画背景*/
        int bmpw = mBackground.getIntrinsicWidth();
        int bmph = mBackground.getIntrinsicHeight();
        mBackground.setBounds(cx - (bmpw / 2), cy - (bmph / 2), cx + (bmpw / 2), cy + (bmph / 2));
        mBackground.draw(canvas);
        /*画进度*/
        int proW = progressDrawable.getIntrinsicWidth();
        int proH = progressDrawable.getIntrinsicHeight();
        // start is the fill's leading edge plus offset and endy the far end; the goal is clamped
        // between them.
        start = (isHorizontalBar() ? (cx - proW / 2) : cy - proH / 2) + offset;
        int endy = start + slideLen;
        if (current < start)
            current = start;

        target = Math.max(start, Math.min(target, endy));
        // The knob arrives this frame, so the goal is rounded to the nearest step. Example: start
        // 0, step 40, slideLen 400, goal 130 gives (130 + 20) / 40 = 3 steps, so the knob lands at
        // 120. The listener gets 3 units from the end: -2 on a horizontal bar, 2 on a vertical
        // one.
        if (Math.abs(current - target) <= Math.abs(x)) {
            target = (int) (start + (float) ((target - start + step / 2) / step) * slideLen / (max - min));
            current = Math.max(start, Math.min(target, endy));
            this.target = (int) (current * scale);
            this.mCurr = this.target;
            if (lisenter != null) {
                int cdy = (int) Math.ceil(current - start);
                // The whole range over the whole travel, as the drawn value: the int step would
                // overshoot max at the end of the bar.
                int progess = Math.round((float) (max - min) * cdy / slideLen);
                if (callback)
                    lisenter.onProgressChange(flag, isHorizontalBar() ? min + progess : max - progess);
            }
            inva = false;
        } else {
            // |d| / d in integers is +1 or -1, so current moves x pixels toward the goal.
            current += Math.abs(current - target) / (target - current) * x;
            this.mCurr = (int) (current * scale);
        }
        // The fill is clipped to the part already passed: from its left edge to the knob when
        // horizontal, from the knob down when vertical, so a vertical bar fills from below.
        int left = cx - proW / 2;
        int uph = cy + proH / 2;
        int uh = isHorizontalBar() ? cy - proH / 2 : current;
        int rh = isHorizontalBar() ? current : cx + proW / 2;
        canvas.save();
        {
            canvas.clipRect(left, uh, rh, uph);
            progressDrawable.setBounds(cx - proW / 2, cy - proH / 2, cx + proW / 2, cy + proH / 2);
            progressDrawable.draw(canvas);
        }
        canvas.restore();
        proW = slider.getIntrinsicWidth();
        proH = slider.getIntrinsicHeight();
        int sx = isHorizontalBar() ? rh : cx;
        int sy = isHorizontalBar() ? cy : uh;
        canvas.save();
        {
            slider.setBounds(sx - proW / 2, sy - proH / 2, sx + proW / 2, sy + proH / 2);
            slider.draw(canvas);
        }
        canvas.restore();
        String val;
    /*画数值*/
        int num = reference - min - (max - min) / 2;
        int cdy = (int) Math.ceil(current - start);
        int progess = (int) ((float) (max - min) * cdy / slideLen);
        Rect rect = new Rect();
        val = "" + (isHorizontalBar() ? min + num : max + num);
        paint.getTextBounds(val, 0, val.length(), rect);
        canvas.save();
        {
            // The labels are range start, reference and range end, set in a row along the top when
            // horizontal and in a left-hand column when vertical.
            int ux = (int) (isHorizontalBar() ? start - offset : rect.height() * 2 / 3.0f);
            int uy = isHorizontalBar() ? rect.height() : start - rect.height() / 2;
            canvas.drawText(val, ux, uy, paint);
        }
        canvas.restore();
        val = "" + reference;
        paint.getTextBounds(val, 0, val.length(), rect);
        canvas.save();
        {
            int ux = (int) (isHorizontalBar() ? cx - rect.width() / 2 : rect.height() * 2 / 3.0f);
            int uy = isHorizontalBar() ? rect.height() : cy + rect.height() / 2;
            canvas.drawText(val, ux, uy, paint);
        }
        canvas.restore();
        val = "" + (isHorizontalBar() ? max + num : min + num);
        paint.getTextBounds(val, 0, val.length(), rect);
        canvas.save();
        {
            int ux = (int) (isHorizontalBar() ? endy - rect.width() / 2 : rect.height() * 2 / 3.0f);
            int uy = (int) (isHorizontalBar() ? rect.height() : endy + rect.height() * 3 / 2.0f);
            canvas.drawText(val, ux, uy, paint);
        }
        canvas.restore();
        proW = textSlider.getIntrinsicWidth();
        proH = textSlider.getIntrinsicHeight();
        // The badge sits above the knob when horizontal and left of it when vertical, and the
        // value is centred on it.
        cx = isHorizontalBar() ? rh - proW / 2 : cx - proW * 5 / 4;
        cy = isHorizontalBar() ? cy - proH * 5 / 4 : uh - proH / 2;
        canvas.save();
        {
            textSlider.setBounds(cx, cy, cx + proH, cy + proH);
            textSlider.draw(canvas);
        }
        canvas.restore();
        val = "" + (isHorizontalBar() ? min + progess + num : max - progess + num);
        paint.getTextBounds(val, 0, val.length(), rect);
        cx = cx + proW / 2 - rect.width() / 2 + (isHorizontalBar() ? proW / 4 : -(rect.width() / 4));
        cy = cy + proH / 2 + rect.height() / 2 + (isHorizontalBar() ? -(rect.height() / 4) : 0);
        canvas.save();
        {
            canvas.drawText(val, cx - 5, cy, paint);
        }
        canvas.restore();

        if (resize) {
            canvas.restore();
        }

        // Redraw until the knob snaps, then clear the frame clock and re-enable callbacks.
        if (inva)
            invalidate();
        else {
            mDrawTime = 0;
            if (!callback) {
                callback = true;
            }
        }
    }

    /**
     * pos caches the knob's size along the axis on first use, and a scaled goal is shifted back by
     * pos × scale. onDraw performs the motion.
     */
    void toTarget(int target, boolean cb) {
        int hw = 0;
        if (pos == AppController.UNDEFINED) {
            hw = slider.getIntrinsicWidth();
            int hh = slider.getIntrinsicHeight();
            hw = isHorizontalBar() ? hw : hh;
            this.pos = hw;
        }
        this.callback = cb;
        this.target = (int) (target - (scale == 1.0f ? 0 : pos * scale));
        invalidate();
    }

  /*外界设置 进度*/
    public void setProgress(int progress) {
        // Clamps the value, flips it for vertical bars and converts it with start and step from
        // the last onDraw, so a frame must be drawn first. Example, vertical, progress 2: 5 - 2 -
        // 5 = -2, three steps from start.
        progress = Math.max(min, Math.min(progress, max));
        progress = isHorizontalBar() ? progress : max - progress + min;
        int progress_target = start + (progress - min) * step;
        toTarget(progress_target, false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is always consumed, so the detector also receives the moves that follow a
        // down.
        mGestureDetectorCompat.onTouchEvent(event);
        boolean ret = true;
        return ret;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    boolean isHorizontalBar() {
        return mode == HORIZONTAL;
    }

    public void setReference(int reference) {
        JLog.e("=========== reference == " + reference);
        this.reference = reference;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnProgressChangerLisenter(OnProgressChangerLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public interface OnProgressChangerLisenter {
        /*id  进度*/
        void onProgressChange(int id, int progess);
    }
}
