/*
 * Robolectric tests of application start-up. The first test checks the application object, its
 * static layout and its default button size before anything is saved. It then calls CarHost.start
 * so that CarStatus's MCU client can be seen forwarding a command to the McuStub. The second test
 * saves settings, reloads them, and checks the Setting screen's check boxes and that the button
 * reaches a window.
 */
package com.belvetra.hidebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belvetra.car.CarHost;
import com.belvetra.car.CarStatus;
import com.valdetra.remote.McuStub;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsReadsItsConfigurationAndBindsTheMcu() {
		TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
		assertSame(app, TheApplication.app);
		assertNotNull(TheApplication.mLayout);
		assertEquals(TheApplication.BUTTON_DEFAULT_SIZE, app.BtnSize);
		// The default size is held in memory but has not yet been written to the "screenbutton"
		// preferences.
		assertFalse(app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).contains("BtnSize"));

		// This runs after the checks above, so those checks see the state that Robolectric's
		// start-up left, not the reset one.
		McuStub mcu = CarHost.start();
		CarStatus car = CarStatus.getInstance(app);
		assertNotNull(car.getMcu());
		car.getMcu().sendInt(0, 25, 3);
		// One sendInt reaches the McuStub as exactly one recorded command.
		assertEquals(1, mcu.commands.size());
	}

	@Test
	public void settingShowsTheSavedSettingsAndTheButtonIsOnAWindow() {
		TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
		CarHost.start();
		// commit() writes synchronously, so the getConfiguration call below reads these values.
		app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).edit()
				.putBoolean("leftOn", false).putBoolean("nerver_hide", true).putBoolean("Autostartup", false).commit();
		app.getConfiguration();

		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertTrue(((CheckBox) setting.findViewById(R.id.btnstats)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.btnleft)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.autostats)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.nothide)).isChecked());
		// With leftOn false, the side row shows the boot_showright text.
		assertEquals(app.getString(R.string.boot_showright), ((TextView) setting.findViewById(R.id.text_left)).getText());

		// The test expects startServices to load the shared button and attach it to a window.
		Start.startServices(app);
		assertTrue(TheApplication.mScreenButton.isLoaded());
		assertTrue(TheApplication.mScreenButton.isAttachedToWindow());
	}
}
