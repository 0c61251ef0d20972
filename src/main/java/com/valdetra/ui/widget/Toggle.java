package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A two-state widget that tells its listener when the user flips it. */
public abstract class Toggle extends JView {

	public interface OnToggleListener {
		void onToggle(boolean on);
	}

	// No initializer: subclasses set it from init(Context), which runs inside the super constructor.
	protected OnToggleListener mListener;

	public Toggle(Context context) {
		super(context);
	}

	public Toggle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Abstract: each subclass keeps its own state, and it decides whether setting it reaches
	 * mListener.
	 */
	public abstract void setCheck(boolean check);

	public abstract boolean isCheck();
}
