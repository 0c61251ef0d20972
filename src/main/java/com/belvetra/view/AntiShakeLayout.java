/*
 * Draws its children with dithering cleared and anti-aliasing and bitmap filtering forced on for
 * their paints, and is otherwise a plain RelativeLayout. It also registers a key listener that
 * never consumes keys.
 */
package com.belvetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class AntiShakeLayout extends RelativeLayout implements View.OnKeyListener {

    public AntiShakeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AntiShakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntiShakeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnKeyListener(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // PaintFlagsDrawFilter clears DITHER_FLAG and sets the other two flags on the paints used
        // while children draw. A new filter is built on each dispatchDraw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
