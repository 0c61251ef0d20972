/*
 * Loads images from the app's assets as drawables and caches each one through weak references in
 * the inherited mDrawableMap. A drawable still in use is reused, and a collected one is decoded
 * again.
 */
package com.valdetra.ui.img;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valdetra.utils.JLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetsManager extends IconManager{
	
	AssetsManager instance;
	AssetManager am;
	 
	public AssetsManager getInstance(Context context) {
		if (instance == null) {
			instance = new AssetsManager(context);
		}
		return instance;
	}
	
	AssetsManager(Context context) {
		super(context);
		am = context.getApplicationContext().getAssets();
	}
	
	@Override
	public Drawable getDrawableFromPath(String path) {
		JLog.logcatTime("getDrawableFromPath"+" "+ " start");
		Drawable drawable = null;
		WeakReference<Drawable> wr = mDrawableMap.get(path);
		if (wr != null) {
			drawable = wr.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Any IOException from opening, reading or closing the stream leaves the result null,
		// since the drawable is assigned only after the stream closes.
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Full decode rather than bounds only, so a bitmap is actually produced.
			opt.inJustDecodeBounds = false;
			// BitmapFactory returns null on undecodable data, giving a drawable with no bitmap.
			InputStream in = am.open(path);
			Bitmap btp = BitmapFactory.decodeStream(in,new Rect(0,0,0,0),opt);
			in.close();
			drawable = new BitmapDrawable(btp);
			// Only a decoded bitmap is cached, so undecodable data is tried again next time.
			if (btp != null) {
				wr = new WeakReference<Drawable>(drawable);
				mDrawableMap.put(path, wr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Lookups by two strings are not served from assets; callers get null.
	 */
	@Override
	public Drawable getDrawableFromPath(String string, String string2) {
		return null;
	}

}
