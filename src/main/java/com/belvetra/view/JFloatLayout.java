/*
 * Runs a floating control panel as a full-screen overlay window, showing one page at a time inside
 * a content frame: a main page of car keys, a shortcut grid, an app list or a settings page.
 * Buttons post handler messages that either send integer commands to the MCU through CarStatus or
 * switch pages. A page switch has two steps: the caller stores the target in outMode and starts
 * the current page's out-animation, and the shared out-animation listener then builds the next
 * page or closes the window and resets outMode. isLoad records whether this view is in the window
 * manager, so that each opening adds the view once and each closing removes it once.
 */
package com.belvetra.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.car.CarStatus;
import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.hidebutton.db.BTNDataBase;
import com.belvetra.utils.BlackView;
import com.belvetra.utils.LogCatUtils;
import com.belvetra.utils.ShortcutInfo;
import com.valdetra.remote.RemoteTools;

import java.util.List;

/**
 * Also acts as its own click listener, so a tap that no child consumes closes the panel with its
 * out-animation.
 */
public class JFloatLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener,View.OnClickListener{
	private static final String TAG = "JFloatLayout";
	
	private TheApplication app = null;
	private WindowManager mWindowManager = null;
	/**
	 * Window parameters built once in initLayoutParams; setBrightness later edits the same object
	 * and reapplies it.
	 */
	private WindowManager.LayoutParams mParams = null;
	/**
	 * Layout of each page inside mContent: the same size as mContent and anchored bottom-left, so
	 * a page fills the frame.
	 */
	private FrameLayout.LayoutParams contentParams = null;
	/**
	 * Layout of mContent inside this view: the width is apps_view_width scaled by app.BtnCale and
	 * the height is screenHeight, pinned to the bottom and also to the right when app.left_on is
	 * false.
	 */
	private FrameLayout.LayoutParams lp_hidebtn = null;
	/**
	 * Holds the current page; gotoView swaps pages only while it has exactly one child.
	 */
	private FrameLayout mContent = null;
	private AnimRelativeLayout mSetting = null;
	private AnimRelativeLayout mCommon = null;
	private AnimRelativeLayout mMain = null;
	private AnimRelativeLayout mApps = null;
	/**
	 * Shortcut cell that setInfo writes to; it is set when an empty cell is clicked or a filled
	 * cell is long-pressed.
	 */
	private ShortcutView mShortcut;
	private TextView screenLight = null;
	
	private TextView btn_vol = null;
	private TextView blackSc = null;
	private TextView btn_standby=null;
	private TextView screenshot = null;
	/**
	 * True while a screenshot started from the settings page is pending, so the panel's own detach
	 * does not report to mDetachedLisenter and the screenshot's callback reports it once instead.
	 */
	private boolean enableScreenshot = false;
	private Button hide_View = null;
	/**
	 * Mute value read when the settings page attaches; 1 selects the ring_off icon.
	 */
	private int vol = -1;
	/**
	 * Volume repeat state read by VolRun on its own thread: 0 stops, 1 repeats volume up, 2
	 * repeats volume down.
	 */
	public int Vol_UD = 0;
	
	private ShortcutInfo sInfo = null;
	private List<ShortcutInfo> shortcutInfos = null;
	
	private AllApps apps_view = null;
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Full-screen BlackView overlay added by blankSreen when it is called with false.
	 */
	private View extartTouch = null;
	
	/**
	 * Action the next out-animation end carries out; the listener resets it to NORM_ACTION after
	 * every run.
	 */
	private int outMode = 0;
	/**
	 * Page that PREV_ACTION returns to; gotoTarget keeps it, except after an apps or PREV
	 * transition.
	 */
	private int prevMode = BACK_ACTION;
	private boolean isLoad = false;
	
	/**
	 * Page-transition codes used only as outMode and prevMode values, kept apart from the handler
	 * message codes below.
	 */
	public static final int APP_ACTION = 102;
	public static final int CUSTOM_ACTION = 103;
	public static final int SET_ACTION = 104;
	public static final int NORM_ACTION = 0;
	public static final int CLOSE_ACTION = 105;
	public static final int BACK_ACTION = 101;
	public static final int PREV_ACTION = 106;
	private OnAttachLisenter mAttachLisenter = null;
	private OnDetachedLisenter mDetachedLisenter = null;
	private static final int REFRESH_ICON = 1201;
	
	/**
	 * Handler message codes, from 1 to 10; handleMessage turns most of them into MCU commands.
	 */
	public static final int ACTION_HOME = 1 ;
	public static final int ACTION_BACK = 2 ;	
	public static final int ACTION_MENU = 3 ;
	public static final int ACTION_BLACK = 4 ;
	public static final int ACTION_BRIGHTNESS = 5 ;			
	public static final int ACTION_VOLDOWN = 6 ;		
	public static final int ACTION_VOLUP = 7 ;		
	public static final int ACTION_MUTE = 8 ;		
	public static final int ACTION_HIDE = 9 ;
	public static final int ACTION_STANDBY = 10 ;
		
	/**
	 * Static copy of the screen button's vertical position, refreshed every time a main page is
	 * built.
	 */
	public static int Layout_y = 0;
	
	/**
	 * Eight editable cells; shortcut_5 in the grid is the back key, so cells 6 to 9 hold database
	 * indices 5 to 8.
	 */
	ShortcutView shortcut_1 = null;
	ShortcutView shortcut_2 = null;
	ShortcutView shortcut_3 = null;
	ShortcutView shortcut_4 = null;
	ShortcutView shortcut_6 = null;
	ShortcutView shortcut_7 = null;
	ShortcutView shortcut_8 = null;
	ShortcutView shortcut_9 = null;
	
	/**
	 * True when the apps page is opened to fill an empty shortcut cell; passed to
	 * apps_view.setSelectMode.
	 */
	private boolean appSelect = false;
	/**
	 * Static so that static show_Vol can update it; points at the label of the most recently built
	 * main page.
	 */
	private static TextView txt_vol = null;
	
	/**
	 * Created with no looper argument, so it runs on the thread that constructs this view, and
	 * VolRun's background thread can post to it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("gdy"," .. onClick  handleMessage  msg.what = " + msg.what);
			switch (msg.what) {
			// Delayed 20 ms after the grid attaches. The database is created on first use, and the
			// icons are applied only if the grid is still the single page, because the page may
			// have changed meanwhile.
			case REFRESH_ICON:
				if(app.btnDataBase == null){
					app.btnDataBase = new BTNDataBase(app);
				}
				shortcutInfos = app.btnDataBase.query();
				if(mContent.getChildCount() == 1 && mContent.getChildAt(0) == mCommon){
					setShortcutIcons();
				}
				break;
			case ACTION_HOME:
				// Home, back and menu each send the MCU command (0, 25, n) with a different third
				// value.
				CarStatus.getInstance(app).getMcu().sendInt(0, 25, 3);
				break;
			case ACTION_BACK:
				CarStatus.getInstance(app).getMcu().sendInt(0, 25, 4);
				break;
			case ACTION_MENU:
				 CarStatus.getInstance(app).getMcu().sendInt( 0, 25,61);
				break;	
			// Takes the window down at once without animation, then blanks the screen through
			// blankSreen.
			case ACTION_BLACK:
				remove();
				blankSreen(true);	
				break;
			case ACTION_BRIGHTNESS:
				changeBrightness();
				break;
			// Volume down, volume up and mute share the MCU group (4, 0) and differ only in the
			// negative third value; the settings page uses -6 in the same group.
			case ACTION_VOLDOWN:
				CarStatus.getInstance(app).getMcu().sendInt( 4, 0, -2);
				break;
			case  ACTION_VOLUP:
				CarStatus.getInstance(app).getMcu().sendInt( 4, 0, -1);
				break;
			case ACTION_MUTE:
				CarStatus.getInstance(app).getMcu().sendInt( 4, 0, -5);
				break;
			// Reached from the 3-second auto-hide timer or from a standby or light long-press; it
			// closes the panel with its animation.
			case ACTION_HIDE:
				animRemove();
				Log.d("gdy"," ********************* animRemove()*********************");
				break;
			case ACTION_STANDBY:
				Log.d("standy", " ***** standby ********");
				RemoteTools mcu = CarStatus.getInstance(app).getMcu();
				mcu.sendInt(0,18,1);
				break;				
				
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sleeps 100 ms, then posts one up or down step, and repeats while Vol_UD is non-zero. The
	 * long-press listener returns false for the volume keys, so lifting the finger also delivers a
	 * click, which sets Vol_UD back to 0 and ends the loop. A 1-second hold therefore gives about
	 * ten steps.
	 */
	Runnable VolRun = new Runnable(){
		public void run()
		{	
			while(Vol_UD!=0)
			{	
				try {
					Thread.sleep(100);
					if(Vol_UD==1)
					{	
						mHandler.sendEmptyMessage(ACTION_VOLUP);
					}else if(Vol_UD==2)
					{
						mHandler.sendEmptyMessage(ACTION_VOLDOWN);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
	};	
	 /**
	  * Shows "mute" when mute_value is 1, otherwise the volume number; it does nothing until a
	  * main page has been built.
	  */
	 public static void show_Vol()
	 {	
		 Log.d("vol"," 22 CarStatus U_VOL = "+ CarStatus.vol_value +" mute_value = "+ CarStatus.mute_value);
		 if(txt_vol!=null)
		 {
			 if(CarStatus.mute_value == 1)	 txt_vol.setText("mute"); 
		     else  txt_vol.setText(""+CarStatus.vol_value); 
		 }
	 }
	 public static void VolLongChick(int Vol)
	{}
	
	/**
	 * A cell with no tag remembers itself and opens the apps page in select mode through the
	 * out-animation. A filled cell launches its intent and removes the window without animation.
	 */
	private OnClickListener shrtcutsListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v instanceof ShortcutView){
				ShortcutInfo info = (ShortcutInfo) v.getTag();
				if(info == null){
					appSelect = true;
					mShortcut = (ShortcutView) v;
					outMode = APP_ACTION;
					mCommon.startOutAnim();
				}else{
					app.startActivity(info.getIntent());
					remove();
				}
				
			}
		}
	};
	

	/**
	 * Only a filled cell is consumed: it is cleared and its database row deleted. An empty cell
	 * returns false, so the normal click follows and opens the app picker.
	 */
	private OnLongClickListener shortLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			if(v instanceof ShortcutView){
				ShortcutView shortcutView = (ShortcutView) v;
				ShortcutInfo shortcutInfo = (ShortcutInfo) shortcutView.getTag();
				if(shortcutInfo != null){
					mShortcut = (ShortcutView) v;
					shortcutView.deleteInfo();					
					setInfo(null, true);
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Shared by every page. The four page codes build that page, CLOSE_ACTION empties the frame
	 * and removes the window, and PREV_ACTION goes to prevMode.
	 */
	private AnimRelativeLayout.OnOutAnimLisenter mOutAnimLisenter = new AnimRelativeLayout.OnOutAnimLisenter() {

		@Override
		public void onOutAnimEnd() {
			Log.d("hide", "  *** 00 mOutAnimLisenter *** outMode = "+outMode);
			switch (outMode) {
			case NORM_ACTION:
				break;
			case BACK_ACTION:
			case APP_ACTION:
			case CUSTOM_ACTION:
			case SET_ACTION:
				gotoTarget(outMode);
				break;
			case CLOSE_ACTION:
				closeContent();
				remove();
				break;
			case PREV_ACTION:
				gotoTarget(prevMode);
				break;
			default:
				break;
			}
			// Reset so that an out-animation started without a new mode does nothing when it ends.
			outMode = NORM_ACTION;
		}
	};
	
	public void setOnAttacbLisenter(OnAttachLisenter lisenter){
		mAttachLisenter = lisenter;
	}
	
	public void setOnDetachedLisenter(OnDetachedLisenter lisenter){
		mDetachedLisenter = lisenter;
	}
	
	/**
	 * Every constructor ends here, so init runs once per instance.
	 */
	public JFloatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public JFloatLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JFloatLayout(Context context) {
		this(context,null);
	}
	
	/**
	 * On displays under 2000 px wide the panel height is the display height minus 60; for example,
	 * a 1024x600 display gives 540. Wider displays use the full height.
	 */
	public void init(Context context){
		Log.d("right"," 00 FloatLayout init");
		app = (TheApplication) context.getApplicationContext();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		Log.d("size"," 00 FloatLayout init getHeight = "+display.getHeight() + " screenWidth = "+screenWidth);
		if(screenWidth >= 2000){
			screenHeight = display.getHeight();
		}else{
			screenHeight = display.getHeight() - 60;
		}
		// initContent must run after screenHeight is known, because both layouts use it.
		initContent(context);
		initLayoutParams();
		setOnClickListener(this);
	}
	/**
	 * Builds the empty frame that pages go into; no page exists until addOnWindow or gotoTarget
	 * adds one.
	 */
	private void initContent(Context context){
		Log.d("size"," 00 Layout app.BtnSize = "+app.BtnSize + " app.BtnCale = "+app.BtnCale);
		mContent = new FrameLayout(context);
		Resources res = app.getResources();
		
		// The width truncates toward zero after scaling; for example, 300 px times a BtnCale of
		// 1.5 gives 450.
		lp_hidebtn=new FrameLayout.LayoutParams(
				(int) (res.getDimension(R.dimen.apps_view_width) * app.BtnCale),
				screenHeight);
		
		lp_hidebtn.gravity=Gravity.BOTTOM;
		if(!app.left_on)
			lp_hidebtn.gravity=Gravity.BOTTOM|Gravity.RIGHT;
		
		contentParams = new FrameLayout.LayoutParams(
				(int) (res.getDimension(R.dimen.apps_view_width) * app.BtnCale),
				screenHeight);
		contentParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		Log.d("hide","initContent   app.left_on = "+ app.left_on);
		
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		addView(mContent,lp_hidebtn);
		Log.d("hide","addView(mContent, lp_hidebtn) !!");
	}
	
	/**
	 * Inflates a fresh settings page on each call. Its buttons post handler messages or trigger
	 * page changes, and its attach callback refreshes the mute icon.
	 */
	private AnimRelativeLayout initSetting(LayoutInflater inflater){
		Log.d("hide", "  *** 00 initSetting *** ");
		LogCatUtils.ShowString("inflater====");
		RemoteTools mcu = CarStatus.getInstance(app).getMcu();
		View v = inflater.inflate(R.layout.fyt_touch_setting1, null);
		btn_vol = (TextView) v.findViewById(R.id.vol_setup);
		screenLight = (TextView) v.findViewById(R.id.screen_light);
		blackSc = (TextView) v.findViewById(R.id.btn_light);
		btn_standby = (TextView) v.findViewById(R.id.btn_standby);
		screenshot = (TextView) v.findViewById(R.id.screen_shot);
		ImageView back = (ImageView) v.findViewById(R.id.set_back);
		
		Log.d("hide", "  *** 01 initSetting *** ");
		
		
		OnClickListener mListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("hide", " *** onClick *** ");
				if (v == btn_vol) {
					
					mcu.sendInt(4, 0, -6);
				
				} else if (v == screenLight) {
					// Removing any queued copy before posting means taps within 50 ms of each
					// other produce one command.
					mHandler.removeMessages(ACTION_BRIGHTNESS);
					mHandler.sendEmptyMessageDelayed(ACTION_BRIGHTNESS, 50);
				} else if(v == back){
					// Back animates out the current page and rebuilds the main page when the
					// animation ends.
					outMode = BACK_ACTION;
					((AnimRelativeLayout)mContent.getChildAt(0)).startOutAnim();
				}
				else if (blackSc!=null&&v == blackSc) {
					mHandler.removeMessages(ACTION_BLACK);
					mHandler.sendEmptyMessageDelayed(ACTION_BLACK, 50);
				}
				else if(v == screenshot){
					// The flag is set before animRemove so that the window removal at the
					// animation's end does not call mDetachedLisenter; the screenshot's onDetached
					// then reports it and clears the flag.
					enableScreenshot = true;
					animRemove();
					ScreenShot shot = new ScreenShot(app);
					shot.setActionLisenter(new ScreenShot.ActionLisenter() {
						
						@Override
						public void onDetached() {
							if(enableScreenshot){
								if(mDetachedLisenter != null)
									mDetachedLisenter.onDetached();
							}
							enableScreenshot = false;
						}
						
						@Override
						public void onAttached() {
							
						}
					});
				
					shot.show();
				
				}
			}
		};
		Log.d("hide", "  *** 02 initSetting *** ");
		btn_vol.setOnClickListener(mListener);
		screenLight.setOnClickListener(mListener);
		screenshot.setOnClickListener(mListener);
		if(blackSc!=null)
		{
			blackSc.setOnClickListener(mListener);
		}
		back.setOnClickListener(mListener);
		
		Log.d("hide", "  *** 04 initSetting *** ");
		
		((AnimRelativeLayout)v).setOnAttache(new AnimRelativeLayout.OnAttacheLisenter() {
			
			@Override
			public void onAttache() {
				
				// The icon follows the stored mute value: 1 shows ring_off and any other value
				// shows ring_on.
				if (mcu != null) {
					vol = CarStatus.getInstance(app).getMute_value();
					int resId = vol == 1 ? R.drawable.ring_off : R.drawable.ring_on;
					Drawable drawable = app.getResources().getDrawable(resId);
					btn_vol.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			}
		});
		
		return (AnimRelativeLayout) v;
	}
	
	/**
	 * Inflates a fresh shortcut grid. The eight cells share the click and long-click listeners,
	 * and the centre cell returns to the main page.
	 */
	private AnimRelativeLayout initCommon(LayoutInflater inflater){
		View v = inflater.inflate(R.layout.fyt_touch_custom, null);
		shortcut_1 = (ShortcutView) v.findViewById(R.id.shortcut_1);
		shortcut_2 = (ShortcutView) v.findViewById(R.id.shortcut_2);
		shortcut_3 = (ShortcutView) v.findViewById(R.id.shortcut_3);
		shortcut_4 = (ShortcutView) v.findViewById(R.id.shortcut_4);
		shortcut_6 = (ShortcutView) v.findViewById(R.id.shortcut_6);
		shortcut_7 = (ShortcutView) v.findViewById(R.id.shortcut_7);
		shortcut_8 = (ShortcutView) v.findViewById(R.id.shortcut_8);
		shortcut_9 = (ShortcutView) v.findViewById(R.id.shortcut_9);
		
		shortcut_1.setOnClickListener(shrtcutsListener);
		shortcut_2.setOnClickListener(shrtcutsListener);
		shortcut_3.setOnClickListener(shrtcutsListener);
		shortcut_4.setOnClickListener(shrtcutsListener);
		shortcut_6.setOnClickListener(shrtcutsListener);
		shortcut_7.setOnClickListener(shrtcutsListener);
		shortcut_8.setOnClickListener(shrtcutsListener);
		shortcut_9.setOnClickListener(shrtcutsListener);
		
		v.findViewById(R.id.shortcut_5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closeCurrentContent(BACK_ACTION);
			}
		});
		
		shortcut_1.setOnLongClickListener(shortLongClickListener);
		shortcut_2.setOnLongClickListener(shortLongClickListener);
		shortcut_3.setOnLongClickListener(shortLongClickListener);
		shortcut_4.setOnLongClickListener(shortLongClickListener);
		shortcut_6.setOnLongClickListener(shortLongClickListener);
		shortcut_7.setOnLongClickListener(shortLongClickListener);
		shortcut_8.setOnLongClickListener(shortLongClickListener);
		shortcut_9.setOnLongClickListener(shortLongClickListener);
		
		((AnimRelativeLayout)v).setOnAttache(new AnimRelativeLayout.OnAttacheLisenter() {
			
			@Override
			public void onAttache() {
				// Any earlier queued refresh is dropped, so attaching several times in a row loads
				// the database once.
				mHandler.removeMessages(REFRESH_ICON);
				mHandler.sendEmptyMessageDelayed(REFRESH_ICON, 20);
			}
		});
		
		return (AnimRelativeLayout) v;
	}
	
	/**
	 * Maps each stored row's index to its cell, skipping shortcut_5: for example, index 5 goes to
	 * shortcut_6. Indices outside 1 to 8 are ignored, and cells with no row are left as they are.
	 */
	private void setShortcutIcons(){
		if (shortcutInfos != null && shortcutInfos.size() > 0) {
			Log.e(TAG, "----------------" + shortcutInfos.size());
			for (ShortcutInfo info : shortcutInfos) {
				int index = info.getIndex();
				if (index == 1) {
					shortcut_1.setCurrentInfo(info);
				} else if (index == 2) {
					shortcut_2.setCurrentInfo(info);
				} else if (index == 3) {
					shortcut_3.setCurrentInfo(info);
				} else if (index == 4) {
					shortcut_4.setCurrentInfo(info);
				} else if (index == 5) {
					shortcut_6.setCurrentInfo(info);
				} else if (index == 6) {
					shortcut_7.setCurrentInfo(info);
				} else if (index == 7) {
					shortcut_8.setCurrentInfo(info);
				} else if (index == 8) {
					shortcut_9.setCurrentInfo(info);
				}
				
			}
		}
	}
	
	/**
	 * Builds a fresh main page and posts the 3-second auto-hide, so an untouched panel closes by
	 * itself.
	 */
	private AnimRelativeLayout initMain(LayoutInflater inflater) {
		LogCatUtils.ShowString("infater");
		int res = R.layout.fyt_touch_main;
		app.getResources();

		mHandler.sendEmptyMessageDelayed(ACTION_HIDE, 3000);
		Layout_y = TheApplication.mScreenButton.getMovey();
		
		View v = inflater.inflate(res, null);
		
		// Volume keys start the repeat thread and return false, so the release click still
		// arrives. Standby and light keys blank the screen and return true, so no click follows.
		OnLongClickListener mainLongListener = new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				boolean flag = false;
				if(v != null){
					int code = v.getId();
					Log.d("gdy"," onLongClick  code = " + code);
					switch (code) {
						case R.id.vol_up:
							Vol_UD=1;
							new Thread(VolRun).start();
							// Cancels the auto-hide so the panel stays up during the repeat; the
							// release click posts a new one.
							mHandler.removeMessages(ACTION_HIDE);
							break;
						case R.id.vol_down:
							Vol_UD=2;
							new Thread(VolRun).start();
							mHandler.removeMessages(ACTION_HIDE);
							break;
						case R.id.btn_standby:
							
							// The hide message has no delay, so the out-animation starts first;
							// the blank message 50 ms later then removes the window outright.
							mHandler.removeMessages(ACTION_BLACK);
							mHandler.sendEmptyMessageDelayed(ACTION_BLACK, 50);
							mHandler.removeMessages(ACTION_HIDE);
							mHandler.sendEmptyMessage(ACTION_HIDE);
							flag=true;
							
							break;	
						case R.id.btn_light:
							mHandler.removeMessages(ACTION_BLACK);
							mHandler.sendEmptyMessageDelayed(ACTION_BLACK, 50);
							mHandler.removeMessages(ACTION_HIDE);
							mHandler.sendEmptyMessage(ACTION_HIDE);
							flag=true;
							break;
					}
				}
				return flag;
			}
		};
		
		
		// Every click restarts the 3-second auto-hide before acting.
		OnClickListener mainListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v != null) {
					int code = v.getId();
					Log.d("gdy"," onClick  code = " + code);
					mHandler.removeMessages(ACTION_HIDE);
					mHandler.sendEmptyMessageDelayed(ACTION_HIDE, 3000);
					switch (code) {
						case R.id.vol_up:
							{   
								// The first click after a long-press only stops the repeat, so
								// releasing the key does not add an extra step.
								if(Vol_UD!=0)Vol_UD=0;
								else {
									mHandler.removeMessages(ACTION_VOLUP);
									mHandler.sendEmptyMessageDelayed(ACTION_VOLUP, 50);
								}
								break;
							}
						case R.id.vol_down:
							{   if(Vol_UD!=0)Vol_UD=0;
							else {
								mHandler.removeMessages(ACTION_VOLDOWN);
								mHandler.sendEmptyMessageDelayed(ACTION_VOLDOWN, 50);
							}
							break;
							}
						case R.id.btn_home:
							mHandler.removeMessages(ACTION_HOME);
							mHandler.sendEmptyMessageDelayed(ACTION_HOME, 50);
							break;
						case R.id.btn_back:
							mHandler.removeMessages(ACTION_BACK);
							mHandler.sendEmptyMessageDelayed(ACTION_BACK, 50);
							break;
						// A short press on the standby key sends mute; a long press blanks the
						// screen instead.
						case R.id.btn_standby:
							LogCatUtils.ShowString("---=btn_ligth");
							mHandler.removeMessages(ACTION_MUTE);
							mHandler.sendEmptyMessageDelayed(ACTION_MUTE, 50);
							break;
						case R.id.btn_apps:
							// Opened from the main page, the app list is in launch mode rather
							// than picking a shortcut.
							appSelect = false;
							closeCurrentContent(APP_ACTION);
							break;
						case R.id.btn_navigtion:
							closeCurrentContent(CUSTOM_ACTION);
							break;
						case R.id.btn_setting:
							closeCurrentContent(SET_ACTION);
							break;
					}
				}
				
			}
		};
		
		v.findViewById(R.id.btn_standby).setOnLongClickListener(mainLongListener);
		v.findViewById(R.id.vol_up).setOnLongClickListener(mainLongListener);
		v.findViewById(R.id.vol_down).setOnLongClickListener(mainLongListener);
		
		v.findViewById(R.id.btn_standby).setOnClickListener(mainListener);
		v.findViewById(R.id.btn_home).setOnClickListener(mainListener);
		v.findViewById(R.id.btn_back).setOnClickListener(mainListener);
		v.findViewById(R.id.vol_up).setOnClickListener(mainListener);
		v.findViewById(R.id.vol_down).setOnClickListener(mainListener);
		v.findViewById(R.id.btn_apps).setOnClickListener(mainListener);
		v.findViewById(R.id.btn_navigtion).setOnClickListener(mainListener);
		v.findViewById(R.id.btn_setting).setOnClickListener(mainListener);
		
		txt_vol=(TextView) v.findViewById(R.id.vol_txt);
		show_Vol();
		return (AnimRelativeLayout) v;
	
	
	}
	/**
	 * Inflates a fresh apps page, links the list and its page indicator to each other, and fills
	 * the list each time the page attaches.
	 */
	private AnimRelativeLayout initApps(LayoutInflater inflater){
		View v = inflater.inflate(R.layout.fyt_touch_apps, null);
		Indicator indicator = (Indicator) v.findViewById(R.id.indicator2);
		
		apps_view = (AllApps) v.findViewById(R.id.all_apps_view);
		apps_view.setShortcutView(this);
		apps_view.setIndicator(indicator);
		indicator.setTarget(apps_view);	
		((AnimRelativeLayout) v).setOnAttache(new AnimRelativeLayout.OnAttacheLisenter() {
			
			@Override
			public void onAttache() {
				apps_view.show();
			}
		});
		return (AnimRelativeLayout)v;
	}
	
	/**
	 * Fills the window parameters: a 32-bit RGBA surface, full size, anchored at the bottom-left
	 * corner with no offset.
	 */
	private void initLayoutParams(){
		mParams = new WindowManager.LayoutParams();	
		// A priority-phone window with NOT_FOCUSABLE and NOT_TOUCH_MODAL covers the whole screen but
		// lets key focus stay with the app below. Touches outside this window's bounds go to the
		// window underneath.
		mParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		mParams.format = PixelFormat.RGBA_8888;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		mParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		mParams.x = 0;
		mParams.y = 0;
	}
	/**
	 * The attach listener is called before the superclass handles the attach.
	 */
	@Override
	protected void onAttachedToWindow() {
		if(mAttachLisenter != null){
			mAttachLisenter.onAttach();
		}
		super.onAttachedToWindow();
	}
	
	/**
	 * Skipped while a screenshot is pending, because the screenshot callback reports the detach
	 * instead.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if(!enableScreenshot)
		if(mDetachedLisenter != null){
			mDetachedLisenter.onDetached();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
	}
	
	
	/**
	 * Adds the window once per opening. The main page is built 100 ms later on this view's thread,
	 * after any leftover page is cleared.
	 */
	public void addOnWindow(){
		LogCatUtils.ShowString(">>>>>>>>>>>>>>>");
		Log.d("hide","  *** 00 addOnWindow *** isLoad = "+isLoad);
		if(!isLoad)
		{   
			isLoad = true;
			// A new opening starts on the main page, so Back from the grid returns there.
			prevMode = BACK_ACTION;
			mWindowManager.addView(this, mParams);
			mWindowManager.updateViewLayout(this, mParams);
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mContent.getChildCount() > 0){
						mContent.removeAllViews();
					}
					 mMain = initMain(LayoutInflater.from(app));
					Log.d("hide","  *** 01 addOnWindow *** isLoad = "+isLoad);
					mMain.setOnOutAnimLisenter(mOutAnimLisenter);
					mContent.addView(mMain,contentParams);
				}
			}, 100);
		}
	}
	
	/**
	 * Attaches the window with the given token; unlike the no-argument form it builds no page and
	 * leaves mContent and prevMode as they are.
	 */
	public void addOnWindow(IBinder token){
		if(!isLoad)
		{   
			isLoad = true;
			mParams.token = token;
			mWindowManager.addView(this, mParams);
			mWindowManager.updateViewLayout(this, mParams);
		}
	}
	
	/**
	 * Removal errors are caught and printed, so a second remove or a failed one does not throw.
	 */
	public void remove(){
		LogCatUtils.ShowString("==isLoad==="+isLoad);
		if(isLoad)
		{   
			isLoad = false;
			// A pending auto-hide belongs to this opening; left queued it would close the next one.
			mHandler.removeMessages(ACTION_HIDE);
			try {
				mWindowManager.removeView(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	
	public boolean isLoad(){
		return isLoad;
	}
	
	/**
	 * Replaces the single current page with v. The apps page gets new centred parameters of the
	 * same size, while other pages reuse contentParams. With zero or several children nothing
	 * changes.
	 */
	private void gotoView(View v){
		if(mContent.getChildCount() == 1){
			View current = mContent.getChildAt(0);
			mContent.removeView(current);
			if(v == mApps){
				Resources res=app.getResources();
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(
						(int) (res.getDimension(R.dimen.apps_view_width) * app.BtnCale),
						screenHeight);
				lp.gravity=Gravity.CENTER;
				mContent.addView(v,lp);
			}else{
				mContent.addView(v,contentParams);
			}
		}
	}
	
	
	
	private void closeContent(){
		if(mContent.getChildCount() != 0){
			mContent.removeAllViews();
		}
	}
	
	/**
	 * Animates the current page out and closes it when the animation ends; if there is no single
	 * page, it removes the window at once.
	 */
	public void animRemove(){
		LogCatUtils.ShowString("==isLoad==="+isLoad);
		if(isLoad){
			outMode = CLOSE_ACTION;
			if(mContent != null && mContent.getChildCount() == 1){
				AnimRelativeLayout chlid = (AnimRelativeLayout) mContent.getChildAt(0);
				chlid.startOutAnim();
			}else{
				remove();
			}
		}
	}
	
	/**
	 * Builds a fresh page for the action. prevMode follows outMode except after APP_ACTION or
	 * PREV_ACTION. For example, main, then grid (prevMode becomes CUSTOM), then an empty cell
	 * (APP, prevMode stays CUSTOM); a later PREV from the apps page then returns to the grid.
	 */
	private void gotoTarget(int action){
		Log.d("hide", "  *** 00 gotoTarget *** action = "+action);
		switch (action) {
		case BACK_ACTION:
			mMain = initMain(LayoutInflater.from(app));
			mMain.setOnOutAnimLisenter(mOutAnimLisenter);
			gotoView(mMain);
			break;
		case APP_ACTION:
			mApps = initApps(LayoutInflater.from(app));
			mApps.setOnOutAnimLisenter(mOutAnimLisenter);
			apps_view.setSelectMode(appSelect);
			gotoView(mApps);
			break;
		case CUSTOM_ACTION:
			mCommon = initCommon(LayoutInflater.from(app));
			mCommon.setOnOutAnimLisenter(mOutAnimLisenter);
			gotoView(mCommon);
			break;
		case SET_ACTION:
			mSetting = initSetting(LayoutInflater.from(app));
			mSetting.setOnOutAnimLisenter(mOutAnimLisenter);
			gotoView(mSetting);
			break;
		default:
			break;
		}
		if(outMode != APP_ACTION && outMode != PREV_ACTION){
			prevMode = outMode;
		}
	}
	/**
	 * Maps the remembered cell to its database index with the same 1-to-8 scheme as
	 * setShortcutIcons, or 0 for an unknown id. A long-click deletes the row using the cell's
	 * previous tag. Otherwise the cell shows info, and a new row is inserted when the cell had no
	 * tag or the existing row is updated.
	 */
	public void setInfo(ShortcutInfo info,boolean longclick){
		int id = mShortcut.getId();
		int index = 0;
		switch (id) {
		case R.id.shortcut_1:
			index = 1;
			break;
		case R.id.shortcut_2:
			index = 2;
			break;
		case R.id.shortcut_3:
			index = 3;
			break;
		case R.id.shortcut_4:
			index = 4;
			break;
		case R.id.shortcut_6:
			index = 5;
			break;
		case R.id.shortcut_7:
			index = 6;
			break;
		case R.id.shortcut_8:
			index = 7;
			break;
		case R.id.shortcut_9:
			index = 8;
			break;

		default:
			break;
		}
		int Index = index;
		ShortcutInfo mInfo = (ShortcutInfo) mShortcut.getTag();
		sInfo = info;
		if(longclick){
			app.btnDataBase.delete(mInfo, Index);
		}else{
			mShortcut.setCurrentInfo(sInfo);
			if (mInfo == null) {
				app.btnDataBase.insert(sInfo, Index);
			} else {
				app.btnDataBase.update(sInfo, Index);
			}
		}
	}
	
	
	
	/**
	 * Taps that reach the overlay itself close the panel with animation.
	 */
	@Override
	public void onClick(View v) {
			animRemove();
	}
	
	/**
	 * Sets the select mode on the apps list of the most recently built apps page.
	 */
	public void setAppMode(boolean b){
		apps_view.setSelectMode(b);
	}
	
	/**
	 * Records the target and animates out the current page; the listener switches pages once the
	 * animation ends. A page must be present.
	 */
	public void closeCurrentContent(int tobe){
		outMode = tobe;
		((AnimRelativeLayout)mContent.getChildAt(0)).startOutAnim();
	}
	/**
	 * With true, sends (0, 16, 1) to the MCU and closes the panel. With false, shows a
	 * full-screen, fully transparent overlay window.
	 */
	private void blankSreen(boolean val) {
		LogCatUtils.showBoolean(val);
		final RemoteTools mcu = CarStatus.getInstance(app).getMcu();
		
		if (val) {
			mcu.sendInt(0, 16, 1);
			animRemove();
		} else {
			if (extartTouch == null) {
				try {
					mWindowManager.removeView(extartTouch);
					extartTouch = null;
				} catch (IllegalArgumentException e) {
					extartTouch = null;
					Log.e(TAG, "blankScreen not removed!");
					e.printStackTrace();
				}
			}
			extartTouch = null;
			if (extartTouch == null) {
				extartTouch = new BlackView(app);
				extartTouch.setBackgroundColor(Color.parseColor("#00000000"));
				extartTouch.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							mWindowManager.removeView(v);
							mcu.sendInt(0, 16, 0);
						} catch (Exception e) {
							Log.e(TAG, "blankScreen not removed!");
							e.printStackTrace();
						}
					}
				});
			}
			// The overlay window covers the full screen as a priority-phone window with a
			// translucent format. A click removes it and sends the MCU command with 0 after the 1
			// sent on entry.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			try {
				mWindowManager.addView(extartTouch, lp);
				((BlackView)extartTouch).setWindowManager(mWindowManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
	
	
	/**
	 * Reads the system brightness setting and returns 0 if the read fails.
	 */
	public int getScreenBrightness(Context context) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
			resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
	   		 e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * Scales a 0 to 255 value to the window's 0 to 1 range, so 128 gives about 0.502. It also
	 * stores the value in the system setting and notifies that setting's observers.
	 */
	public void setBrightness(int brightness) {
		mParams.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		mWindowManager.updateViewLayout(this, mParams);
		ContentResolver resolver = app.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	    resolver.notifyChange(uri, null);
	}
	
	/**
	 * Brightness changes go to the MCU as (0, 10, -3) rather than through the system setting.
	 */
	public void changeBrightness(){
		RemoteTools mcu = CarStatus.getInstance(app).getMcu();
		mcu.sendInt( 0, 10,-3);
	}
	
	/**
	 * Same read as the public method, but falls back to 255 when the setting cannot be read.
	 */
	private int getScreenBrightness() {
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(
					app.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return screenBrightness;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Callback run when the panel's window attaches.
	 */
	public interface OnAttachLisenter{
		void onAttach();
	}
	
	/**
	 * Callback run when the panel's window detaches, unless a screenshot is pending.
	 */
	public interface OnDetachedLisenter{
		void onDetached();
	}
}
