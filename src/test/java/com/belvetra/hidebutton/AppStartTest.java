package com.belvetra.hidebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.belvetra.car.CarStatus;
import com.valdetra.remote.McuStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsReadsItsConfigurationAndBindsTheMcu() {
		TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
		McuStub mcu = McuStub.install(app);
		assertSame(app, TheApplication.app);
		assertNotNull(TheApplication.mLayout);
		assertEquals(TheApplication.BUTTON_DEFAULT_SIZE, app.BtnSize);
		assertFalse(app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).contains("BtnSize"));

		Shadows.shadowOf(Looper.getMainLooper()).idle();
		CarStatus car = CarStatus.getInstance(app);
		assertNotNull(car.getMcu());
		car.getMcu().sendInt(0, 25, 3);
		assertEquals(1, mcu.commands.size());
	}
}
