/*
 * Application base that creates the AppController singleton and registers itself as its
 * removed-package and theme listener. onCreate() installs a CrashHandler outside debug mode, then
 * runs the pre-create hook and onCreateApplication() before the platform onCreate. It also
 * measures the status bar height for AppController when the theme sets none.
 */
package com.valdetra;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valdetra.theme.JResources;
import com.valdetra.utils.JLog;

import java.lang.reflect.Field;

public abstract class BaseApplication extends Application implements
		AppController.OnThemeChangeLisenter, AppController.OnRemovedLisetner {

	public AppController mConfig;

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public void onCreate() {
		if (!JLog.mDebug) {
			CrashHandler.getInstance(this);
		}
		onPreCreateApplicartion();
		onCreateApplication();
		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onPreCreateApplicartion() {}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Frees the receivers once, when the application ends; low memory may come many times.
		mConfig.resealse();
		super.onTerminate();
	}

	public void onCreateApplication() {
		// AppController's constructor casts its context to BaseApplication, so it must be created
		// from this class.
		this.mConfig = AppController.getInstance(this);
		this.mConfig.setOnRemovedLisetner(this);
		this.mConfig.registerOnThemeChangeLisenter(this);
	}

	@Override
	public void onThemeChanged(JResources res) {

	}

	public AppController getConfig() {
		return mConfig;
	}
	// 获得高度
	public int getStatusBarHeight() {
		// Returns 60 px when the reflection lookup of the system status_bar_height dimension
		// fails. Otherwise the value read through reflection is used as a resource id and
		// converted to pixels.
		int x = 0, sbar = 60;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
}
