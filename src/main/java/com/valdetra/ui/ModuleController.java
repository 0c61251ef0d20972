/*
 * Base for controllers that also act as refresh listeners and own a RemoteTools object that the
 * subclass sets up.
 */
package com.valdetra.ui;

import android.content.Context;

import com.valdetra.remote.Callback;
import com.valdetra.remote.RemoteTools;

public abstract class ModuleController extends ViewController implements Callback.OnRefreshLisenter {
	
	protected RemoteTools mRemoteTools;
	
	public ModuleController(Context context) {
		super(context);
		// This runs before subclass field initializers, which then overwrite anything it assigned
		// to those same fields.
		initRemoteTools();
	}

	public abstract void initRemoteTools();
	
}
