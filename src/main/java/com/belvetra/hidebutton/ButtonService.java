/*
 * Keeps the floating hide button on screen. onCreate stores a changed status bar height and calls
 * showFloatBtn, and onStartCommand maps action strings to showing or removing the button.
 * showFloatBtn creates the JFloatView kept in TheApplication.mScreenButton on its first call and
 * links it to the shared TheApplication.mLayout, so attaching the layout removes the button and
 * detaching it adds the button back. The button is added only while app.button_on is set and
 * TheApplication.isBackCar is false, and every bind returns the same static Binder.
 */
package com.belvetra.hidebutton;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemProperties;
import android.util.Log;

import com.belvetra.utils.LogCatUtils;
import com.belvetra.utils.LogPreview;
import com.belvetra.view.JFloatLayout;
import com.belvetra.view.JFloatView;

@SuppressWarnings("deprecation")
public class ButtonService extends Service {
	public static final String ACTION_SHOW = "android.fyt.action.SHOW";
		public static final String ACTION_HIDE = "android.fyt.action.HIDE";
		public static final String UPGRADE = "android.fyt.action.UPGRADE";
		
		public static final String ACTION_START = "android.fyt.action.START";
	 public static final String ACTION_SERVIER_UP = "android.fyt.action.BOOTUP";	
	    
	public static final Binder BINDER = new Binder();
	private static final boolean DEBUG = BuildConfig.DEBUG ;
	private static final String TAG = "ButtonService";
	private TheApplication app=null;
		@Override
	    public void onCreate() {	
			if(app==null) {
				app=(TheApplication)getApplication();
			}
			// Only a positive height is stored, and the configuration is saved only when it
			// differs; for example, 0 changes nothing.
			int StatusBarHeight = app.getStatusBarHeight();
			if( StatusBarHeight > 0 ) {
				if( app.StatusBarHeight != StatusBarHeight ) {
					app.StatusBarHeight = StatusBarHeight;
					app.saveConfiguration();
				}
			}
			super.onCreate();
			LogPreview.show("****** HideBtn  onCreate ******");
			showFloatBtn();
		}
		
		@Override
		public void onDestroy() {
			Log.e(TAG, "ButtonService onDestroy");
			super.onDestroy();
		}
		public int i =0;
		Runnable ServerRun =new Runnable() {
			@Override
			public void run() {
				while (true   ){
					try {
						Thread.sleep(3000);
						LogPreview.show(" ******* HideBtn  action ----------- i ="+i);
						i++;
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {		
			boolean enble =true;
			// A null intent, or a null or empty action, falls through to the default result
			// without touching the button.
			if (intent != null) {
		    	String action = intent.getAction();
		    	LogPreview.show(" ** HideBtn  action -----------"+action);
				if(action != null) {
					if (!action.isEmpty()) {
						// SHOW only re-adds an existing button and never creates one; creation
						// happens through showFloatBtn.
						if (action.equals(ACTION_SHOW) && app.button_on && TheApplication.mScreenButton != null) {
							TheApplication.mScreenButton.addOnWindow();
						} 
						else if( app.hideEndle && action.equals(ACTION_HIDE ) ) {
							if( TheApplication.mScreenButton != null ) {
								LogPreview.show( "============== remove  111");
								TheApplication.mScreenButton.remove();
								return super.onStartCommand(intent, flags, startId);
							}
						} else if( action.equals(UPGRADE ) ) {
							if( TheApplication.mScreenButton != null ) {
								LogPreview.show( "============== remove  222");
								TheApplication.mScreenButton.remove();
								return super.onStartCommand(intent, flags, startId);
							}
						} else if (action.equals(ACTION_START)) {
							 showFloatBtn();
						} else if (action.equals(ACTION_SERVIER_UP)) {
							 if( TheApplication.app.Autostartup ) {
									showFloatBtn();
							 }							
						} else if (action.equals("ButtonService")) {							
							if (app.Autostartup) {								
								if (enble) {
									showFloatBtn();
								}
							}
						}
					}
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public void onLowMemory() {
			super.onLowMemory();
		}
		
		@Override
	    public IBinder onBind(Intent intent) {
	        return BINDER;
	    }
	
	private void showFloatBtn() {
		LogPreview.show(" ****** showFloatBtn ****"+(TheApplication.mScreenButton == null));
		// Built only once; later calls skip straight to the load check below.
		if (TheApplication.mScreenButton == null) {	
			LogCatUtils.ShowString(" ****** new JFloatView ****"); 
			TheApplication.mScreenButton = new JFloatView(this);
			TheApplication.mScreenButton.setAutoPullOver(true);
			SystemProperties.getInt("ro.build.fytmanufacturer", 0);
			// The left-side drawable is the default, and it is replaced by the right-side one when
			// left_on is false.
			TheApplication.mScreenButton.setBackgroundResource(R.drawable.hide_btn);
			if (!app.left_on) {				
				TheApplication.mScreenButton.setBackgroundResource(R.drawable.hide_btn_r);
			}
			Resources res = getResources();
			// getDimension returns pixels, and the cast truncates the fraction.
			int y = (int) res.getDimension(R.dimen.button_y);
			int w = (int) res.getDimension(R.dimen.button_w);
			int h = (int) res.getDimension(R.dimen.button_h);
			// TheApplication.mLayout must be non-null, since both listeners are set on it below.
			TheApplication.mScreenButton.setJFloatLayout(TheApplication.mLayout);
				TheApplication.mScreenButton.initButtonLayoutParams(y, w, h);
			 
			TheApplication.mLayout.setOnAttacbLisenter(new JFloatLayout.OnAttachLisenter() {			
				@Override
				public void onAttach() {
					LogCatUtils.ShowString("============== remove  333");
					TheApplication.mScreenButton.remove();
					LogCatUtils.ShowString(" ****** TheApplication.mScreenButton.addOnWindow ****");
				}
			});
			
			TheApplication.mLayout.setOnDetachedLisenter(new JFloatLayout.OnDetachedLisenter() {		
				@Override
				public void onDetached() {
					// The same conditions as the initial add, so detaching the layout does not
					// re-add the button while isBackCar is set.
					if ( app.button_on && !TheApplication.isBackCar ) {
						TheApplication.mScreenButton.addOnWindow();
						LogCatUtils.ShowString(" ****** TheApplication.mScreenButton.addOnWindow ****");
					}
				}
			});
		}
		
		// Applies to both a new and an existing button, and adds it only if it is not already
		// loaded, which avoids adding it to the window twice.
		if (!TheApplication.mScreenButton.isLoaded()) {			
			Log.e(TAG, "--------------addOnWindow");
			if (  app.button_on && !TheApplication.isBackCar ) {
				TheApplication.mScreenButton.addOnWindow();
			}
		}
	}
}
