/*
 * Robolectric tests of the Setting screen. A click on a row flips its check box, changes the live
 * button or panel, and writes the "screenbutton" preferences, which getConfiguration reads back.
 * The file also checks the one-shot hide-button system property, the size and transparency pop-ups
 * with their SeekBars, and where a drawn JProgressBar places its knob.
 */
package com.belvetra.hidebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemProperties;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvetra.car.CarHost;
import com.belvetra.view.JFloatView;
import com.belvetra.view.JProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	TheApplication app;
	SharedPreferences prefs;

	@Before
	public void start() {
		app = (TheApplication) RuntimeEnvironment.getApplication();
		CarHost.start();
		prefs = app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE);
	}

	/**
	 * The services start after the screen is set up, so TheApplication.mScreenButton is loaded
	 * when the tests read it.
	 */
	Setting openSetting() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		Start.startServices(app);
		return setting;
	}

	static boolean checked(Setting s, int id) {
		return ((CheckBox) s.findViewById(id)).isChecked();
	}

	@Test
	public void eachRowFlipsItsBoxTakesEffectAndIsSaved() {
		Setting s = openSetting();
		JFloatView button = TheApplication.mScreenButton;
		assertTrue(button.isLoaded());

		// The first click unchecks the box, unloads the button and saves button_on false; the
		// second click loads the button again.
		s.findViewById(R.id.show_set).performClick();
		assertFalse(checked(s, R.id.btnstats));
		assertFalse(button.isLoaded());
		assertFalse(prefs.getBoolean("button_on", true));
		s.findViewById(R.id.show_set).performClick();
		assertTrue(button.isLoaded());

		s.findViewById(R.id.show_left).performClick();
		assertFalse(prefs.getBoolean("leftOn", true));
		assertEquals(app.getString(R.string.boot_showright), ((TextView) s.findViewById(R.id.text_left)).getText());
		assertEquals(R.drawable.hide_btn_r, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());
		// Moved to the right edge, the button's x is 1024 minus its own width.
		assertEquals(1024 - button.getWidth(), button.getMovex());
		// The panel's content is the layout's last child; on the right side its gravity becomes
		// bottom-right.
		FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) TheApplication.mLayout
				.getChildAt(TheApplication.mLayout.getChildCount() - 1).getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, content.gravity);

		s.findViewById(R.id.open_set).performClick();
		s.findViewById(R.id.nerver_hide).performClick();
		s.findViewById(R.id.air_hide).performClick();
		assertFalse(prefs.getBoolean("Autostartup", true));
		assertTrue(prefs.getBoolean("nerver_hide", false));
		assertTrue(prefs.getBoolean("airShow", false));

		// The opposite values are set in memory first, so the checks prove that getConfiguration
		// reloads them from the preferences.
		app.left_on = app.Autostartup = true;
		app.hideEndle = app.airShow = false;
		app.getConfiguration();
		assertFalse(app.left_on);
		assertFalse(app.Autostartup);
		assertTrue(app.hideEndle);
		assertTrue(app.airShow);
	}

	@Test
	public void theHideButtonPropertyOverridesShowButtonOnce() {
		// A property value of 0 forces button_on off and 1 forces it on, each applied by the next
		// getConfiguration call.
		SystemProperties.set("persist.syu.hidebtn", "0");
		app.getConfiguration();
		assertFalse(app.button_on);
		// Reset to 0xff, read as 255 (no override) by the device's parser; Robolectric's reads decimal only.
		assertEquals("0xff", SystemProperties.get("persist.syu.hidebtn"));
		SystemProperties.set("persist.syu.hidebtn", "1");
		app.getConfiguration();
		assertTrue(app.button_on);
	}

	/**
	 * Clicks the row, takes the newest pop-up that Robolectric recorded, and checks that it is
	 * showing and has the expected title.
	 */
	PopupWindow openAdjust(Setting s, int row, int title) {
		s.findViewById(row).performClick();
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(s.getString(title), ((TextView) popup.getContentView().findViewById(R.id.abjust_title)).getText());
		return popup;
	}

	@Test
	public void sizeAndTransparencyBarsSaveAndApplyTheirValues() {
		Setting s = openSetting();
		JFloatView button = TheApplication.mScreenButton;
		// The button's window starts at an alpha of 80 out of 255.
		assertEquals(80 / 255f, ((WindowManager.LayoutParams) button.getLayoutParams()).alpha, 0.001f);

		PopupWindow popup = openAdjust(s, R.id.btnsize, R.string.str_size);
		SeekBar bar = (SeekBar) popup.getContentView().findViewById(R.id.abar);
		// Runs posted work so the bar holds its starting position, 53, before it is read and
		// moved.
		CarHost.idle();
		assertEquals(53, bar.getProgress());
		bar.setProgress(100);
		CarHost.idle();
		// At bar position 100 the saved size is 120 and the scale is 1.2. The panel content widens
		// too: its width is apps_view_width × 1.2, cut to an int.
		assertEquals(120, prefs.getInt("BtnSize", 0));
		assertEquals(100, prefs.getInt("indexSize", 0));
		assertEquals(1.2f, app.BtnCale, 0.001f);
		View content = TheApplication.mLayout.getChildAt(TheApplication.mLayout.getChildCount() - 1);
		assertEquals((int) (app.getResources().getDimension(R.dimen.apps_view_width) * 1.2f), content.getLayoutParams().width);

		// A Back key press, down then up, on the content view closes the pop-up.
		popup.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());

		popup = openAdjust(s, R.id.btnalpha, R.string.str_alpha);
		bar = (SeekBar) popup.getContentView().findViewById(R.id.abar);
		CarHost.idle();
		bar.setProgress(100);
		CarHost.idle();
		assertEquals(100, prefs.getInt("indexAlpha", 0));
		// At bar position 100, BtnAlpha is 0.56 of MAX_ALPHA cut to an int, and the window's alpha
		// becomes BtnAlpha / 255.
		assertEquals((int) (0.56f * TheApplication.MAX_ALPHA), prefs.getInt("BtnAlpha", 0));
		assertEquals(app.BtnAlpha / 255f, ((WindowManager.LayoutParams) button.getLayoutParams()).alpha, 0.001f);

		// A drawn alpha line keeps the value it is given and puts its knob where 120 of 230 lies.
		JProgressBar line = new JProgressBar(s);
		((ViewGroup) s.findViewById(android.R.id.content)).addView(line);
		line.layout(0, 0, 220, 40);
		line.setApp(app);
		line.setObjform(1);
		line.draw(new Canvas(Bitmap.createBitmap(220, 40, Bitmap.Config.ARGB_8888)));
		line.setProgress(120);
		assertEquals(120, line.getProgress());
		// This canvas has no bitmap; Robolectric's shadow records the drawing calls made on it.
		Canvas drawn = new Canvas();
		line.Drawing(drawn);
		// Worked: (120 / 230 − 0.1) × 200 / 0.7 + 10 ≈ 0.4217 × 285.7 + 10 ≈ 130.5 px on the 220
		// px line; the test reads the knob as the third circle drawn.
		assertEquals((120 / 230f - 0.1f) * 200 / 0.7f + 10, Shadows.shadowOf(drawn).getDrawnCircle(2).centerX, 0.5f);
	}
}
