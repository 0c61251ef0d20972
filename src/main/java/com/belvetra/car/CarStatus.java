/*
 * Keeps the process-wide link to the remote car service. A lazily created singleton builds a
 * RemoteTools, enables modules 0, 7 and 4 with their code lists, adds refresh listeners for
 * modules 4 and 7, and then binds. The module-4 listener copies volume (code 2) and mute (code 3)
 * into static fields and calls JFloatLayout.show_Vol; the module-7 listener records the canbus
 * value (code 1000) and the air-conditioning flag (code 1018). A change of the air flag reaches
 * the app configuration, the settings screen and the floating button on the main thread two
 * seconds later, while getters such as hasCamera read the stored values.
 */
package com.belvetra.car;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Log;

import com.belvetra.hidebutton.Setting;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.utils.LogPreview;
import com.belvetra.view.JFloatLayout;
import com.valdetra.remote.Callback;
import com.valdetra.remote.RemoteTools;
import com.valdetra.utils.JTools;

//跟数据通信的类
public class CarStatus {
    /**
     * Codes enabled for module 0 in enableModule; no listener for module 0 is added in this class.
     */
    final int[] MCU_LOOK_CODE = new int[]{
            0,
            12,
            43,
    };

    /**
     * Module-7 codes, used both to enable the module and to register its listener, whose switch
     * handles 1000 and 1018.
     */
    final int[] CANBUS_LOOK_CODE = new int[]{
            1018,
            1000,
    };

    final int[] IPOD_LOOK_CODE = new int[]{
            14,
    };

    final int[] DVR_LOOK_CODE = new int[1];

    /**
     * Module-4 codes, used both to enable the module and to register its listener: 2 carries
     * volume and 3 carries mute.
     */
    final int[] SOUND_LOOK_CODE = {
            2,
            3,
    };

    final int[] TV_LOOK_CODE = new int[1];

    /**
     * Set by the first getInstance call that has a non-null context, and never cleared here.
     */
    static CarStatus mInstance;			// CarStatus类的一个单例

    RemoteTools mTools;
    /**
     * 车况信息
     */
    RemoteTools mCar;
    Context mContext;

    boolean mDvrEnable = false;
    boolean mIpodEnable = false;
    boolean mShowCarInfo = false;
    boolean mHasAir = false;

    /**
     * Stays -1 until module 7 reports code 1000 or setCarbus is called; with -1, hasCamera returns
     * false.
     */
    public int mCarbus = -1;

    int mCurAppId = 0;

    /**
     * Bound to the main looper, so the delayed air update runs on the UI thread, where it changes
     * the floating button.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /** 构造CarStatus类的私有方法*/
    private CarStatus(Context context) {
        //上下文
        mContext = context.getApplicationContext();
        // Modules and listeners are set up on the tools before bind() is called.
        mTools = new RemoteTools(mContext); //获取mcu板的实例
        enableModule(mTools);  //注册过程

        addDefaultLisenter(mTools);
        mTools.bind();
    }
    /**
     * Static, so values written by the module-4 listener are shared by every reader; they start at
     * 0 and 1 until the first report arrives.
     */
    public static int vol_value = 0;
    public static int mute_value = 1;

    public int getVol_value() {
        return vol_value;
    }

    public int getMute_value() {
        return mute_value;
    }

    /** 得到CarStatus类的单例，context为null时返回null*/
    public static CarStatus getInstance(Context context) {
        // A null context yields null instead of an instance, so callers must check the result.
        if (context == null) {
            return null;
        }
        // Lazy creation: later calls ignore their context and return the first instance.
        if (mInstance == null) {
            mInstance = new CarStatus(context);
        }
        return mInstance;
    }

    /** 激活mcu、canbus、sound 模块*/
    private void enableModule(RemoteTools tools) {
        tools.enableModule(0, MCU_LOOK_CODE);
        tools.enableModule(7, CANBUS_LOOK_CODE);
        tools.enableModule(4, SOUND_LOOK_CODE);

    }

    /** 给mcu添加监听者，用于同步过程*/
    void addDefaultLisenter(RemoteTools tools) {
        tools.addRefreshLisenter(4, new Callback.OnRefreshLisenter() {
            @Override
            public void onRefresh(int code, int[] ints, float[] floats, String[] strings) {
                switch (code) {
                    case 2:
                        // ints[0] is read only after JTools.check(ints, 0) passes; otherwise the
                        // report is ignored.
                        if (JTools.check(ints, 0)) {
                            vol_value = ints[0] ;
                            Log.d("vol"," 00 CarStatus U_VOL = "+vol_value);
                            JFloatLayout.show_Vol();
                        }
                        break;
                    case 3:
                        if (JTools.check(ints, 0)) {
                            mute_value = ints[0];
                            Log.d("vol"," 11 CarStatus U_MUTE = "+mute_value);
                            JFloatLayout.show_Vol();
                        }
                        break;
                }
            }
        }, SOUND_LOOK_CODE);

        tools.addRefreshLisenter(7, new Callback.OnRefreshLisenter() {
            @Override
            public void onRefresh(int code, int[] ints, float[] floats, String[] strings) {
                boolean hasAir ;
                switch (code){
                    case 1000:
                        if (ints != null && ints.length > 0) {
                           // The raw value is stored; for example, 131173 makes hasCamera return
                           // true.
                           mCarbus = ints[0];
                        }
                        break;
                    case 1018:
                        if (ints != null && ints.length > 0) {
                            // Only an exact 1 counts as having air; 0 or 2 give false.
                            hasAir = ints[0] == 1;
                            LogPreview.show("=1======有空调协议=="+String.valueOf(hasAir));
                            // Only a change posts an update, so repeated reports of the same value
                            // do nothing.
                            if (mHasAir != hasAir) {
                                mHasAir = hasAir;

                                // Each change posts its own runnable, which reads mHasAir when it
                                // runs 2000 ms later, so it applies the latest value.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the floating button has not been created yet, the
                                        // whole update is dropped.
                                        if (TheApplication.mScreenButton != null) {
                                            // airShow is only switched on, when air is present and
                                            // the property is not 25; the default -1 passes. A
                                            // false flag never clears airShow here.
                                            if (mHasAir && SystemProperties.getInt("ro.build.fytmanufacturer", -1)!=25){
                                                    TheApplication.app.airShow = true;
                                                    TheApplication.app.saveConfiguration();
                                                if (Setting.setting != null) {
                                                    Setting.setting.updata(mHasAir);
                                                }
                                            }
                                            // Runs for both true and false, unlike the
                                            // configuration step above.
                                            TheApplication.mScreenButton.setAirExit(mHasAir);
                                            TheApplication.mScreenButton.updata(mHasAir);
                                        }
                                    }
                                },2000);


                            }
                        }
                        break;
                }
            }
        }, CANBUS_LOOK_CODE);

    }

    /** 得到mcu的RemoteTools实例*/
    public RemoteTools getMcu() {
        return mTools;
    }

    /** 通过getCarInfo()获取到车况信息*/
    public RemoteTools getCarInfo() {
        return mCar;
    }

    public void setmTvSytle(int mTvSytle) {
        this.mTvSytle = mTvSytle;
    }

    public int getTvSytle() {
        return mTvSytle;
    }

    public int mTvSytle = 0;

    public void setCarbus(int mCarbus) {
        this.mCarbus = mCarbus;
    }

    public int getCarbus() {
        return mCarbus;
    }

    public void setDvrEnable(boolean mDvrEnable) {
        this.mDvrEnable = mDvrEnable;
    }

    public boolean isDvrEnable() {
        return mDvrEnable;
    }

    public void setIpodEnable(boolean mIpodEnable) {
        this.mIpodEnable = mIpodEnable;
    }

    public boolean isIpodEnable() {
        return mIpodEnable;
    }

    public void setShowCarInfo(boolean mShowCarInfo) {
        this.mShowCarInfo = mShowCarInfo;
    }

    public boolean isShowCarInfo() {
        return mShowCarInfo;
    }

    public boolean ismHasAir() {
        return mHasAir;
    }

    /**
     * Linear scan of five fixed canbus values; with the default -1, nothing matches.
     */
    public boolean hasCamera(){
        int[] carbusArr ={131173,131215,131394,131396,131405};
        boolean hasCamera = false;
        for (int i : carbusArr){
            if (i == mCarbus){
                hasCamera = true;
                break;
            }
        }
        return hasCamera;
    }
}
