/*
 * Base for screen controllers. It takes the app-wide AppController from the application, reads
 * strings, drawables, dimensions and colors by name through it, and finds loaded views by name in
 * the shared UiCreater map. Each controller makes its own main-thread Handler, and release drops
 * that handler and the running activity.
 */
package com.valdetra.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valdetra.AppController;
import com.valdetra.BaseActivity;
import com.valdetra.BaseApplication;

public class ViewController{
	
	protected Context mContext;
	protected Handler mHandler;
	protected UiCreater uiCreater;

	protected BaseActivity mRunningActivity;
	
	protected AppController mConfig;
	
	public ViewController(Context context) {
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
		
		// The application object must be a BaseApplication, or this cast throws; the UiCreater is
		// read only once, here.
		BaseApplication application = (BaseApplication) context.getApplicationContext();
		mConfig = application.mConfig;
		uiCreater = mConfig.uiCreater;
	}
	
	public String getString(String name) {
		return mConfig.getResources().getString(name);
	}
	
	public Drawable getDrawable(String name) {
		return mConfig.getResources().getDrawable(name);
	}
	
	public float getDimension(String name) {
		return mConfig.getResources().getDimension(name);
	}
	
	public int getColor(String name){
		return mConfig.getResources().getColor(name);
	}
	
	public void addListener(String viewname,View.OnClickListener l) {
		View v = findViewByName(viewname);
		if (v != null) {
			// The view's tag becomes its name, so one listener can tell which view was clicked.
			v.setTag(viewname);
			v.setOnClickListener(l);
		}
	}
	
	public final View findViewByName(String name) {
		return uiCreater == null ? null : uiCreater.findViewByName(name);
	}
	
	public void onLoadedUi(String uifile, String pageName) {}

	public void setmRunningActivity(BaseActivity mRunningActivity) {
		if (this.mRunningActivity != mRunningActivity) {
			this.mRunningActivity = mRunningActivity;
		}
	}
	
	public void release() {
		mHandler = null;
		mRunningActivity = null;
	}
}
