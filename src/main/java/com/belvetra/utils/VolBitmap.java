/*
 * Renders a volume indicator: the static initializer loads bar_bk.png from the application's
 * assets once, and each getVolBitmap call draws that background into a fresh ARGB_8888 bitmap,
 * adds a blue bar whose length grows with the index, and prints the index as text.
 * TheApplication.app must be set before the class is first used.
 */
package com.belvetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.belvetra.hidebutton.TheApplication;

import java.io.IOException;
import java.io.InputStream;

public class VolBitmap {

	private static TheApplication app = null;
	private static final int bar_size = 35;
	private static Bitmap background = null;

	static {
		app = TheApplication.app;
		app.getResources();
		// getVolBitmap requires this to be non-null; a failed load leaves it null.
		background = getBitmapFromPath(app, "bar_bk.png");
	}

	/**
	 * Reads a bitmap from assets by path.
	 * @param context android context
	 * @param path bitmap path in assets
	 * @return bitmap
	 */
	public static Bitmap getBitmapFromPath(Context context, String path) {
		InputStream inputstream = null;
		try {
			inputstream = context.getAssets().open(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Stays null when the asset cannot be opened or decoded; once opened, the stream is closed
		// after decoding whether or not it succeeded.
		Bitmap bitmap = null;
		if (inputstream != null) {
			try {
				bitmap = BitmapFactory.decodeStream(inputstream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				inputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Draws the volume bar over the background, with the level as text.
	 * @param index volume index to scale
	 * @return bitmap
	 */
	public static Bitmap getVolBitmap(int index) {
		int bitmapWidth = background.getWidth();
		int bitmapHeight = background.getHeight();
		System.out.println(bitmapWidth+"--------------"+bitmapHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(background, 0, 0, null);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Index 0 draws only the background and the text 0.
		if (index != 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#0088ee"));
			// The float cast keeps fractional steps: index 18 ends at 20 + 17 * 162 / 35 ≈ 98.7,
			// while index 1 gives a zero-length line with just the two dots.
			float[] pts = { 20, 20, 20 + (index-1) * 162/(float) bar_size, 20 };
			paint.setStrokeWidth(8);
			canvas.drawLines(pts, paint);
			mPaint.setColor(Color.parseColor("#0088ee"));
			canvas.drawCircle(20, 20, 4, mPaint);
			canvas.drawCircle(20 + (index-1) * 162/(float) bar_size, 20, 4, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(20);
		canvas.drawText(""+index, 210, 26, mPaint);
		return newBitmap;
	}
}
