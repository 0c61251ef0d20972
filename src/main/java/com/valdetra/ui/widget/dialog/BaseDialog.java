/*
 * Hosts a page built from a UI config inside one full-window FrameLayout. The constructors fetch
 * the application, take its shared config and register this dialog as a theme listener. onCreate
 * runs init, which loads UI data for the subclass's config path and takes the config's UiCreater,
 * then installs rootLayout as the content. A subclass then calls gotoPage, which builds the page
 * through the loader, adds it to rootLayout, keeps the loader's ViewController for findViewByName
 * and addListener, and calls setupViews. Attaching to the window registers the listener again;
 * detaching unregisters it, passes null to readyUiData and releases the controller.
 */
package com.valdetra.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valdetra.AppController;
import com.valdetra.BaseApplication;
import com.valdetra.ui.UiCreater;
import com.valdetra.ui.UiLoader;
import com.valdetra.ui.ViewController;
import com.valdetra.utils.JLog;

public abstract class BaseDialog extends Dialog implements AppController.OnThemeChangeLisenter{
	
	/**
	 * Set to true by init on API 19 and above, after the translucent status and navigation flags
	 * are added, and then passed to loadPageUi.
	 */
	protected boolean checkStatusBar = false;

	protected BaseApplication app;
	protected AppController mConfig;
    protected UiCreater uiCreater;
	ViewController viewController;
	protected FrameLayout rootLayout;
	
	
	/**
	 * Chooses the page's layout params in gotoPage: 0 gives MATCH_PARENT in both directions, 1
	 * gives full width with WRAP_CONTENT height, anchored bottom centre.
	 */
	protected int mode = 0;//0 全屏,1 全宽
	
	/**
	 * Both constructors set app and mConfig and register for theme changes; init, gotoPage and
	 * onDetachedFromWindow all use app or mConfig.
	 */
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		app = getApplication();
		mConfig = app.getConfig();
		mConfig.registerOnThemeChangeLisenter(this);
		
	}
	
	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		app = getApplication();
		mConfig = app.getConfig();
		mConfig.registerOnThemeChangeLisenter(this);
	}
	
	public BaseDialog(Context context) {
		// Uses Theme_Translucent_NoTitleBar as the default theme.
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	/**
	 * Must run before gotoPage, because uiCreater is null until here and gotoPage would throw
	 * NullPointerException at setUiLoader.
	 */
	protected void init(){
		String config = getUiConfigPath();
		JLog.e("settings", " init ui config = "+config);
		app.mConfig.readyUiData(config);
		uiCreater = mConfig.uiCreater;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			checkStatusBar = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before rootLayout exists, so any gotoPage call a subclass makes after
		// super.onCreate finds uiCreater and the window flags already in place.
		init();
		rootLayout = new FrameLayout(getContext());
		setContentView(rootLayout);
	}

	/**
	 * @param UiConfig page name in the ui config
	 * @param loader UiLoader
	 * @param show runnable, run once the page has been laid out with a
	 * non-zero size.
	 */
	protected void gotoPage(String UiConfig, UiLoader loader,Runnable show){
		JLog.logcatTime(getClass().getName()+" gotoPage  start "+UiConfig);
		// With no UI data loaded, or with no loader, nothing is added and setupViews is never
		// called.
		if (mConfig.uiData == null) {
			 return;
		}
		if (loader == null) {
			return;
		}
		uiCreater.setUiLoader(loader);
		final ViewGroup page = uiCreater.loadPageUi(UiConfig,checkStatusBar);
		if (page != null) {
			if (show != null) {
				// Added before the page is attached, so show runs on the first layout pass where
				// the page has a non-zero width or height; removing the listener inside the
				// callback makes it run only once.
				page.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (page.getWidth()>0||page.getHeight()>0) {
							if (show != null) {
								show.run();
							}
							page.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}
			// For example, mode 1 gives MATCH_PARENT width, WRAP_CONTENT height and bottom-centre
			// gravity; mode 0 fills rootLayout.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mode == 0?FrameLayout.LayoutParams.MATCH_PARENT:FrameLayout.LayoutParams.WRAP_CONTENT);
			if (mode == 1) {
				lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			}
			rootLayout.addView(page,lp);
			// Stored before setupViews so that the subclass's setupViews can already look views up
			// by name.
			this.viewController = loader.getViewController();
			setupViews();
		}
	}
	private BaseApplication getApplication(){
		// Requires the application context to be a BaseApplication; anything else throws
		// ClassCastException during construction.
		return (BaseApplication) getContext().getApplicationContext();
	}
	public abstract void setupViews();

	public abstract String getUiConfigPath();
	
	protected View findViewByName(String name){
		// Returns null until a gotoPage call has loaded a page.
		return viewController == null? null: viewController.findViewByName(name);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listens again when shown again after a dismiss.
		mConfig.registerOnThemeChangeLisenter(this);
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A dismissed dialog no longer hears theme changes, so the shared config lets it go.
		mConfig.removeOnThemeChangeLisenter(this);
		app.mConfig.readyUiData(null);
		// Only a dialog that loaded a page has a controller to release.
		if (viewController != null) {
			viewController.release();
		}
	}
	public void addListener(String viewname,View.OnClickListener l){
		View v = findViewByName(viewname);
		if (v != null) {
			// The view name is stored as the tag, so one shared listener can tell which view was
			// clicked by calling getTag.
			v.setTag(viewname);
			v.setOnClickListener(l);
		}
	}
	public ViewController getViewController(){
		return viewController;
	}
}
