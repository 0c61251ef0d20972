/*
 * Android helpers for bounds checks, application lookups and background work. The package helpers
 * build a launcher intent (MAIN plus LAUNCHER, limited to one package) and use the first matching
 * activity for its icon or label, while isInstalled asks the PackageManager directly.
 * startActivitySafely reports failure through JToast. asyncExec runs a CustomRunnable off the main
 * thread and then calls its onFinish.
 */
package com.valdetra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.valdetra.AppController;
import com.valdetra.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public class JTools {

	/**
	 * True when values is non-null and longer than index: for length 3, index 2 gives true and
	 * index 3 gives false.
	 */
	public static boolean check(int[] values, int index) {
		if (values != null && values.length > index) {
			return true;
		}
		return false;
	}

	public static boolean check(Object[] values, int index) {
		if (values != null && values.length > index) {
			return true;
		}
		return false;
	}

	/**
	 * Expects the application context to be a BaseApplication; the cast throws ClassCastException
	 * otherwise.
	 */
	public static AppController getAppController(Context context) {
		BaseApplication application = (BaseApplication) (context
				.getApplicationContext());
		return application == null ? null : application.getConfig();
	}

	public static Drawable getFullResIcon(Context context, String packageName) {
		Drawable icon = null;
		PackageManager packageManager = context.getPackageManager();
		// Stays 0 when no launcher activity matches, which skips straight to the system default
		// icon.
		int resId = 0;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				intent, 0);
		if (resolveInfos.size() > 0) {
			ResolveInfo info = resolveInfos.get(0);
			resId = info.getIconResource();
		}
		Resources resources = null;
		try {
			resources = packageManager.getResourcesForApplication(packageName);
		} catch (NameNotFoundException e) {
			resources = null;
		}
		// Tries extra-high, then high, then medium density, so the largest available bitmap wins.
		if (resources != null && resId != 0) {
			icon = resources.getDrawableForDensity(resId,
					DisplayMetrics.DENSITY_XHIGH);
			if (icon == null) {
				icon = resources.getDrawableForDensity(resId,
						DisplayMetrics.DENSITY_HIGH);
			}
			if (icon == null) {
				icon = resources.getDrawableForDensity(resId,
						DisplayMetrics.DENSITY_MEDIUM);
			}
		}
		// Falls back to the platform default app icon when the package is missing, when it has no
		// launcher activity, or when no drawable exists at any of the three densities.
		if (icon == null) {
			resId = android.R.mipmap.sym_def_app_icon;
			resources = Resources.getSystem();
			icon = resources.getDrawableForDensity(resId,
					DisplayMetrics.DENSITY_XHIGH);
			if (icon == null) {
				icon = resources.getDrawableForDensity(resId,
						DisplayMetrics.DENSITY_HIGH);
			}
			if (icon == null) {
				icon = resources.getDrawableForDensity(resId,
						DisplayMetrics.DENSITY_MEDIUM);
			}
		}
		return icon;
	}

	public static String getAppTitle(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		// An empty title is returned when the package has no launcher activity.
		String title = "";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
		if (resolveInfos.size() > 0) {
			ResolveInfo info = resolveInfos.get(0);
			title = (String) info.loadLabel(manager);
		}
		return title;
	}

	public static boolean isInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns false for a null intent or when startActivity throws, for example when no activity
	 * resolves the intent; in that second case a toast is also shown.
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		boolean flag = false;
		if (intent == null)
			return flag;
		try {
			context.startActivity(intent);
			flag = true;
		} catch (Exception exception) {
			exception.printStackTrace();
			JToast.getInstance(context).show("未安装相应的应用程序！", 2000);
		}
		return flag;
	}

	public static void asyncExec(final CustomRunnable run) {
		// doInBackground calls run() on a worker thread, and onPostExecute then calls onFinish on
		// the main thread after run() returns.
		AsyncTask asyncTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				if (run != null) {
					run.run();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (run != null) {
					run.onFinish();
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Subclasses supply run() for the background work and onFinish() for the main-thread
	 * follow-up; tag can hold an object weakly, so pending work does not keep it alive.
	 */
	public abstract static class CustomRunnable implements Runnable {
		protected WeakReference<Object> tag;
		public abstract void onFinish();
	}

}
