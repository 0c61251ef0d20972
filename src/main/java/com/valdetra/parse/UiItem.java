/*
 * Holds one parsed layout node and turns raw parser values into the forms views use: margins
 * become FrameLayout.LayoutParams, color strings become ints and a gravity string becomes Gravity
 * flags. Child nodes sit in a SparseArray that getChildAt walks by position. Both parsers call
 * each setter once per node, and getters return the stored arrays themselves.
 */
package com.valdetra.parse;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.valdetra.AppController;
import com.valdetra.utils.StrUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * One parsed layout node. UNDEFINED from the parsers marks an absent numeric field; setters that get
 * arrays keep at most four entries.
 */
public class UiItem {

	/**
	 * Same values as View.VISIBLE, View.INVISIBLE and View.GONE.
	 */
	public static final int UI_VISIBLITY_VISIBLE = 0;
	public static final int UI_VISIBLITY_INVISIBLE = 4;
	public static final int UI_VISIBLITY_GONE = 8;

	int visible = UI_VISIBLITY_VISIBLE;
	String text;
	String textColor;
	String type;
	public String name;
	int[] cmds;
	int[] extras;
	String[] extraStrs;
	int action;
	int functype;
	int extra1;
	int extra2;
	int[] mColor;
	int[] rect = null;
	int[] padding;
	String[] mDrawable;
	SparseArray<UiItem> mUiItems;
	FrameLayout.LayoutParams lp;
	String gravityStr;
	int gravity;

	/**
	 * Kept when the parsed size is missing or not positive.
	 */
	float textSize = 18;
	/**
	 * Set by setColor or setDrawable.
	 */
	boolean hasBackgroung = false;
	boolean hasDrawable = false;
	/**
	 * setGravity looks up each "|"-separated token here.
	 */
	public final static HashMap<String, Integer> GRAVITYS = new HashMap<String, Integer>();
	static {
		GRAVITYS.put("top", Gravity.TOP);
		GRAVITYS.put("left", Gravity.LEFT);
		GRAVITYS.put("right", Gravity.RIGHT);
		GRAVITYS.put("bottom", Gravity.BOTTOM);
		GRAVITYS.put("center", Gravity.CENTER);
		GRAVITYS.put("centerHorizontal", Gravity.CENTER_HORIZONTAL);
		GRAVITYS.put("centerVertical", Gravity.CENTER_VERTICAL);
	}

	// [x,y,w,h]
	public void setMargins(int... magins) {
		// Takes [x, y, w, h]: missing entries stay 0 and entries past the fourth are dropped, so
		// [10, 20] gives a 0 by 0 LayoutParams at left 10, top 20.
		int len = magins == null ? 0 : magins.length;
		if (len != 0) {
			int arr[] = new int[4];
			int i = 0;
			for (int margin : magins) {
				if (i < arr.length)
					arr[i++] = margin;
			}
			rect = arr;
			// A width or height of -1 or -2 passes through as MATCH_PARENT or WRAP_CONTENT.
			lp = new FrameLayout.LayoutParams(rect[2], rect[3]);
			lp.leftMargin = rect[0];
			lp.topMargin = rect[1];
		}
	}

	/**
	 * Same four-slot rule as setMargins, without layout params; null or empty input keeps the
	 * earlier padding.
	 */
	public void setPadding(int... padding) {
		int len = padding == null ? 0 : padding.length;
		if (len != 0) {
			int arr[] = new int[4];
			int i = 0;
			for (int margin : padding) {
				if (i < arr.length)
					arr[i++] = margin;
			}
			this.padding = arr;
		}
	}

	public int[] getPadding() {
		return this.padding;
	}

	// background [color1,color2,color3,color4]
	public void setColor(String... backgroundColor) {
		int len = backgroundColor == null ? 0 : backgroundColor.length;
		if (len == 0)
			return;
		hasBackgroung = true;
		// Unlike setMargins, the array is not padded to four: two colors give two slots.
		// hasBackgroung becomes true even when every slot is empty.
		int arr[] = new int[len <= 4 ? len : 4];
		int i = 0;
		for (String val : backgroundColor) {
			if (i < arr.length) {
				if (StrUtils.isEmpty(val)) {
					// An empty color slot is stored as UNDEFINED for callers to skip.
					arr[i++] = AppController.UNDEFINED;
				} else {
					// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
					// IllegalArgumentException for text it cannot read.
					arr[i++] = Color.parseColor(val);
				}
			}
		}
		mColor = arr;
	}

	public FrameLayout.LayoutParams getLayoutParams() {
		return lp;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the mColor
	 */
	public int[] getColor() {
		return mColor;
	}

	/**
	 * Splits on "|" and ORs the mapped flags, so "left|top" gives Gravity.LEFT | Gravity.TOP; a
	 * null or empty string gives Gravity.CENTER.
	 */
	public void setGravity(String gravity) {
		this.gravityStr = gravity;
		String grs[] = null;
		if (!StrUtils.isEmpty(gravityStr)) {
			String split = "\\|";
			Pattern pattern = Pattern.compile(split);
			grs = pattern.split(gravityStr);
		}
		int val = 0;
		if (grs != null) {
			for (String g : grs) {
				val |= GRAVITYS.get(g);
			}
		}
		this.gravity = (val == 0 ? Gravity.CENTER : val);
	}

	public int getGravity() {
		return this.gravity;
	}

	public String getGravityStr() {
		return this.gravityStr;
	}

	public void setExtra1(int extra1) {
		this.extra1 = extra1;
	}

	public int getExtra1() {
		return this.extra1;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public int getExtra2() {
		return this.extra2;
	}

	/**
	 * Keeps up to four names; null or empty input changes nothing.
	 */
	public void setDrawable(String... drawable) {
		if (drawable != null && drawable.length != 0) {
			int arr_len = drawable.length <= 4 ? drawable.length : 4;
			String arr[] = new String[arr_len];
			int i = 0;
			for (String val : drawable) {
				if (i < arr.length) {
					arr[i++] = val;
				}
			}
			this.mDrawable = arr;
			hasBackgroung = true;
			hasDrawable = true;
		}

	}

	public String[] getDrawable() {
		return mDrawable;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getChildCount() {
		return mUiItems == null ? 0 : mUiItems.size();
	}

	/**
	 * index is a position, not a key: keyAt maps it to the index-th smallest key, so children come
	 * in key order even when keys have gaps.
	 */
	public UiItem getChildAt(int index) {
		if (index < 0 || mUiItems == null) {
			return null;
		}
		int len = getChildCount();
		if (index >= len) {
			return null;
		}
		return mUiItems.get(mUiItems.keyAt(index));
	}

	public void setmUiItems(SparseArray<UiItem> mUiItems) {
		// A null or empty array keeps any earlier children.
		if (mUiItems == null || mUiItems.size() <= 0) {
			return;
		}
		this.mUiItems = mUiItems;
	}

	/**
	 * Stores the array as given, with no length cap, like setCmds and setExtraStrs.
	 */
	public void setExtras(int... extras) {
		this.extras = extras;
	}

	public int[] getExtras() {
		return extras;
	}

	public void setExtraStrs(String... extraStrs) {
		this.extraStrs = extraStrs;
	}

	public String[] getExtraStrs() {
		return extraStrs;
	}

	public int getVisible() {
		return this.visible;
	}

	public void setVisible(int visible) {
		// Only UNDEFINED is mapped; other values, even outside the three constants, are stored
		// unchanged.
		if (visible == AppController.UNDEFINED)
			visible = UI_VISIBLITY_VISIBLE;
		this.visible = visible;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setTextSize(float textSize) {
		// Zero, negative and the UNDEFINED marker all keep the current size.
		if (textSize <= 0)
			return;
		this.textSize = textSize;
	}

	public float getTextSize() {
		return this.textSize;
	}

	public void setCmds(int[] cmds) {
		this.cmds = cmds;
	}

	public int[] getCmds() {
		return this.cmds;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextColor() {
		return this.textColor;
	}

	public void setFunctype(int type) {
		this.functype = type;
	}

	public int getFunctype() {
		return this.functype;
	}

	public boolean hasBackgroung() {
		return this.hasBackgroung;
	}

	public boolean hasDrawable() {
		return this.hasDrawable;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * A rect of [10, 20, 100, 50] gives "10#20#100#50"; with no rect set the result is "0#0#0#0".
	 */
	public String getRectString() {
		return lp == null ? String.format("%d#%d#%d#%d", 0, 0, 0, 0) : String
				.format("%d#%d#%d#%d", lp.leftMargin, lp.topMargin, lp.width,
						lp.height);
	}
}
