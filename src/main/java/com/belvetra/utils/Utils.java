package com.belvetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.belvetra.hidebutton.R;

public class Utils {

	/** Draws the drawable at its own size, 1 px where it has none. */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		// A drawable with no intrinsic size reports -1. The floor of 1 keeps createBitmap from
		// rejecting a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap, or the drawable draws at whatever bounds it had
		// before.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Scales the bitmap to the app grid's icon size. */
	public static Bitmap createScaleBitmap(Bitmap bitmap, Context context) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.apps_icon_size);
		// Always square: a non-square icon is stretched to size x size, with filtering smoothing
		// the scale.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
