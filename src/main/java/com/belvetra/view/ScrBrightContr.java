/*
 * A clickable text view that dims the screen. A click lays a transparent full-screen window over
 * everything with its window brightness near zero. Tapping that window raises the level to 200/255
 * and removes the window. saveBright instead writes the system-wide brightness setting.
 */
package com.belvetra.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScrBrightContr extends TextView implements View.OnClickListener{
	private static final String TAG = "ScrBrightContr";
	private WindowManager mWindowManager;
	private FrameLayout layout ;
	private Context mcContext = null;
	public ScrBrightContr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mcContext=context;
	}

	public ScrBrightContr(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcContext=context;
	}

	public ScrBrightContr(Context context) {
		super(context);
		this.mcContext=context;
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Fetched once, on the first attach, and reused for adding and removing the overlay.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
			
		}
		this.setOnClickListener(this);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@Override
	public void onClick(View v) {
		// The overlay and its tap listener are created once and reused by later clicks.
		if(layout==null){
			layout = new FrameLayout(this.getContext());
			layout.setBackgroundColor(0);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast holds because the overlay was added through the window manager with
					// WindowManager.LayoutParams.
					WindowManager.LayoutParams lp= (WindowManager.LayoutParams) layout.getLayoutParams();
					lp.screenBrightness = 200f/255f;
					layout.setLayoutParams(lp);
					// removeView throws IllegalArgumentException if the overlay is not attached;
					// the exception is caught and printed.
					try{
					mWindowManager.removeView(layout);
					}catch (IllegalArgumentException e){
						
				    e.printStackTrace();
					}
					
				}
			});
		}
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.RGBA_8888);
		
		// screenBrightness runs from 0 to 1, so 1/255 is the lowest nonzero level, applied while
		// this window is shown.
		mParams.screenBrightness = 1.0f/255f;
		mWindowManager.addView(layout, mParams);
	}
	
	public void saveBright(int n){
		
		ContentResolver resolver = mcContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// SCREEN_BRIGHTNESS takes values from 0 to 255; notifyChange tells observers of that
		// setting to read it again.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, n);
		resolver.notifyChange(uri, null);
		
	}
}
