/*
 * Builds Android view trees from the UiItem tree kept in a UiDataCache. A UiLoader makes each
 * container and leaf view, an IconManager sets backgrounds, and each named view is stored in a
 * name map. setUiLoader must run first, since it links the loader to this creator and fetches the
 * IconManager that styling needs. By default names go to the shared mViews read by findViewByName,
 * and after each page the loader's ViewController gets onLoadedUi.
 */
package com.valdetra.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdetra.parse.UiDataCache;
import com.valdetra.parse.UiItem;
import com.valdetra.ui.img.IconManager;
import com.valdetra.ui.img.ResourceManager;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.util.HashMap;

public class UiCreater {
	
	Context mContext;
	
	/**
	 * 加载 ui文件使用 loader
	 */
	UiLoader uiLoader;
	/**
	 * 按 UiItem 名称缓存对应的 View
	 */
	HashMap<String, View> mViews = new HashMap<String, View>();
	/**
	 * ui 资源管理类
	 */
	IconManager mIconManager;
	
	/**
	 * ui 缓存管理类
	 */
	UiDataCache uiCache;
	/**
	 * statusbar 高度
	 */
	int statusHeight = 0;
	
	public UiCreater(Context context, UiDataCache ui) {
		this.uiCache = ui;
		this.mContext = context;
	}
	
	public View findViewByName(String name) {
		return !mViews.containsKey(name) ? null : mViews.get(name);
	}

	public IconManager getIconManager() {
		return mIconManager;
	}
	
	public void setStatusHeight(int statusHeight) {
		this.statusHeight = statusHeight;
	}
	
	public void setUiLoader(UiLoader uiLoader) {
		// Only a new loader is linked; the IconManager is fetched on the first loader and kept.
		if (this.uiLoader != uiLoader) {
			this.uiLoader = uiLoader;
			uiLoader.setUiLoader(this);
			
			if (mIconManager == null) {
				mIconManager = ResourceManager.getInstance(mContext);
			}
		}
	}
	
	public ViewGroup loadPageUi(String name, boolean top){
		return loadPageUi(null, name, mViews, top, false);
	}
	
	public ViewGroup loadPageUi(String uiflie,String name, boolean top) {
		return loadPageUi(uiflie, name, mViews, top, false);
	}
	
	/**
	 * This mViews parameter hides the field, so a caller's map, such as the one LoadHoldView
	 * passes, gets this page's names and the shared lookup does not see them.
	 */
	public ViewGroup loadPageUi(String uifile, String name, HashMap<String, View> mViews, boolean top, boolean itemView){
		
		JLog.logcatTime(true, "============== loadPageUi  start uifile : " + uifile + " Ui Item name : " +name);
		
		if(uiLoader == null) return null;
		
		UiItem page = null;
		
		if (StrUtils.isEmpty(uifile)) {
			page = uiCache.getUiItemAt(name);
		}else {
			page = uiCache.findItem(uifile, name);
		}
		
		JLog.e("============== loadPageUi name = " + name + " UiItem page = " + page);
		
		// A page without children yields null, so only containers can be loaded as pages.
		if (page == null || page.getChildCount() <= 0) {
			return null;
		}
		
		ViewGroup pageView = null;
		
		if(pageView == null){
			pageView = creatLayut(page, mViews, itemView);
			// The loader may make no page, and then there is none to style.
			if (pageView == null) return null;
			
			if (page.getVisible() != UiItem.UI_VISIBLITY_VISIBLE)
				pageView.setVisibility(page.getVisible());
			
			String[] vec = page.getDrawable();
			// 获取状态背景 vec > 1 ? 状态选择器背景 ： 普通背景
			boolean stateDrawable = vec != null && vec.length > 1;
			
			mIconManager.loadBackground(pageView, page, stateDrawable);
			
			int[] array = page.getPadding();
			
			// Top pages sit below the status bar: padding {8,10,8,0} with statusHeight 48 gives
			// top padding 58, and no padding gives (0,48,0,0).
			if(array != null)
				pageView.setPadding(array[0], top ? array[1] + statusHeight : array[1], array[2], array[3]);
			else if(top)
				pageView.setPadding(0, statusHeight, 0, 0);
			
			if(!StrUtils.isEmpty(page.name)){
				JLog.e("===== put view name == " + page.name);
				mViews.put(page.name,pageView);
			}
		}
		
		if(pageView != null){
			ViewController controller = uiLoader.getViewController();
			// When no file was given, the cache's current file is reported.
			if(controller != null)controller.onLoadedUi(uifile == null ? uiCache.getmCurr() : uifile, name);
		}
		
		JLog.logcatTime(false, "============== loadPageUi"+ " end " + name);
		
		return pageView;
	}
	
	/**
	 * Recurses depth-first: children that have their own children become nested containers, and
	 * the others become leaves from the loader. Null items or views are skipped. Each kept child
	 * is styled, added in order and stored by name, with a later duplicate replacing the earlier
	 * one.
	 */
	private ViewGroup creatLayut(UiItem layout, HashMap<String, View> mViews, boolean itemView){
		ViewGroup group = uiLoader.creatUiPage(layout);
		
		if (!itemView)init(group, layout);
		
		if(group == null)return null;
		
	
		for(int i = 0, count = layout.getChildCount(); i < count; i++){
			UiItem childLayout = layout.getChildAt(i);
			
			if(childLayout == null)continue;
			
			View child;
			if(childLayout.getChildCount() > 0){
				child = creatLayut(childLayout, mViews,false);
			} else{
				child = uiLoader.creatUiItem(childLayout);
			}
			
			if(child == null)continue;
			
			init(child,childLayout);
			group.addView(child);
			if(!StrUtils.isEmpty(childLayout.name)){
				JLog.e("===== put view name == " + childLayout.name);
				mViews.put(childLayout.name, child);
			}
		}
		return group;
	}

	/**
	 * Uses a state selector background when the item has more than one drawable, and reads the
	 * padding array as left, top, right, bottom.
	 */
	void init(View v,UiItem item){
		if(v != null){
			String[] vec = item.getDrawable();
			boolean b = vec != null && vec.length > 1;
			mIconManager.loadBackground(v, item, b);
			
			FrameLayout.LayoutParams lp = item.getLayoutParams();
			if (item.getVisible() != UiItem.UI_VISIBLITY_VISIBLE)
				v.setVisibility(item.getVisible());
			
			int[] array = item.getPadding();
			if(array != null)
				v.setPadding(array[0], array[1], array[2], array[3]);
			
			if (lp != null) {
				v.setLayoutParams(lp);
			}
		}
	}

	/**
	 * load pageName all layout to holdView
	 */
	public HoldView LoadHoldView(String pageName) {
		return LoadHoldView(null, pageName);
	}
	
	/**
	 * When nothing loads, the HoldView still comes back, with a null content view.
	 */
	public HoldView LoadHoldView(String uifile, String pageName) {
		HoldView holdView = new HoldView();
		
		ViewGroup content = loadPageUi(uifile, pageName, holdView.getViews(), false, true);
		holdView.setContentView(content);
		
		return holdView;
	}
	
	/**
	 * Only the direct children are detached; the shared name map keeps its entries.
	 */
	public void release(View view) {
		JLog.e("release release release view");
		
		if(view instanceof ViewGroup){
			ViewGroup grop = (ViewGroup) view;
			// 从后往前移除，避免索引因移除而错位
			for(int i = grop.getChildCount() - 1 ; i >= 0 ; i--){
				View v = grop.getChildAt(i);
				
				if(v != null){
					grop.removeView(v);
				}
			}
		}
		
		System.gc();
		
		if (mViews != null) {
			JLog.e("mViews size == " + mViews.size());
		}
	}
	
}
