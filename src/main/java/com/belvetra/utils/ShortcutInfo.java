/*
 * Describes one launchable activity: its label, icon, package and class names, and a MAIN/LAUNCHER
 * intent aimed at that component with NEW_TASK and RESET_TASK_IF_NEEDED flags. The ResolveInfo
 * constructor fills everything at once; otherwise callers set the package and class names, then
 * call setComponentName, then setIntent, and only then findIcon, since each step reads what the
 * previous one stored.
 */
package com.belvetra.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.List;

public class ShortcutInfo {
	private CharSequence title;
	private Drawable iconBitmap;
	private ComponentName componentName;
	private Intent intent;
	private CharSequence packagename;
	private String clazzname;
	private String versionName;
	private int versionCode;
	/**
	 * Position of the shortcut, -1 until setIndex is called.
	 */
	int index = -1;
	public ShortcutInfo() {

	}

	/**
	 * Builds a shortcut from a resolved launcher activity.
	 * @param res
	 * @param context
	 */
	public ShortcutInfo(ResolveInfo res, Context context) {
		PackageManager packageManager = context.getPackageManager();
		title = res.loadLabel(packageManager);
		packagename = res.activityInfo.packageName;
		iconBitmap = res.loadIcon(packageManager);
		clazzname = res.activityInfo.name;
		componentName = new ComponentName(packagename.toString(), clazzname);

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		/* 启动模式 */
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Leaves package, class, component and intent null, so getPackagName and toString throw
	 * NullPointerException until setPackageName runs.
	 */
	public ShortcutInfo(Drawable icon, String label) {
		iconBitmap = icon;
		title = label;
	}
	
	
	public void setIndex(int index){
		this.index = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		packagename = packageName;
	}
	
	public void setClassName(String className)
	{
		clazzname = className;
	}

	public void setComponentName() {
		componentName = new ComponentName(packagename.toString(), clazzname);
	}
	

	
	public void setIntent() {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Reads componentName as it is now; if setComponentName has not run, the intent carries no
		// component.
		intent.setComponent(componentName);
		/* 启动模式 */
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public int getIndex(){
		return index;
	}
	
	public String getTitle() {
		return title.toString();
	}
	
	public Intent getIntent() {
		return intent;
	}

	/** 获取应用程序图标的方法 */
	public Drawable getIcon() {
		return iconBitmap;
	}

	/** 获取应用程序的包名 */
	public String getPackagName() {
		return packagename.toString();
	}

	/** 获取componentName的方法 */
	public ComponentName getComponentName() {
		return componentName;
	}
	
	public String getVersionName()
	{
		return versionName;
	}
	
	public int getVersionCode()
	{
		return versionCode;
	}
	
	public String getClazzName()
	{
		return clazzname;
	}



	/**
	 * Loads the icon of the activity that the intent resolves to.
	 */
	public void findIcon(Context context) {
		PackageManager pm = context.getPackageManager();
		// Resolves the stored intent, so setIntent or the ResolveInfo constructor must have run
		// first.
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
		if (resolveInfoList.size() != 1) {
			Log.d("ResolveInfo", "the result is not 1!!!");
		}
		// With several matches the first one supplies the icon; with none, the current icon is
		// kept.
		if (resolveInfoList.isEmpty()) {
			return;
		}
		ResolveInfo resolveInfo = resolveInfoList.get(0);
		iconBitmap = resolveInfo.loadIcon(pm);
	}

	@Override
	public String toString() {
		// Joins index, title, class and package with spaces, e.g. 2 Clock ClockActivity
		// com.example.clock.
		return index + " " + title + " " + clazzname + " " + getPackagName();
	}

}
