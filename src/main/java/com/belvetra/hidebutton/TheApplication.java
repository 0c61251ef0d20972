/*
 * Sets up process-wide state for a floating screen button: onCreate reads saved settings and
 * system properties into public fields, builds the shared layout, starts a background scan of
 * launcher apps, opens the shortcut database and registers one receiver for package and screen
 * broadcasts. Other code reaches this state through the static app reference set in onCreate.
 * Package broadcasts rebuild the app list, and screen broadcasts start the button service with a
 * start or hide action. On low memory the settings are written back and the process exits.
 * getConfiguration and saveConfiguration share one preferences file and key set.
 */
package com.belvetra.hidebutton;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.belvetra.car.CarStatus;
import com.belvetra.hidebutton.db.BTNDataBase;
import com.valdetra.CrashHandler;
import com.belvetra.utils.ShortcutInfo;
import com.belvetra.view.JFloatLayout;
import com.belvetra.view.JFloatView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TheApplication extends Application {
	public static final int BUTTON_DEFAULT_SIZE = 100;
	public static final int BUTTON_DEFAULT_ALPHA = 80;
	public static final int MAX_ALPHA = 230;
	/**
	 * Set in onCreate before getConfiguration runs and null until then, so static callers such as
	 * MyToast must not run earlier.
	 */
	public static TheApplication app = null;
	
	private static final String TAG = "TheApplication";
	
	public static JFloatView mScreenButton = null;
	public static JFloatLayout mLayout = null;

	public static int CUSTOMER_ID = 0; // 车厂ID
	public static boolean isBackCar = false;


	private String SHOW = "android.fyt.action.SHOW";
	private String HIDE = "android.fyt.action.HIDE";
	public int mCurrentBus = 0;

    /**
     * Init variable
     */
	public boolean firstRun = true;
	public boolean button_on = true;
    public boolean left_on = true;
	public boolean hideEndle = false;
	public boolean Autostartup = true;
	public boolean airShow = false;

	/**
	 * Defaults used only when the preferences file has no indexSize or indexAlpha entry.
	 */
	public int indexSize = 53;
	public int indexAlpha = 53;
	
	/**
	 * Zero until getConfiguration loads them. BtnSize is in the same unit as BUTTON_DEFAULT_SIZE,
	 * and BtnCale is their ratio.
	 */
	public int BtnSize = 0;
	public float BtnCale = 1;
	public int BtnAlpha = 0;
	public int StatusBarHeight = 0;

    public boolean isWifi = false;
    /**
     * Null until getApps first finds launcher activities. Reached only through the synchronized
     * getApps and getAppsList, so access is guarded by this object's lock.
     */
    private ArrayList<ShortcutInfo> mApps; // 所有的应用程序
	private AppWatcher mAppWatcher = new AppWatcher();


	public BTNDataBase btnDataBase = null;
	
	public void MyToast(String txt){
		Toast.makeText(app, txt, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate() {
		// 异常处理
		CrashHandler.getInstance(getApplicationContext());

		// Init Variable
		TheApplication.CUSTOMER_ID = SystemProperties.getInt("ro.build.fytmanufacturer", 0);
        // new Handler() binds to the main thread's looper here, so CarStatus is created after
        // onCreate returns rather than inside it.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                CarStatus.getInstance(TheApplication.this.getApplicationContext());
            }
        });

		// True when persist.modem.disable contains the text true. getApps then skips matching
		// packages, so this must be set before the background scan starts.
		isWifi = String.valueOf(SystemProperties.get("persist.modem.disable", "false")).indexOf("true") != -1;
		// Must come before getConfiguration, which logs app.BtnSize and would throw while app is
		// still null.
		app = this;
		getConfiguration();
		mLayout = new JFloatLayout(app);
		// The scan stores its result in mApps as a side effect, so doInBackground returns null and
		// no onPostExecute is needed.
		new AsyncTask<String, Integer, List<ShortcutInfo>>() {
			@Override
			protected List<ShortcutInfo> doInBackground(String... params) {
				getApps();
				return null;
			}
		}.execute("");
		btnDataBase = new BTNDataBase(this);

        /*
        * register receivers
        * */
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		mFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);

		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(SHOW);
		mFilter.addAction(HIDE);
		
		// Adding a data scheme means only intents carrying a package: URI match this filter.
		// SCREEN_ON, SCREEN_OFF, SHOW and HIDE carry no data, so they are matched by a copy made
		// before the scheme is added.
		registerReceiver(mAppWatcher, new IntentFilter(mFilter));
		mFilter.addDataScheme("package");
		registerReceiver(mAppWatcher, mFilter);
		
		super.onCreate();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		// The service is stopped and the settings saved before killProcess, because nothing after
		// that call runs. unregisterReceiver drops both registrations of mAppWatcher.
		Intent intent = new Intent(this, ButtonService.class);
		this.stopService(intent);

		if (mScreenButton != null)
			mScreenButton = null;
		unregisterReceiver(mAppWatcher);
		
		saveConfiguration();
		
		super.onLowMemory();
		
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}

    /**
     * 获取本地存储的配置
     */
	public void getConfiguration(){
        SharedPreferences mPrefs = getSharedPreferences("screenbutton", MODE_PRIVATE);
        button_on = mPrefs.getBoolean("button_on", button_on);
        // A one-shot override: any value other than the 255 default replaces the stored
        // preference. For example, 1 turns the button on and 0 or 2 turn it off. The property is
        // then reset.
        int isHide = SystemProperties.getInt("persist.syu.hidebtn",255);
        if(isHide != 255)
        {
            SystemProperties.set("persist.syu.hidebtn","0xff");
            if(isHide != 1)
            {
                button_on = false;
            }else{
                button_on = true;
            }
        }
        Autostartup = mPrefs.getBoolean("Autostartup", Autostartup);
        hideEndle = mPrefs.getBoolean("nerver_hide", hideEndle);

        BtnSize = mPrefs.getInt("BtnSize", BUTTON_DEFAULT_SIZE);
		Log.d("size"," 00 App getConfiguration app.BtnSize = " +app.BtnSize);
		// Scale relative to the default size. For example, a stored BtnSize of 150 gives 150/100 =
		// 1.5, and the float cast keeps the fraction.
		BtnCale =(float)BtnSize/BUTTON_DEFAULT_SIZE;
		BtnAlpha = mPrefs.getInt("BtnAlpha", BUTTON_DEFAULT_ALPHA);

		StatusBarHeight = mPrefs.getInt("StatusBarHeight", StatusBarHeight);


        indexSize = mPrefs.getInt("indexSize", indexSize);
        indexAlpha = mPrefs.getInt("indexAlpha", indexAlpha);

		airShow = mPrefs.getBoolean("airShow", airShow);
		left_on = mPrefs.getBoolean("leftOn", left_on);

        Log.i(TAG, "StatusBarHeight" + StatusBarHeight);
    }

    /**
     * 存储配置信息到本地
     */
    public void saveConfiguration() {
        SharedPreferences mPrefs = getSharedPreferences("screenbutton", MODE_PRIVATE);
        // Writes the same keys getConfiguration reads, including the nerver_hide spelling. BtnCale
        // is not stored because it is derived from BtnSize on load. commit writes synchronously,
        // which matters in onLowMemory, where the process is killed right afterwards.
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putBoolean("button_on", button_on);
        edit.putBoolean("Autostartup", Autostartup);
        edit.putBoolean("nerver_hide", hideEndle);

        edit.putInt("BtnSize", BtnSize);
        edit.putInt("BtnAlpha", BtnAlpha);
        Log.i(TAG,"BtnSize " + BtnSize + " BtnAlpha " + BtnAlpha + "  StatusBarHeight " + StatusBarHeight);

        edit.putInt("StatusBarHeight", StatusBarHeight);
        edit.putInt("indexSize", indexSize);
        edit.putInt("indexAlpha", indexAlpha);
        edit.putBoolean("airShow", airShow);
		edit.putBoolean("leftOn", left_on);
        edit.commit();
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(){
        int sbar = 0;
        try {
            // Looks up the internal resource id by reflection and converts it to pixels. Any
            // failure along the way leaves sbar at 0, and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            Log.e(TAG,"get status bar height fail");
            e1.printStackTrace();
        }
        Log.e(TAG,"get status bar height fail "+sbar);
        return sbar;
    }


    /**
     * 获取所有应用程序
     */
    public synchronized List<ShortcutInfo> getAppsList(){
        // Returns the field itself, which a later getApps clears and refills in place. Null before
        // the first successful scan.
        return mApps;
    }


    /**
     * SCREEN_ON starts the service with the START action and SCREEN_OFF with HIDE. Both name this
     * package, as a service intent must.
     */
    class AppWatcher extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
					|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// Runs on the main thread and waits for the lock if the startup scan is still in
				// progress.
				getApps();
			}else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				startService(new Intent(ButtonService.ACTION_START).setPackage(getPackageName()));
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				startService(new Intent(ButtonService.ACTION_HIDE).setPackage(getPackageName()));
			}
		}
	}
	
	public synchronized void getApps() {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PackageManager packageManager = getPackageManager();
		// Each launcher activity becomes one ShortcutInfo, so a package with several launcher
		// activities appears several times. The list is cleared rather than replaced, so holders
		// of the reference from getAppsList see the new contents.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mainIntent, 0);
		if (apps != null) {
			if (mApps == null) {
				mApps = new ArrayList<ShortcutInfo>();
			}
			mApps.clear();
			for (ResolveInfo res : apps) {
				String pkgName = res.activityInfo.packageName;

				// When isWifi is set, skips any package whose name contains this text.
				if (isWifi && pkgName.indexOf("com.mirrtalk.app") != -1) {
					continue;
				} else {
					mApps.add(new ShortcutInfo(res, getApplicationContext()));
				}
			}
		}
	}
}
