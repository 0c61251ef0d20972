package com.belvetra.car;

import android.os.Looper;

import com.belvetra.hidebutton.TheApplication;
import com.valdetra.remote.McuStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test host: clears the statics that a test before left, binds a fresh MCU stand-in. */
public class CarHost {

	/** The application as Robolectric started it, its CarStatus connected to a new stand-in. */
	public static McuStub start() {
		// Statics outlive a test within the same JVM, so each test resets them before it starts.
		CarStatus.mInstance = null;
		CarStatus.vol_value = 0;
		CarStatus.mute_value = 1;
		TheApplication.mScreenButton = null;
		TheApplication.isBackCar = false;
		McuStub mcu = McuStub.install(RuntimeEnvironment.getApplication());
		// Runs the main-looper work that install queued, such as the service connection, before
		// the test acts.
		idle();
		return mcu;
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
