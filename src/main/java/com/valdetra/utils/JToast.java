/*
 * Shows toasts through one shared instance whose view is a single white, centred TextView on a
 * rounded, semi-transparent dark background. Each show call reuses that Toast and view and only
 * swaps the text and duration.
 */
package com.valdetra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.AppController;

public class JToast {

	Context mContext;
	AppController appController;
	TextView mNotice;
	Toast mToast;
	GradientDrawable background;


	static JToast instance;
	
	/**
	 * Creates the instance on the first call; later calls ignore their context, since only the
	 * application context of the first one is kept.
	 */
	public static JToast getInstance(Context context) {
		if (instance == null) {
			instance = new JToast(context);
		}
		return instance;
	}

	public JToast(Context context) {
		mContext = context.getApplicationContext();
		appController = JTools.getAppController(mContext);
		mToast = new Toast(mContext);
		int strokeWidth = 1; // 边框宽度
		int roundRadius = 20; // 圆角半径
		int strokeColor = Color.parseColor("#33ffffff");// 边框颜色
		int fillColor = Color.parseColor("#88010101");// 内部填充颜色

		background = new GradientDrawable();// 创建drawable
		background.setColor(fillColor);
		background.setCornerRadius(roundRadius);
		background.setStroke(strokeWidth, strokeColor);

		init();
	}

	private void init() {
		mNotice = new TextView(mContext);
		mNotice.setBackground(background);
		int left = 12;
		int top = 8;
		int right = 12;
		int buttom = 8;
		mNotice.setPadding(left, top, right, buttom);
		mNotice.setTextColor(Color.WHITE);
		mNotice.setGravity(Gravity.CENTER);
		// The padding above and this text size are raw pixels, so they do not scale with screen
		// density.
		mNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		mToast.setView(mNotice);
	}

	public void show(String str, int duration) {
		mToast.setDuration(duration);
		// The text shown is whatever appController.getString returns for the argument, not the
		// argument itself.
		str = appController.getString(str);
		mNotice.setText(str);
		mToast.show();
	}

}
