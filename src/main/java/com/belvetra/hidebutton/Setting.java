/*
 * A settings screen that ties five check boxes, and a clickable row for each, to flags on the
 * application object, and opens a popup to adjust the floating button's size or transparency.
 * Tapping a row flips the stored flag through its check box. The shared check-change listener then
 * writes the flag, acts on the floating button or its service, and saves the configuration. A
 * static reference to the live screen lets other code push the air display state back in through
 * updata.
 */
package com.belvetra.hidebutton;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetra.view.AbjustBar;

/**
 * 软件本身的设置界面
 */
public class Setting extends Activity {
	private static final String TAG = "Setting";
	/**
	 * Points to the screen created most recently, and is null again once onDestroy runs. Callers
	 * must check it for null before calling updata.
	 */
	public static Setting setting = null;
	private TheApplication app = null;
	private CheckBox btnstate = null; //悬浮点设置
	private CheckBox leftstate = null; //悬浮点左右选择
	private TextView textleft = null;
	private CheckBox autostate = null; //自启动选择
	private CheckBox hide  = null; //隐藏按键设置
	private CheckBox airBox = null; //空调悬浮框显示设置
	//布局
	private LinearLayout btnsize = null; //悬浮点大小调节
	private LinearLayout btnalpha = null; //悬浮点透明度调节
	private LinearLayout state = null;
	//点击部分
	private View showBtn = null;
	private View leftBtn = null;
	private View openBtn = null;
	private View hideBtn = null;
	private View airdeBtn = null;
	
	
	/**
	 * Turns the popup's 420 by 120 size into pixels. For example, a density of 1.5 gives 630 by
	 * 180.
	 */
	private float density = 0;
	private PopupWindow mPopupWindow  = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(null == app){
			app = (TheApplication)getApplication();
		}
		setContentView(R.layout.setup);
		setting = this;
		density = getResources().getDisplayMetrics().density;
		//单击部分
		showBtn = findViewById(R.id.show_set);
		leftBtn = findViewById(R.id.show_left);
		openBtn = findViewById(R.id.open_set);
		hideBtn = findViewById(R.id.nerver_hide);
		airdeBtn = findViewById(R.id.air_hide);
		//勾选部分
		btnstate = (CheckBox) findViewById(R.id.btnstats);
		leftstate = (CheckBox) findViewById(R.id.btnleft);
		textleft = (TextView) findViewById(R.id.text_left);
		autostate = (CheckBox) findViewById(R.id.autostats);
		hide = (CheckBox) findViewById(R.id.nothide);
		airBox = (CheckBox)findViewById(R.id.air_show_hide);
		
		// Listeners are attached before the stored flags are applied. So any stored value that
		// differs from a box's layout state fires the listener once. That reapplies the flag, for
		// example by adding the button window or starting the service, and saves the
		// configuration.
		btnstate.setOnCheckedChangeListener(mChangeListener);
		leftstate.setOnCheckedChangeListener(mChangeListener);
		autostate.setOnCheckedChangeListener(mChangeListener);
		hide.setOnCheckedChangeListener(mChangeListener);
		airBox.setOnCheckedChangeListener(mChangeListener);
		btnstate.setChecked(app.button_on);
		leftstate.setChecked(app.left_on);
		autostate.setChecked(app.Autostartup);
		hide.setChecked(app.hideEndle);
		airBox.setChecked(app.airShow);
		//布局
		btnsize = (LinearLayout) findViewById(R.id.btnsize);
		btnsize.setOnClickListener(mListener);
		btnalpha = (LinearLayout)findViewById(R.id.btnalpha);
		btnalpha.setOnClickListener(mListener);
		
		showBtn.setOnClickListener(mListener);
		leftBtn.setOnClickListener(mListener);
		openBtn.setOnClickListener(mListener);
		hideBtn.setOnClickListener(mListener);
		airdeBtn.setOnClickListener(mListener);
	}

	/**
	 * Returns 0 when the system brightness setting cannot be read, because the exception is caught
	 * and only printed.
	 */
	public int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the side label from the stored flag each time the screen returns, so it
		// matches changes made while the screen was away.
		textleft.setText(app.left_on?R.string.boot_showleft:R.string.boot_showright);
	}
	
	/**
	 * setChecked only runs the listener when the state actually changes. In that case airShow is
	 * rewritten and the configuration is saved.
	 */
	public void updata(boolean isCheck){
		if(airBox != null){
			airBox.setChecked(isCheck);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setting = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Mode 0 titles the popup as size and mode 1 as alpha; any other value keeps the layout's
	 * title. The AbjustBar receives the same mode and the application. A popup still showing is
	 * dismissed first, so only one is open at a time.
	 */
	public void showAbjustWindow(int mode){
		String tag = "size";
		Log.d(tag," 00 setting showAbjustWindow ");
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		
		//调整悬浮按键大小
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View abjust = inflater.inflate(R.layout.abjust, null, false);
		AbjustBar bar = (AbjustBar)abjust.findViewById(R.id.abar);
		bar.setObjform(mode);
		bar.setApp(app);
		TextView tv = (TextView)abjust.findViewById(R.id.abjust_title);
		if(mode == 0){
			tv.setText(R.string.str_size);
		}else if(mode == 1){
			tv.setText(R.string.str_alpha);
		}
		
		mPopupWindow = new PopupWindow(abjust,(int)(420*density),(int)(120*density));
		
		View parent = LayoutInflater.from(this).inflate(R.layout.setup, null);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, -10);
		mPopupWindow.update();
		bar.postInvalidate();
		
		abjust.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Acts only on the key's up event while the popup is showing. Other keys, and the
				// down event, are returned unhandled.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	/**
	 * One listener serves all five boxes, and each branch matches by object identity. The
	 * configuration is saved after every change, whichever box sent it.
	 */
	private OnCheckedChangeListener mChangeListener = new OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
				//悬浮按键栏点击
				if (buttonView == btnstate){
					
					if (buttonView.isChecked()){
						app.button_on = true;
						// Adds the window directly only when the button object exists and
						// isBackCar is false. Otherwise it starts ButtonService with ACTION_START.
						if(TheApplication.mScreenButton != null && !TheApplication.isBackCar){
							TheApplication.mScreenButton.addOnWindow();
						}else{
							Intent mIntent = new Intent();
							mIntent.setClass(getBaseContext(),ButtonService.class);
							mIntent.setAction(ButtonService.ACTION_START);
							startService(mIntent);
						}
					}else{
						app.button_on = false;
						// Turning the box off only removes an existing button window; no service
						// is stopped here.
						if(TheApplication.mScreenButton != null) TheApplication.mScreenButton.remove();
					}
				}
				
				if (buttonView == leftstate){
					if (buttonView.isChecked()){
						app.left_on = true;
					}
					else
						app.left_on = false;
					textleft.setText(app.left_on?R.string.boot_showleft:R.string.boot_showright);
					// After a side change, the button is refreshed and moved, and mLayout is
					// rebuilt, so both take up the new side.
					if(TheApplication.mScreenButton != null){
						TheApplication.mScreenButton.updata();
						TheApplication.mScreenButton.updatePosition();
					}
					if(TheApplication.mLayout != null){
						TheApplication.mLayout.init(getBaseContext());
					}
				}
				
				//自启动设置
				if (buttonView == autostate){
					if (buttonView.isChecked()){
						app.Autostartup = true;
					}
					else
						app.Autostartup = false;
				}
				//隐藏按键设置
				if (buttonView == hide){
					if (buttonView.isChecked()){
						app.hideEndle = true;
					}
					else
						app.hideEndle = false;
				}
				
				if(buttonView == airBox){
					if(buttonView.isChecked()){
						app.airShow = true;
					}else{
						app.airShow = false;
					}
					// Passes the new air display state on to the button when it exists.
					if(TheApplication.mScreenButton != null){
						TheApplication.mScreenButton.updata(app.airShow);
					}
				}
				
				app.saveConfiguration();
			}
	};
	
	
	/**
	 * Each row sets its box to the opposite of the stored flag. Because the boxes mirror their
	 * flags, this normally changes the state and runs mChangeListener. The size and alpha rows
	 * open the adjust popup in mode 0 and mode 1.
	 */
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btnsize){
				//调节大小
				showAbjustWindow(0);
			}else if(v == btnalpha){
				//调节透明度
				showAbjustWindow(1);
			}else if(v == showBtn){
				//显示悬浮按键
				btnstate.setChecked(app.button_on?false:true);
			}else if(v == leftBtn){
				//悬浮按键左侧放置
				leftstate.setChecked(app.left_on?false:true);
			}else if(v == openBtn){
				//开机自启动设置
				autostate.setChecked(app.Autostartup?false:true);
			}else if(v == hideBtn){
				//防误触设置
				hide.setChecked(app.hideEndle?false:true);
			}else if(v == airdeBtn){
				//空调悬浮框
				airBox.setChecked(app.airShow?false:true);
			}
			
		}
	};
}
