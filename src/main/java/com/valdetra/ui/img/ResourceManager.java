/*
 * Resolves drawables by name through the AppController's theme resources and logs each lookup with
 * a timestamp. getInstance lazily keeps one shared instance, while the package-visible constructor
 * also lets the factory create separate ones.
 */
package com.valdetra.ui.img;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valdetra.AppController;
import com.valdetra.BaseApplication;
import com.valdetra.theme.JResources;
import com.valdetra.utils.JLog;

public class ResourceManager extends IconManager {
	
	AppController mConfig;
	static ResourceManager instance = null;
	String pkgName;
	
	public static ResourceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceManager(context);
		}
		return instance;
	}
	
	ResourceManager(Context context) {
		super(context);
		// The application context must be a BaseApplication, or this cast throws.
		mConfig = ((BaseApplication)context.getApplicationContext()).getConfig();
		pkgName = mContext.getPackageName();
	}
	
	
	@Override
	public Drawable getDrawableFromPath(String path) {
		// Passes an empty name, which only shows up in the log line.
		return getDrawableFromPath("", path);
	}

	@Override
	public Drawable getDrawableFromPath(String drawable, String path) {
		JResources res = mConfig.getResources();
		Drawable d = res.getDrawable(path);
		JLog.logcatTime("===== drawable " + drawable + " getDrawable name : " + path);
		return d;
	}
}
