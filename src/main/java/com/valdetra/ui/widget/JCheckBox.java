/*
 * A TextView that behaves as a checkbox, with two state icons looked up by name in the theme
 * resources. onDraw paints icon 0 or 1, right-aligned and vertically centred, according to
 * isCheck. init(UiItem) applies the flag, color, icons, text, size and gravity from a parsed item,
 * and setChecked stores the state, notifies the listener and redraws.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.TextView;

import com.valdetra.AppController;
import com.valdetra.BaseApplication;
import com.valdetra.parse.UiItem;
import com.valdetra.theme.JResources;

public class JCheckBox extends TextView implements Checkable{

	boolean isCheck = false;
	Drawable drawables[];
	String[] iconNames;

	String text;
	int flag;

	float mScale = 1.0f;
	float textSize = 18;

	private OnJCheckedChangeListener mOnCheckedChangeListener;

	AppController appController;

	public JCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JCheckBox(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		// The application context must be a BaseApplication.
		appController = ((BaseApplication)context.getApplicationContext()).getConfig();
	}

	public interface OnJCheckedChangeListener {
		void onCheckedChanged(JCheckBox buttonView, boolean isChecked);
	}

	public void init(UiItem item) {
		JResources res = appController.getResources();
		setFlag(item.getExtra1());
		setTextColor(res.getColor(item.getTextColor()));
		setIconNames(item.getExtraStrs());
		setText(item.getText());
		setTextSize(item.getTextSize());
		setGravity(item.getGravity());
	}

	/**
	 * Only the first two names are used, for unchecked and checked. With one name, slot 1 stays
	 * null and the checked state draws no icon.
	 */
	public void setIconNames(String[] iconNames) {
		this.iconNames = iconNames;
		if (iconNames != null ) {
			drawables = new Drawable[2];
			int len = 0;
			for (String name : iconNames) {
				if (len > 1) {
					break;
				}
				drawables[len] = appController.getResources().getDrawable(name);
				len++;
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawables != null && drawables.length > 0) {
			float scale = AppController.getScale();
			boolean _scale = false;
			// The canvas is scaled only when the global scale differs from the last recorded
			// value, and that value is then updated.
			if (scale != mScale) {
				_scale = true;
				mScale = scale;
				canvas.save();
				canvas.scale(scale, scale); 
			}

			// Index 0 is the unchecked icon and index 1 the checked icon.
			Drawable _tmp = drawables[isCheck ? 1 : 0];
			if (_tmp != null) {
				int width = _tmp.getIntrinsicWidth();
				int height = _tmp.getIntrinsicHeight();

				_tmp.setBounds(0, 0, width, height);
				
				canvas.save();
				// Right-aligns and vertically centres the icon. For example, a 200x80 view with a
				// 40x40 icon translates by (160, 20).
				canvas.translate(
						getWidth() - width,
						(getHeight() - height) / 2);
				_tmp.draw(canvas);
				canvas.restore();
			}
			// The outer save is restored whether or not an icon was drawn.
			if (_scale) {
				canvas.restore();
			}
		}
	}

	@Override
	public void setTextSize(float textSize) {
		float scale = AppController.getScale();
		if (scale != mScale) {
			mScale = scale;
		}
		this.textSize = textSize;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	public void setText(String text) {
		if (appController != null) {
			// When a controller is present, the text is treated as a resource key and resolved to
			// its string.
			this.text = appController.getResources().getString(text);
		} else {
			this.text = text;
		}
		super.setText(this.text);
	}

	@Override
	public void toggle() {
	}

	@Override
	public void setChecked(boolean checked) {
		
		isCheck = checked;
		
		// The listener fires on every call, even when the value has not changed.
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, isCheck);
		}
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return isCheck;
	}

	public void setOnCheckedChangeListener(OnJCheckedChangeListener listener) {
			mOnCheckedChangeListener = listener;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
