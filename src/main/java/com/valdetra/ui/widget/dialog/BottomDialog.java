package com.valdetra.ui.widget.dialog;

import android.content.Context;

/** A dialog whose page sits full width at the bottom. */
public abstract class BottomDialog extends BaseDialog {

	public BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// This is set after super returns, so BaseDialog's constructor still sees its default
		// mode, not 1.
		mode = 1;
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		mode = 1;
	}

	public BottomDialog(Context context) {
		super(context);
		mode = 1;
	}
}
