/*
 * Image slot that holds one ShortcutInfo or nothing. setCurrentInfo() shows the shortcut's icon
 * and stores the info as the view tag. deleteInfo() clears both. A long click clears the slot, but
 * only when it is filled. The current_null flag decides in onDraw() whether the empty or the
 * filled background is drawn.
 */
package com.belvetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.utils.ShortcutInfo;

public class ShortcutView extends ImageView implements View.OnLongClickListener  {
	private final static boolean DEBUG = true;
	private final static String TAG = "ShortcutView";
	private ShortcutInfo currentInfo = null;
	/**
	 * This flag, not a null check on currentInfo, is what onLongClick() and onDraw() test, so it
	 * must be updated together with the info.
	 */
	private boolean current_null = true;
	private Context mContext;
	private TheApplication app = null;
	public ShortcutView(Context context) {
		super(context);
		initView(context);
	}

	public ShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		app = (TheApplication)mContext.getApplicationContext();
		// The tag starts out null, so code reading tags sees an empty slot.
		setTag(currentInfo);
	}

	public void onClick(View v) {
		
	}

	@Override
	public boolean onLongClick(View v) {
		// The click is consumed only when the slot is filled; on an empty slot it returns false.
		if(current_null==false){
			deleteInfo();
			return true;
		}
		return false;
	}
	/**
	 * current must not be null, since toString() and getIcon() are called on it.
	 */
	public void setCurrentInfo(ShortcutInfo current) {
		this.currentInfo = current;
		if(DEBUG)Log.i(TAG, currentInfo.toString());
		setTag(this.currentInfo);
		current_null = false;
		setImageDrawable(current.getIcon());
		invalidate();
	}
	public void deleteInfo() {
		this.current_null = true;
		this.currentInfo = null;
		setTag(this.currentInfo);
		setImageDrawable(null);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is picked on each draw from the flag, so deleteInfo() and
		// setCurrentInfo() only need to invalidate.
		if (current_null) {
			setBackgroundResource(R.drawable.favor_null);
		} else {
			setBackgroundResource(R.drawable.shortcut_selector);
		}
		super.onDraw(canvas);
	}

}
