/*
 * A BottomDialog whose window, after the parent's onCreate, gets the TYPE_PRIORITY_PHONE window
 * type, the FLAG_ALT_FOCUSABLE_IM flag and bottom-centre gravity. Its theme callback, config path
 * and view setup are all left empty.
 */
package com.valdetra.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.valdetra.theme.JResources;

public class OverlayDialog extends BottomDialog{

	public OverlayDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public OverlayDialog(Context context, int theme) {
		super(context, theme);
	}
	public OverlayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public void onThemeChanged(JResources res) {
		
	}

	@Override
	public String getUiConfigPath() {
		return null;
	}

	@Override
	public void setupViews() {
		
	}

}
