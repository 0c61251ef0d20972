/*
 * Single app-wide holder of theme state. It keeps the JResources of the current theme package, the
 * UI data cache and the UiCreater built on it. Theme choice lives in shared preferences under
 * THEME_KEY. A preference listener swaps the resources, clears the cached UI paths and calls every
 * registered OnThemeChangeLisenter. A broadcast receiver passes removed package names to one
 * OnRemovedLisetner. The constructor registers the receiver and resealse() unregisters it.
 * readyUiData() chooses which UI file the cache loads.
 */
package com.valdetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.valdetra.parse.UiDataCache;
import com.valdetra.theme.JResources;
import com.valdetra.theme.Theme;
import com.valdetra.theme.ThemeManager;
import com.valdetra.ui.UiCreater;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppController {
	public static final boolean DEBUG = JLog.mDebug;
	public static int DEFAULT_BITMAP_SHOW_WIDTH = 1024;
	public static final String THEME_KEY = "theme_pkg";
	/**
	 * Returned by getColor() and getDimension() when no resources are loaded.
	 */
	public static final int UNDEFINED = -524288;
	public static final int XML_UI_PARSE = 2;
	static AppController mInstance;
	public static String mDbName = "syu.db";
	static float scale;
	public static int version = 1;
	/**
	 * Design width that the screen width is divided by in checkScale().
	 */
	public static int materialWidth = DEFAULT_BITMAP_SHOW_WIDTH;
	Context mContext;
	String themePkg;
	SharedPreferences preferences;
    public String platform;
	JResources res;
	public UiCreater uiCreater;
	public UiDataCache uiData;
	public int parseMode;
	List<OnThemeChangeLisenter> themeChangeLisenters;
	private String mPreUiPath;
	private String mCurUiPath;
	public OnRemovedLisetner mLisetner;
	public void setOnRemovedLisetner(OnRemovedLisetner mLisetner){
		this.mLisetner = mLisetner;
	}

	/**
	 * Reads the "pkg" extra, using "" when the intent has no extras, and forwards it only if a
	 * listener is set.
	 */
	BroadcastReceiver mAppRemovedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String pkg = extras == null ? "" : extras.getString("pkg");
			if(mLisetner != null){
				mLisetner.onRemoved(pkg);
			}
		}
	};
	SharedPreferences.OnSharedPreferenceChangeListener mThemeChangedLisenter = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			if (StrUtils.isEquals(key, THEME_KEY)) {
				String change_pkg_name = sharedPreferences.getString(THEME_KEY, null);
				if (!StrUtils.isEmpty(change_pkg_name)) {
					// The listener acts only when a non-empty package differs from the current
					// one, so rewriting the same theme does nothing.
					if(!StrUtils.isEquals(change_pkg_name, themePkg)){
						themePkg = change_pkg_name;
						// Both paths are cleared, so the next readyUiData() call always loads
						// again, even for the same UI name.
						mPreUiPath = null;
						mCurUiPath = null;
						uiData.release();
						if(res != null){
							res.release();
							res = null;
						}
						res = new JResources(mContext, change_pkg_name);
						if(themeChangeLisenters != null){
							// The listeners are called from a copy, so a listener may register or
							// unregister during its callback without breaking the loop.
							List<OnThemeChangeLisenter> temp = new ArrayList<OnThemeChangeLisenter>(themeChangeLisenters);
							Iterator<OnThemeChangeLisenter> ite = temp.iterator();
							while(ite.hasNext()){
								OnThemeChangeLisenter l = ite.next();
								l.onThemeChanged(res);
							}
						}
					}
				}
			}
		}
	};

	AppController(Context context, int materialWidth, int parse) {
		parseMode = JSON_UI_PARSE;
		mPreUiPath = null;
		mCurUiPath = null;	
		mContext = context.getApplicationContext();
		//获取平台信息
        platform = getPlatformName();

		IntentFilter filter = new IntentFilter("com.belvetra.systemui.remove");
		mContext.registerReceiver(mAppRemovedReceiver, filter);
		ThemeManager.getmInstance(mContext);
		themePkg = mContext.getPackageName();
		// The preference file is named after the package with dots replaced, so "a.b.c" gives
		// "a_b_c". That same form is the default theme package.
		preferences = mContext.getSharedPreferences(
				themePkg.replace(".", "_"), Context.MODE_PRIVATE);
		themePkg = preferences.getString(THEME_KEY,
				themePkg.replace(".", "_"));
		res = new JResources(mContext, themePkg);
		// materialWidth must be set before checkScale() divides by it.
		AppController.materialWidth = res
				.getInteger("bitmap_realy_width", 1024);
		// This resource value replaces the JSON_UI_PARSE set at the top.
		this.parseMode = res.getInteger("parse_mode_select", JSON_UI_PARSE);
		preferences.registerOnSharedPreferenceChangeListener(mThemeChangedLisenter);
		mScale = checkScale();
		BaseApplication app = (BaseApplication)mContext;
		uiData = new UiDataCache(app, this);
        uiCreater = new UiCreater(app, uiData);
		int statusBarHeight = res.getInteger("status_bar_height", -1);
		// A status_bar_height of -1 in the theme means it is not set, so the height measured by
		// the application is used.
		if(statusBarHeight == -1){
			statusBarHeight = app.getStatusBarHeight();
		}
		uiCreater.setStatusHeight(statusBarHeight);
	}

	/**
	 * The first caller's context builds the instance; later calls return it unchanged.
	 */
	static AppController getInstance(Context context, int materialWidth,
			int parse) {
		if (mInstance == null) {
			mInstance = new AppController(context, materialWidth, parse);
		}
		return mInstance;
	}
	public static AppController getInstance(Context context){
		return getInstance(context, materialWidth, JSON_UI_PARSE);
	}
	/**
	 * An empty name goes back to the previous path. A new name makes the current path the previous
	 * one. The same name does nothing. For example, "A" then "B" gives pre = A and cur = B, and
	 * then null loads A again.
	 */
	public void readyUiData(String uiName){
		JLog.e("new Ui Name = " + uiName + " old ui Name = " + mPreUiPath);
		boolean load = false;
		if(StrUtils.isEmpty(uiName) && !StrUtils.isEmpty(mPreUiPath)){
			mCurUiPath = mPreUiPath;
			load = true;
		}else if(!StrUtils.isEmpty(uiName) && !StrUtils.isEquals(mCurUiPath, uiName)){
			mPreUiPath = mCurUiPath;
			mCurUiPath = uiName;
			load = true;
		}
		if(load){
			uiData.loadUi(res, mCurUiPath);
		}
		JLog.e("curren uidata file : " + mCurUiPath);
	}
	public void saveOrUpdateInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit() writes to disk synchronously and notifies preference listeners, which is how
		// setTheme() reaches mThemeChangedLisenter.
		editor.commit();
	}

	public void saveOrUpdateString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The int argument is stored as a float.
	 */
	public void saveOrUpdateFloat(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void saveOrUpdateBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public int getInt(String key, int defValue) {
		return preferences != null ? preferences.getInt(key, defValue)
				: defValue;
	}

	public String getString(String key, String defValue) {
		return preferences != null ? preferences.getString(key, defValue)
				: defValue;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences != null ? preferences.getBoolean(key, defValue)
				: defValue;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setThemeCallback(ThemeManager.ThemeCallback mCallback) {
		ThemeManager.getmInstance(mContext).setThemeCallback(mCallback);
	}

	public void setTheme(Theme theme) {
		saveOrUpdateString(THEME_KEY, theme.getPkgName());
	}

	public void registerOnThemeChangeLisenter(OnThemeChangeLisenter lisenter) {
		if (themeChangeLisenters == null) {
			themeChangeLisenters = new ArrayList<OnThemeChangeLisenter>();
		}
		// Duplicates are ignored, so a listener is called at most once per change.
		if (!themeChangeLisenters.contains(lisenter)) {
			themeChangeLisenters.add(lisenter);
		}
	}

	public void removeOnThemeChangeLisenter(OnThemeChangeLisenter lisenter) {
		if (themeChangeLisenters != null) {
			if (themeChangeLisenters.contains(lisenter)) {
				themeChangeLisenters.remove(lisenter);
			}
		}
	}

	public void resealse() {
		ThemeManager.getmInstance(mContext).unregister();
		mContext.unregisterReceiver(mAppRemovedReceiver);
	}

	public JResources getResources() {
		return res;
	}

	/**
	 * Static and computed once, so later changes to materialWidth do not change it. It stays -1
	 * until checkScale() runs, and getScale() returns that -1.
	 */
	static float mScale = -1;
	public static final int JSON_UI_PARSE = 0;

	public float checkScale() {

		if (mScale < 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			JLog.e("screen", "width = " + dm.widthPixels + " height = "
					+ dm.heightPixels);
			// For example, a 1920 px wide screen with materialWidth 1024 gives a scale of 1.875.
			mScale = (float) dm.widthPixels / materialWidth;
		}
		return mScale < 0 ? 1 : mScale;
	}

	/**
	 * An int meta-data value above 0 is returned as its decimal string. Otherwise the string value
	 * is read instead. Missing meta-data ends in null, because the exceptions are caught.
	 */
	public String getPlatformName(){
		ApplicationInfo appInfo;
		String result = null;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			try {
				int int_version = appInfo.metaData.getInt("platform_name");
				if(int_version > 0){
					result = int_version + "";
				}else{
					result = appInfo.metaData.getString("platform_name");
				}
				JLog.e("voice", "platform int version " + result);
				return result;
			}catch (Exception e) {
				e.printStackTrace();
				try {
					result = appInfo.metaData.getString("platform_name");
				}catch (Exception e2) {
				}
			}
			JLog.e("voice", "platform str version " + result);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only in landscape orientation.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = mContext.getResources().getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static float getScale() {
		return mScale;
	}
	
	public void setParseMode(int mode){
		this.parseMode = mode;
	}
	
	public boolean transparentStatusBar() {
		return res.getBoolean("transparent_status_bar", true);
	}
	
	public static void setMaterialWidth(int width){
		AppController.materialWidth = width;
	}

	public String getString(String name) {
		return res == null ? null : res.getString(name);
	}
	
	public int getColor(String name) {
		return res == null ? UNDEFINED : res.getColor(name);
	}
	
	public float getDimension(String name) {
		return res == null ? UNDEFINED : res.getDimension(name);
	}
	
	public Drawable getDrawable(String name) {
		return res == null ? null : res.getDrawable(name);
	}
	
	public Typeface getTypeface(String file) {
		return res == null ? null : res.getTypeface(file);
	}
	
	public interface OnThemeChangeLisenter {
		public void onThemeChanged(JResources res);
	}
	
	public interface OnRemovedLisetner{
		public void onRemoved(String pkg);
	}
}
