/*
 * Base activity that ties each screen to the shared AppController. onCreate runs onPreCreate(),
 * the platform onCreate, then the two content hooks. onPreCreate() registers for theme changes,
 * selects this activity's UI data by uiName(), and sets translucent bars when the theme asks for
 * them. onResume() and onPause() select and restore that UI data and pick the slide transitions.
 * gotoPage() builds a page through the UiLoader the subclass supplies and makes it the content.
 */
package com.valdetra;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.valdetra.theme.JResources;
import com.valdetra.ui.UiCreater;
import com.valdetra.ui.UiLoader;
import com.valdetra.ui.ViewController;
import com.valdetra.utils.JLog;

public abstract class BaseActivity extends Activity implements
		AppController.OnThemeChangeLisenter {
	protected BaseApplication app;
	protected UiCreater uiCreater;
	protected ViewController viewController;
	protected AppController mConfig;
	/**
	 * Set only when translucent bars were added; gotoPage() passes it to loadPageUi().
	 */
	protected boolean checkStatusBar = false;
	boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the platform onCreate, so UI data and window flags are in place before any
		// content is built.
		onPreCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		onCreateContent(savedInstanceState);
		onPostCreateContent(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		JLog.e("BaseActivity onDestroy");
		super.onDestroy();
		// The singleton keeps listeners, so each activity is removed here to stop it from being
		// called after it is destroyed.
		mConfig.removeOnThemeChangeLisenter(this);
		if (viewController != null) {
			viewController.release();
		}
		UiLoader loader = uiLoader();
		if (loader != null) {
			loader.release();
		}
		JLog.e("drawable", "---------------- end");
	}

	public void onPreCreate(Bundle savedInstanceState) {
		app = (BaseApplication) getApplication();
		mConfig = app.getConfig();
		mConfig.registerOnThemeChangeLisenter(this);
		uiCreater = mConfig.uiCreater;
		mConfig.readyUiData(uiName());
		//4.4以上设置
		if(mConfig.transparentStatusBar() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			checkStatusBar = true;
		}
	}

	public void onCreateContent(Bundle savedInstanceState) {
		JLog.e("onCreateContent");
	}

	public void onPostCreateContent(Bundle savedInstanceState) {
		JLog.e("onPostCreateContent");
	}

	@Override
	protected void onPause() {
		// A null name switches the cache back to the previous UI path, ready for the screen that
		// comes back into view.
		mConfig.readyUiData(null);
		isRunning = false;
		// The resource flag defaults to true. Leaving uses slide-out-right, and resuming uses
		// slide-in-right.
		if (mConfig.getResources().getBoolean("activity_cutscenes_enable", true)) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mConfig.getResources().getBoolean("activity_cutscenes_enable", true)) {
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
		JLog.e("BaseActivity onResume");
		mConfig.readyUiData(uiName());
		uiCreater.setUiLoader(uiLoader());
		isRunning = true;
		super.onResume();
	}

	public boolean isRunning() {
		return this.isRunning;
	}

	protected void gotoPage(final String pageName, UiLoader loader) {
		gotoPage(pageName, loader, null);
	}

	/**
	 * Returns null and changes nothing when the loader is null or no page is built.
	 */
	protected View gotoPage(final String pageName, UiLoader loader,
			final Runnable show) {
		ViewGroup p = null;
		JLog.logcatTime("gotoPage  start");
		if (loader != null) {
			viewController = loader.getViewController();
			uiCreater.setUiLoader(loader);
			if (viewController != null) {
				viewController.setmRunningActivity(this);
			}
			p = uiCreater.loadPageUi(pageName, checkStatusBar);
			if (p != null) {
				final ViewGroup c = p;
				if (show != null) {
					c.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// The callback runs on the first layout where either side is
									// non-zero, and then removes itself, so show runs once.
									if (c.getWidth() > 0 || c.getHeight() > 0) {
										if (show != null) {
											show.run();
										}
										c.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
								}
							});
				}
				setContentView(p);
				// Called only after the page is the content, so subclasses can look up its views.
				setupViews();
			}
		}
		return p;
	}

	@Override
	public void onThemeChanged(JResources res) {
		// Since a theme change clears the cached paths, this loads the UI again even under the
		// same name.
		mConfig.readyUiData(uiName());
		uiCreater.setUiLoader(uiLoader());
	}

	public View findViewByName(String name) {
		return viewController == null ? null : viewController
				.findViewByName(name);
	}
	public ViewController getViewController(){
		return this.viewController;
	}
	public abstract void setupViews();

	public abstract UiLoader uiLoader();

	public abstract String uiName();
}
