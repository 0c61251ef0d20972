package com.valdetra;

import com.valdetra.remote.McuStub;

/** The library's caller in tests: its application, started by Robolectric for each test. */
public class CallerApp extends BaseApplication {
	public McuStub mcu;

	@Override
	public void onPreCreateApplicartion() {
		// Each test is a new process to the caller: drop the singletons the last one left.
		AppController.mInstance = null;
		AppController.mScale = -1;
		try {
			for (String[] f : new String[][] { { "com.valdetra.ui.img.ResourceManager", "instance" },
					{ "com.valdetra.theme.ThemeManager", "mInstance" } }) {
				java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			// A renamed class or field fails every test here instead of carrying state over from
			// the last one.
			throw new IllegalStateException(e);
		}
		// Installed before the activity starts, so the test reads every command the widgets send
		// from mcu.
		mcu = McuStub.install(this);
	}

	@Override
	public void onRemoved(String pkg) {
	}
}
