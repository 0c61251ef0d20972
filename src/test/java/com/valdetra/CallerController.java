/*
 * A test controller that links to the MCU through RemoteTools for module 4 and keeps what it is
 * told, so tests can assert on it: a refresh stores its first int as volume, and a loaded page is
 * stored as "uifile/pageName".
 */
package com.valdetra;

import android.content.Context;

import com.valdetra.remote.RemoteTools;
import com.valdetra.ui.ModuleController;

/** The caller's controller: its MCU link, and what it was told. */
public class CallerController extends ModuleController {
	public String loaded;
	/**
	 * Stays -1 until the first refresh arrives; onRefresh reads ints[0], so an empty array would
	 * throw there.
	 */
	public int volume = -1;

	public CallerController(Context context) {
		super(context);
	}

	@Override
	public void initRemoteTools() {
		mRemoteTools = new RemoteTools(mContext);
		mRemoteTools.enableModule(4, new int[] { 2 });
		mRemoteTools.addRefreshLisenter(4, this, 2);
		mRemoteTools.bind();
	}

	@Override
	public void onRefresh(int code, int[] ints, float[] floats, String[] strings) {
		volume = ints[0];
	}

	@Override
	public void onLoadedUi(String uifile, String pageName) {
		loaded = uifile + "/" + pageName;
	}

	public RemoteTools tools() {
		return mRemoteTools;
	}
}
