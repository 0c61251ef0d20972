package com.valdetra;

import android.os.Bundle;

import com.valdetra.ui.UiLoader;

/** The caller's screen: the "main" page of its UI file. */
public class CallerActivity extends BaseActivity {
	CallerLoader loader;

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		gotoPage("main", uiLoader());
	}

	@Override
	public void setupViews() {
	}

	@Override
	public UiLoader uiLoader() {
		// Built once and kept, so the page and the test's activity.loader reach the same
		// controller.
		if (loader == null) {
			loader = new CallerLoader(this);
		}
		return loader;
	}

	@Override
	public String uiName() {
		return "ui_test";
	}
}
