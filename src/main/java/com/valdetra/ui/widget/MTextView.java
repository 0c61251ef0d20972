/*
 * A TextView that takes its text, size, gravity and color from a UiItem, resolving text and color
 * through the app's resources.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.valdetra.AppController;
import com.valdetra.parse.UiItem;
import com.valdetra.theme.JResources;
import com.valdetra.utils.JTools;
import com.valdetra.utils.StrUtils;

public class MTextView extends TextView {

	AppController appController;
	int flag;

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MTextView(Context context) {
		super(context);
		init(context);
	}

	public void init(UiItem item) {
		if (item != null) {
			JResources res = appController.getResources();
			setText(item.getText());
			setTextSize(item.getTextSize());
			setGravity(item.getGravity());
			if (res != null) {
				setTextColor(res.getColor(item.getTextColor()));
			}
		}
	}

	void init(Context context) {
		appController = JTools.getAppController(context);
	}

	public void setText(String name) {
		// An empty name clears the text. Otherwise the name is looked up as a resource string and
		// shown as-is when the lookup yields null.
		if (StrUtils.isEmpty(name)) {
			super.setText(null);
		} else {
			String str = appController.getResources().getString(name);
			if (str == null) {
				str = name;
			}
			super.setText(str);
		}
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void setTextSize(float size) {
		// Sizes are taken as plain pixels, not the scaled units TextView.setTextSize(float) uses.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

}
