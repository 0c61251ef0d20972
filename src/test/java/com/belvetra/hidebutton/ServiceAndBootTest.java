/*
 * Robolectric tests of ButtonService's start actions, of the boot, locale, package and screen
 * broadcasts, and of low memory. Each test begins with CarHost.start, which clears the statics
 * that earlier tests left, and then creates a ButtonService. Creating the service alone is
 * expected to load the button. Results are read from TheApplication's fields, from the
 * "screenbutton" preferences, and from Robolectric's record of started and stopped services.
 */
package com.belvetra.hidebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.belvetra.car.CarHost;
import com.belvetra.view.JFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndBootTest {
	TheApplication app;
	ButtonService service;

	@Before
	public void start() {
		app = (TheApplication) RuntimeEnvironment.getApplication();
		CarHost.start();
		// Only create() runs here, with no start command, so the first test sees what service
		// creation alone does.
		service = Robolectric.buildService(ButtonService.class).create().get();
	}

	/**
	 * Sends the action straight to onStartCommand, checks that it returns START_STICKY, and
	 * reports whether the shared button is loaded afterwards; a null button counts as not shown.
	 */
	boolean shown(String action) {
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(action), 0, 1));
		return TheApplication.mScreenButton != null && TheApplication.mScreenButton.isLoaded();
	}

	@Test
	public void createdTheServiceShowsTheButtonAndStoresTheStatusBarHeight() {
		assertTrue(TheApplication.mScreenButton.isLoaded());
		assertTrue(app.StatusBarHeight > 0);
		assertEquals(app.StatusBarHeight, app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).getInt("StatusBarHeight", 0));
	}

	@Test
	public void eachActionFollowsItsFlag() {
		// At first HIDE leaves the button loaded; once hideEndle is set, the same action unloads
		// it and SHOW loads it again.
		assertTrue(shown(ButtonService.ACTION_HIDE));
		app.hideEndle = true;
		assertFalse(shown(ButtonService.ACTION_HIDE));
		assertTrue(shown(ButtonService.ACTION_SHOW));
		// UPGRADE unloads the button, and START loads it again.
		assertFalse(shown(ButtonService.UPGRADE));
		assertTrue(shown(ButtonService.ACTION_START));

		// The button is removed first, so each result below shows whether the action loads it
		// anew.
		TheApplication.mScreenButton.remove();
		// With Autostartup off, neither the service-up action nor an unknown action string loads
		// the button; with it on, both do.
		app.Autostartup = false;
		assertFalse(shown(ButtonService.ACTION_SERVIER_UP));
		assertFalse(shown("ButtonService"));
		app.Autostartup = true;
		assertTrue(shown(ButtonService.ACTION_SERVIER_UP));
		TheApplication.mScreenButton.remove();
		assertTrue(shown("ButtonService"));

		// With button_on false, even SHOW and START leave the button unloaded.
		app.button_on = false;
		TheApplication.mScreenButton.remove();
		assertFalse(shown(ButtonService.ACTION_SHOW));
		assertFalse(shown(ButtonService.ACTION_START));
	}

	@Test
	public void bootReceiverSavesStartsTheServiceAndFollowsTheLocale() {
		// Cleared so that getNextStartedService below sees only services started by the boot
		// broadcasts.
		Shadows.shadowOf(app).clearStartedServices();
		app.BtnSize = 130;
		app.Autostartup = false;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcast receivers run on the main looper, so it has to be idled after each send.
		CarHost.idle();
		// The boot receiver saves the in-memory BtnSize even when Autostartup is off and no
		// service is started.
		assertEquals(130, app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).getInt("BtnSize", 0));
		assertNull(Shadows.shadowOf(app).getNextStartedService());
		app.Autostartup = true;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		CarHost.idle();
		assertEquals(ButtonService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

		int before = app.getAppsList().size();
		// After the locale change the test expects the app list to be rebuilt one entry longer,
		// and the button to take the right-side background because left_on is false.
		addLauncherApp("com.example.maps");
		app.left_on = false;
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		CarHost.idle();
		assertEquals(before + 1, app.getAppsList().size());
		JFloatView button = TheApplication.mScreenButton;
		assertEquals(R.drawable.hide_btn_r, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/**
	 * Registers a launcher activity (MAIN with the LAUNCHER category) in Robolectric's package
	 * manager so that a later query finds it; it sends no broadcast.
	 */
	void addLauncherApp(String pkg) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	@Test
	public void appListFollowsPackagesAndLowMemorySavesAndStops() throws InterruptedException {
		// Built at start off the main thread.
		for (int i = 0; i < 100 && app.getAppsList() == null; i++) {
			// Polls at most 100 times 50 ms, five seconds in all, for the list to appear.
			Thread.sleep(50);
		}
		assertEquals(1, app.getAppsList().size());
		addLauncherApp("com.example.radio");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
		CarHost.idle();
		assertEquals(2, app.getAppsList().size());
		// The activity is removed before the REMOVED broadcast, so the rebuilt list no longer
		// finds it.
		Shadows.shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.radio", "com.example.radio.Main"));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.radio")));
		CarHost.idle();
		assertEquals(1, app.getAppsList().size());

		Shadows.shadowOf(app).clearStartedServices();
		// Screen off and then on are expected to start the service twice: first with HIDE aimed at
		// this app's package, then with START.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		CarHost.idle();
		Intent hide = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(ButtonService.ACTION_HIDE, hide.getAction());
		assertEquals(app.getPackageName(), hide.getPackage());
		assertEquals(ButtonService.ACTION_START, Shadows.shadowOf(app).getNextStartedService().getAction());

		// onLowMemory is expected to save indexSize and stop ButtonService.
		app.indexSize = 70;
		app.onLowMemory();
		assertEquals(70, app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).getInt("indexSize", 0));
		assertEquals(ButtonService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
