/*
 * Chooses where drawables come from: the value 1 gives an AssetsManager, and any other value gives
 * a new ResourceManager rather than the shared getInstance one.
 */
package com.valdetra.ui.img;

import android.content.Context;

public class IconManagerFactory {
	
	// 1 － 本程序的assets
	// 其他 － ResourceManager
	public static IconManager create(Context context, boolean isSupport, int drawableFromWhere) {
		IconManager iconManager = null;
		switch (drawableFromWhere) {
		case 1:
			iconManager = new AssetsManager(context);
			break;
		default:
			iconManager = new ResourceManager(context); 
			break;
		}
		return iconManager;
	}
}
