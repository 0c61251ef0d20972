/*
 * Base view for the widgets. The constructors call init(Context), which subclasses extend, to
 * fetch the AppController, and init(UiItem) copies the item's flag and action. With an action set
 * and no long-click listener, a touch clicks as soon as it is pressed rather than on release.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdetra.AppController;
import com.valdetra.parse.UiItem;
import com.valdetra.utils.JTools;

public class JView extends View {

	protected AppController appController;
	protected int flag;
	int action = 0;

	public JView(Context context) {
		super(context);
		init(context);
	}

	public JView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		appController = JTools.getAppController(context);
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}

	public void init(UiItem item) {
		setFlag(item.getExtra1());
		setAction(item.getAction());
	}

	boolean longClick = false;

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		if (l != null) {
			longClick = true;
		}
		super.setOnLongClickListener(l);
	}

	/**
	 * Posted on press to clear the pressed look 200 ms later, even while the finger is still down.
	 */
	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			if (isPressed()) {
				setPressed(false);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean val = true;
		// A long-click listener or an action of 0 falls back to standard View handling, which
		// clicks on release.
		if (longClick || action == 0) {
			val = super.onTouchEvent(event);
			return val;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);			
			performClick();
			postDelayed(refresh, 200);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isPressed()) {
				setPressed(false);
			}
			break;
		}
		// Always true here, so the rest of the gesture reaches this view.
		return val;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void setAction(int action) {
		// UNDEFINED stands for "no action"
		this.action = action == AppController.UNDEFINED ? 0 : action;
	}

	public int getAction() {
		return action;
	}

}
