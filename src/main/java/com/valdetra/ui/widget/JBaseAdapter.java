/*
 * Base list adapter whose subclasses name a UI description file and an item layout. Registering an
 * observer readies that file's data through the AppController first. getHoldView then reuses a
 * row's HoldView or builds one through the controller's UiCreater.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.valdetra.AppController;
import com.valdetra.theme.JResources;
import com.valdetra.ui.HoldView;
import com.valdetra.ui.UiCreater;
import com.valdetra.utils.JTools;
import com.valdetra.utils.StrUtils;

public abstract class JBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected AppController controller;
	
	public JBaseAdapter(Context context) {
		this.mContext = context;
		controller = JTools.getAppController(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) { // 加载当前加装JsonData
		// The data is readied before the observer is attached, so it is in place when the list
		// starts asking for views.
		if (!StrUtils.isEmpty(uiFile())) {
			controller.readyUiData(uiFile());
			controller.readyUiData(null);
		}
		super.registerDataSetObserver(observer);
	}

	protected abstract String uiFile();
	
	protected abstract String itemLayout();
	
	/** 根据id获取文字信息 */
	protected String getStr(String string) {
		JResources res = controller.getResources();
		return res.getString(string);
	}
	
	/** 获取Item　View */
	protected HoldView getHoldView(View convertView) {
		if (StrUtils.isEmpty(itemLayout())) {
			new RuntimeException("JBaseAdapter itemLayout Can't empty !!") ;
		}
		HoldView holdView = null;
		UiCreater uiCreater = controller.uiCreater;
		// Reuse only works if the caller stored the HoldView as the row's tag; a tag of any other
		// type fails the cast.
		if (convertView != null) {
			holdView = (HoldView) convertView.getTag();
		}
		if (holdView == null) {
			// With no uiFile, the layout is loaded by name alone; otherwise it is loaded from
			// within that file.
			if (StrUtils.isEmpty(uiFile())) {
				holdView = uiCreater.LoadHoldView(itemLayout());
			} else {
				holdView = uiCreater.LoadHoldView(uiFile(), itemLayout());
			}
		}
		return holdView;
	}
}
