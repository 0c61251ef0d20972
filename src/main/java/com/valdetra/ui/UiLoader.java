/*
 * Base for the factory UiCreater uses to turn UiItems into views. creatUiPage makes containers,
 * creatUiItem makes leaves, and getViewController names the controller that is told when a page
 * loads.
 */
package com.valdetra.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valdetra.parse.UiItem;

public abstract class UiLoader {
	
	protected Context mContext;
	
	protected UiCreater uiCreater;
	
	public UiLoader(Context context) {
		this.mContext = context.getApplicationContext();
		
	}

	/**
	 * Called from UiCreater.setUiLoader to set up the back link.
	 */
	public void setUiLoader(UiCreater uiLoader) {
		if (this.uiCreater != uiLoader) {
			this.uiCreater = uiLoader;
		}
	}
	
	public void release() {};
	
	public abstract FrameLayout creatUiPage(UiItem page);
	
	public abstract View creatUiItem(UiItem item);
	
	public abstract ViewController getViewController();
	
}
