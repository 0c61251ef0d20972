/*
 * Draws a single line of text on a plain View, placed by one gravity value inside the padding. Its
 * color comes from a ColorStateList resolved against the current drawable state. init(UiItem)
 * loads text, gravity, color, size and an optional typeface from the item, resolving text and
 * color through the app's resources. Setters store a value and invalidate, and onDraw measures the
 * text and computes x and the baseline on each pass.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valdetra.AppController;
import com.valdetra.parse.UiItem;
import com.valdetra.theme.JResources;
import com.valdetra.utils.JTools;
import com.valdetra.utils.StrUtils;

public class JTextView extends JView {

	static final int GRAVITY_CENTER = 0;
	static final int GRAVITY_LEFT = 1;
	static final int GRAVITY_RIGHT = 2;
	static final int GRAVITY_TOP = 3;
	static final int GRAVITY_BOTTOM = 4;
	
	String text = "";
	Paint paint;
	float textSize = 18;
	/**
	 * Minimum padding on every side; any smaller view padding is raised to this.
	 */
	int gap = 4;
	int gravity = GRAVITY_CENTER;
	ColorStateList textColor;
	int mCurTextColor;
	float scale = 1f;
	boolean changed;
	public int recordWidth;
	protected int flag;

	public JTextView(Context context) {
		super(context);
	}

	public JTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		scale = AppController.getScale();
		paint = new Paint();// AntiAlias也就是抗锯齿
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textColor = ColorStateList.valueOf(Color.WHITE);
		updateTextColor();
	}

	public void setTypeface(String path) {
		if (!StrUtils.isEmpty(path)) {
			Typeface typeface = appController.getTypeface(path);
			if (typeface != null) {
				paint.setTypeface(typeface);
			}
		}
	}

	@Override
	public void init(UiItem item) {
		super.init(item);
		JResources res = appController.getResources();
		setText(res.getString(item.getText()));
		setGravity(item.getGravityStr());
		setTextColor(res.getColor(item.getTextColor()));
		setTextSize(item.getTextSize());
		String[] vals = item.getExtraStrs();
		if (JTools.check(vals, 0)) {
			setTypeface(vals[0]);
		}
	}

	@Override
	protected void drawableStateChanged() {
		final Drawable d = getBackground();
		if (d != null && !isEnabled()) {
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		changed = false;
		int width = getRight() - getLeft();
		int height = getBottom() - getTop();
		int paddingLeft = getPaddingLeft() > gap ? getPaddingLeft() : gap;
		int paddingTop = getPaddingTop() > gap ? getPaddingTop() : gap;
		int paddingRight = getPaddingRight() > gap ? getPaddingRight() : gap;
		int paddingBottom = getPaddingBottom() > gap ? getPaddingBottom() : gap;
		
		int validWidth = width - paddingLeft - paddingRight;
		Rect bounds = new Rect();
		paint.setTextSize(textSize * scale);
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = gap;
		
		// A new measured width replaces recordWidth only if none is recorded yet or it differs by
		// 2 px or more. Smaller changes in measured width therefore leave x where it was.
		if (Math.abs(recordWidth - bounds.width()) < 2 && recordWidth != 0) {
		} else {
			recordWidth = bounds.width();
		}
		// Text wider than the view starts at the left padding. To centre, a width of 200, paddings
		// of 4 and text 100 wide give x = 4 + (192 - 100) / 2 = 50.
		if (gravity == GRAVITY_LEFT || recordWidth > width) {
			x = paddingLeft;
		} else if (gravity == GRAVITY_RIGHT) {
			x = width - paddingRight - recordWidth;
		} else {
			x = paddingLeft + (validWidth - recordWidth) / 2.0f; 
		}

		int textHeight = (int)(fm.bottom - fm.top);
		// Top and bottom gravity use a band one line high against that padding. Text taller than
		// the view goes to the top, and every other case uses the whole padded height.
		if (gravity == GRAVITY_TOP || bounds.height() > height) {
			bounds.top = paddingTop;
			bounds.bottom = paddingTop + textHeight;
		} else if (gravity == GRAVITY_BOTTOM) {
			bounds.bottom = height - paddingBottom;
			bounds.top = bounds.bottom - textHeight;
		} else {
			bounds.bottom = height - paddingBottom;
			bounds.top = paddingTop;
		}

		// Centres the line box in the band; fm.top is negative, so subtracting it goes from box
		// top to baseline. For example, a band from 4 to 96 with fm.top -20 and fm.bottom 5 gives
		// 50 - 12.5 + 20 = 57.5.
		float baseline = bounds.top + (bounds.bottom - bounds.top) / 2 - (fm.bottom - fm.top) / 2 - fm.top; 
		canvas.save();
		canvas.drawText(text, x, baseline, paint);
		canvas.restore();
		super.onDraw(canvas);
	}

	public void setText(String text) {
		// A null text is ignored. Otherwise the text is looked up as a resource string when
		// resources exist, and only a changed result invalidates.
		if (text != null) {
			JResources res = appController.getResources();
			if (res != null) {
				text = res.getString(text);
			}
			if (!StrUtils.isEquals(this.text, text)) {
				this.text = text;
				changed = true;
				invalidate();
			}
		}
	}

	public String getText() {
		return text;
	}

	public void setText(int res) {
		String str;
		// An id that cannot be resolved shows as its number, so 42 becomes "42". Either way the
		// string then goes through setText(String) and its lookup.
		try {
			str = getResources().getString(res);
		} catch (Exception e) {
			str = res + "";
		}
		setText(str);
	}
	
	private void updateTextColor() {
        boolean inval = false;
        // White is the fallback for a state the list does not cover, and the view redraws only
        // when the resolved color changes.
        int color = textColor.getColorForState(getDrawableState(), Color.WHITE);
        if (color != mCurTextColor) {
            mCurTextColor = color;
            inval = true;
            paint.setColor(mCurTextColor);
            changed = true;
        }
        if (inval) {
            invalidate();
        }
    }
	
	/**
	 * Any other value means centre.
	 */
	public void setGravity(String gravity) {
		if (StrUtils.isEquals(gravity, "left")) {
			this.gravity = GRAVITY_LEFT;
		} else if (StrUtils.isEquals(gravity, "right")) {
			this.gravity = GRAVITY_RIGHT;
		} else if (StrUtils.isEquals(gravity, "top")){
			this.gravity = GRAVITY_TOP;
		} else if (StrUtils.isEquals(gravity, "bottom")){
			this.gravity = GRAVITY_BOTTOM;
		} else {
			this.gravity = GRAVITY_CENTER;
		}
		invalidate();
	}
	
	/**
	 * The size is multiplied by scale when drawing.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}
	
	public void setTextColor(int textColor) {
		// A single color, used for every state.
		this.textColor = ColorStateList.valueOf(textColor);
        updateTextColor();
	}
	
    public void setTextColor(ColorStateList colors) {
        if (colors == null) {
            throw new NullPointerException();
        }

        textColor = colors;
        updateTextColor();
    }
    
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Re-resolves the color so a state list can show pressed and selected changes.
        updateTextColor();
        super.dispatchSetPressed(pressed);
    }
    
    @Override
    protected void dispatchSetSelected(boolean selected) {
    	updateTextColor();
        super.dispatchSetSelected(selected);
    }

	@Override
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getFlag() {
		return flag;
	}

}
