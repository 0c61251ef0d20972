/*
 * Holds one loaded page: its root container, a name-to-view map and a free tag.
 * UiCreater.LoadHoldView fills the live map returned by getViews, then sets the root.
 */
package com.valdetra.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class HoldView {
	
	ViewGroup contentView;
	
	HashMap<String, View> mViews = new HashMap<String, View>();
	
	Object tag;
	
	public void setContentView(ViewGroup contentView) {
		this.contentView = contentView;
	}
	
	public ViewGroup getContentView() {
		return contentView;
	}
	
	public HashMap<String, View> getViews() {
		return mViews == null ? new HashMap<String, View>() : mViews;
	}
	
	public void addView(String name,View v){
		if (mViews == null) {
			mViews = new HashMap<String, View>();
		}
		
		// The first view stored under a name stays; later views with the same name are dropped.
		if(!mViews.containsKey(name)){
			mViews.put(name, v);
		}
	}
	
	public View findViewByName(String name){ 
		return mViews == null ? null : mViews.get(name);
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public Object getTag() {
		return tag;
	}
}
