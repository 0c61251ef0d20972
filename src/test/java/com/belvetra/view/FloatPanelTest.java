/*
 * Robolectric tests of the floating button and its panel. They cover taps, drags and long presses
 * on the button; the panel's main, apps, shortcut and settings pages; the commands each control
 * sends to the McuStub and the reports the panel answers; reversing; and screenshots. Each test
 * first starts ButtonService with START so that TheApplication's shared button and panel exist.
 * Time is moved forward with the main looper's clock, or with paused Choreographer frames. Many
 * steps idle 400 ms after a page change or a close before checking.
 */
package com.belvetra.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.belvetra.car.CarHost;
import com.belvetra.hidebutton.ButtonService;
import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.hidebutton.db.BTNDataBase;
import com.belvetra.utils.ShortcutInfo;
import com.valdetra.remote.McuStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
	McuStub mcu;
	JFloatView button;
	JFloatLayout panel;

	@Before
	public void startButton() {
		mcu = CarHost.start();
		// Creates the service and delivers START, then runs the looper so the button is on its
		// window before the test reads it.
		Robolectric.buildService(ButtonService.class, new Intent(ButtonService.ACTION_START)).create().startCommand(0, 1);
		CarHost.idle();
		button = TheApplication.mScreenButton;
		panel = TheApplication.mLayout;
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs everything due by then, so posted
		// delays and animations advance without real waiting.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Frames that come only as the clock goes, 15 ms apart, as a display gives them. */
	static void frames(int count) {
		// The pause stays set after this call returns, so later idle calls in the same test also
		// deliver frames only by the clock.
		ShadowChoreographer.setPaused(true);
		for (int i = 0; i < count; i++) {
			idle(15);
		}
	}

	/** A finger down, then up after the given time, at the same place. */
	static void press(View v, long ms) {
		long down = SystemClock.uptimeMillis();
		// Both events share down as their start time, so the press length the button sees is the
		// idle time in between.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	void openPanel() {
		// A 100 ms press counts as a tap, and the 200 ms after it lets the panel open.
		press(button, 100);
		idle(200);
	}

	@Test
	public void tapOpensThePanelOnTheMainPageWhichClosesAfterThreeSeconds() {
		// button_y is the resting height that the button must return to after the panel closes.
		int y = (int) TheApplication.app.getResources().getDimension(R.dimen.button_y);
		idle(400);
		assertTrue(button.isLoaded());
		assertEquals(y, button.getMovey());
		openPanel();
		assertTrue(panel.isLoad());
		assertTrue(panel.isAttachedToWindow());
		assertFalse(button.isLoaded());
		assertNotNull(panel.findViewById(R.id.btn_home));

		// 3.5 s with no touch is past the three-second limit, so the panel leaves its window and
		// the button comes back at the same height.
		idle(3500);
		assertFalse(panel.isLoad());
		assertFalse(panel.isAttachedToWindow());
		assertTrue(button.isLoaded());
		assertTrue(button.isAttachedToWindow());
		assertEquals(y, button.getMovey());

		openPanel();
		// A click on the panel closes it. Frames then run one at a time, at most 60, until the
		// button is loaded again.
		panel.performClick();
		for (int i = 0; i < 60 && !button.isLoaded(); i++) {
			frames(1);
		}
		assertFalse(panel.isLoad());
		assertTrue(button.isLoaded());
		// A tap while the button still slides back in opens the panel again.
		frames(6);
		press(button, 100);
		// 30 frames, 450 ms, give the panel time to open.
		frames(30);
		assertTrue(panel.isAttachedToWindow());
		assertFalse(button.isLoaded());
		// No animator moved the removed window: a device's animator throws there, this host's logs it.
		assertEquals(0, ShadowLog.getLogsForTag("PropertyValuesHolder").size());
	}

	/** Raw and local y are the same in these events, so the finger goes down at y 10. */
	static MotionEvent touch(long down, long time, int action, int y) {
		return MotionEvent.obtain(down, time, action, 10, y, 0);
	}

	@Test
	public void dragMovesTheButtonAndReleaseSlidesItToTheNearestEdge() {
		long down = SystemClock.uptimeMillis();
		// The finger goes down at y 10, then moves in 50 px steps from 60 to 560, 16 ms apart.
		button.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 10));
		for (int y = 60; y <= 560; y += 50) {
			button.dispatchTouchEvent(touch(down, down + y, MotionEvent.ACTION_MOVE, y));
			idle(16);
		}
		// The last move to 560, less the down point of 10, puts the button at y 550.
		assertEquals(550, button.getMovey());
		button.dispatchTouchEvent(touch(down, down + 600, MotionEvent.ACTION_UP, 560));
		idle(400);
		assertEquals(0, button.getMovex());
		// After release the button slides to x 0 and its y becomes 520 (600 − 80), not 550.
		assertEquals(600 - 80, button.getMovey());
		assertFalse(panel.isLoad());
	}

	int[] last() {
		// The newest command that the McuStub recorded, as its int array.
		return mcu.commands.get(mcu.commands.size() - 1);
	}

	/**
	 * Clicks a panel control, waits 60 ms, and checks that the last recorded command equals the
	 * given ints.
	 */
	void clickMain(int id, int... command) {
		panel.findViewById(id).performClick();
		idle(60);
		assertArrayEquals(command, last());
	}

	@Test
	public void mainPageButtonsSendTheirCommandsAndVolumeReportsShow() throws Exception {
		openPanel();
		clickMain(R.id.btn_home, 0, 25, 3);
		clickMain(R.id.btn_back, 0, 25, 4);
		clickMain(R.id.btn_standby, 4, 0, -5);
		clickMain(R.id.vol_up, 4, 0, -1);
		clickMain(R.id.vol_down, 4, 0, -2);

		TextView vol = (TextView) panel.findViewById(R.id.vol_txt);
		assertEquals("mute", vol.getText().toString());
		// Two reports on module 4, code 3 with 0 and then code 2 with 17, should leave the volume
		// text at 17.
		mcu.report(4, 3, 0);
		mcu.report(4, 2, 17);
		idle(10);
		assertEquals("17", vol.getText().toString());

		int before = mcu.commands.size();
		// The long click starts repeating the vol_up command. The test waits in real time with
		// Thread.sleep as well as idling the looper, and the plain click afterwards stops the
		// repeat.
		panel.findViewById(R.id.vol_up).performLongClick();
		Thread.sleep(700);
		idle(10);
		panel.findViewById(R.id.vol_up).performClick();
		Thread.sleep(250);
		idle(100);
		int repeated = mcu.commands.size() - before;
		// There must be at least three repeats, the last being vol_up's command; after a further
		// wait the count must not grow.
		assertTrue("repeats " + repeated, repeated >= 3);
		assertArrayEquals(new int[] { 4, 0, -1 }, last());
		Thread.sleep(250);
		idle(100);
		assertEquals(before + repeated, mcu.commands.size());
	}

	/** Installs launcher apps and tells the app, as a package install does. */
	static void installApps(int count) {
		TheApplication app = TheApplication.app;
		for (int i = 0; i < count; i++) {
			ComponentName cn = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
			Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
		}
		// A single ADDED broadcast, naming only the first package, is expected to refresh the
		// whole list.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app0")));
		idle(10);
	}

	void openPage(int id) {
		openPanel();
		panel.findViewById(id).performClick();
		idle(400);
	}

	/** The grid item of the app at the position on the grid's current page (0 is back). */
	View gridItem(AllApps apps, int position) {
		// Each AllApps child is one page, and a page's children are its grid items.
		return ((ViewGroup) apps.getChildAt(apps.getCurScreen())).getChildAt(position);
	}

	@Test
	public void appGridPagesTheLaunchersAppsAndStartsOne() {
		installApps(20);
		openPage(R.id.btn_apps);
		AllApps apps = (AllApps) panel.findViewById(R.id.all_apps_view);
		// 20 installed apps plus the one already there make 21. Page one holds 15 apps plus the
		// back item (16 items), and page two holds the other 6 plus back (1 + 21 − 15 = 7).
		assertEquals(2, apps.getPageNum());
		assertEquals(16, ((GridView) apps.getChildAt(0)).getAdapter().getCount());
		assertEquals(1 + 21 - 15, ((GridView) apps.getChildAt(1)).getAdapter().getCount());

		Indicator indicator = (Indicator) panel.findViewById(R.id.indicator2);
		// The indicator places its markers when it is first drawn on the screen.
		indicator.draw(new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888)));
		// A tap 10 px right of the indicator's middle selects the second page.
		long t = SystemClock.uptimeMillis();
		int second = indicator.getWidth() / 2 + 10;
		indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, second, 10, 0));
		indicator.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, second, 10, 0));
		assertEquals(1, apps.getCurScreen());

		// A 250 px drag to the right over one second, followed by a second of idle, returns to the
		// first page.
		apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
		apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 350, 100, 0));
		apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 350, 100, 0));
		idle(1000);
		assertEquals(0, apps.getCurScreen());

		// Item 0 is back, and clicking it returns to the main page.
		gridItem(apps, 0).performClick();
		idle(400);
		assertNotNull(panel.findViewById(R.id.btn_home));

		panel.findViewById(R.id.btn_apps).performClick();
		idle(400);
		apps = (AllApps) panel.findViewById(R.id.all_apps_view);
		ShortcutInfo first = (ShortcutInfo) gridItem(apps, 1).getTag();
		gridItem(apps, 1).performClick();
		// Starting an app from the grid launches its activity, closes the panel and brings the
		// button back.
		assertEquals(first.getComponentName(), Shadows.shadowOf(TheApplication.app).getNextStartedActivity().getComponent());
		idle(400);
		assertFalse(panel.isLoad());
		assertTrue(button.isLoaded());
	}

	@Test
	public void shortcutSlotsAreFilledStartedAndEmptiedThroughTheDatabase() {
		installApps(3);
		openPage(R.id.btn_navigtion);
		// The tapped slot opens the app grid; the app picked there fills the slot.
		panel.findViewById(R.id.shortcut_6).performClick();
		idle(400);
		AllApps apps = (AllApps) panel.findViewById(R.id.all_apps_view);
		ShortcutInfo picked = (ShortcutInfo) gridItem(apps, 2).getTag();
		gridItem(apps, 2).performClick();
		idle(400);

		List<ShortcutInfo> rows = TheApplication.app.btnDataBase.query();
		assertEquals(1, rows.size());
		// shortcut_6 is stored with index 5, because slot 5 is skipped and holds no shortcut.
		assertEquals(5, rows.get(0).getIndex());
		assertEquals(picked.getComponentName(), rows.get(0).getComponentName());

		panel.animRemove();
		idle(400);
		// A fresh BTNDataBase shows that the slot is filled from the stored row, not from memory.
		TheApplication.app.btnDataBase = new BTNDataBase(TheApplication.app);
		openPage(R.id.btn_navigtion);
		ShortcutView slot = (ShortcutView) panel.findViewById(R.id.shortcut_6);
		assertEquals(picked.getComponentName(), ((ShortcutInfo) slot.getTag()).getComponentName());
		assertNull(panel.findViewById(R.id.shortcut_1).getTag());

		// Clicking a filled slot starts its app and closes the panel at once, with no idle needed.
		slot.performClick();
		assertEquals(picked.getComponentName(), Shadows.shadowOf(TheApplication.app).getNextStartedActivity().getComponent());
		assertFalse(panel.isLoad());
		idle(100);
		// A new opening starts from the main page: Back from the grid returns there.
		openPage(R.id.btn_apps);
		gridItem((AllApps) panel.findViewById(R.id.all_apps_view), 0).performClick();
		idle(400);
		assertNotNull(panel.findViewById(R.id.btn_home));
		panel.animRemove();
		idle(400);

		openPage(R.id.btn_navigtion);
		slot = (ShortcutView) panel.findViewById(R.id.shortcut_6);
		// A long click on a filled slot is handled, empties the slot and deletes the row; query
		// then returns null, not an empty list.
		assertTrue(slot.performLongClick());
		assertNull(slot.getTag());
		assertNull(TheApplication.app.btnDataBase.query());
	}

	@Test
	public void settingsPanelSendsItsCommandsAndTakesAScreenshot() throws Exception {
		mcu.report(4, 3, 0);
		openPage(R.id.btn_setting);
		TextView mute = (TextView) panel.findViewById(R.id.vol_setup);
		// After module 4 code 3 reported 0, the mute control shows the ring_on icon.
		assertEquals(R.drawable.ring_on, Shadows.shadowOf(mute.getCompoundDrawables()[1]).getCreatedFromResId());
		clickMain(R.id.vol_setup, 4, 0, -6);
		clickMain(R.id.screen_light, 0, 10, -3);
		// set_back returns to the main page.
		panel.findViewById(R.id.set_back).performClick();
		idle(400);
		assertNotNull(panel.findViewById(R.id.btn_home));

		panel.findViewById(R.id.btn_setting).performClick();
		idle(400);
		// btn_light sends its command and closes the panel; a long press on btn_standby on the
		// main page is expected to send the same command.
		clickMain(R.id.btn_light, 0, 16, 1);
		idle(400);
		assertFalse(panel.isLoad());
		openPanel();
		panel.findViewById(R.id.btn_standby).performLongClick();
		idle(60);
		assertArrayEquals(new int[] { 0, 16, 1 }, last());

		idle(400);
		openPage(R.id.btn_setting);
		// The click puts a ScreenShot view on a window. The loop keeps the last such view that
		// Robolectric's WindowManager holds, and its ScreenshotDir is redirected before the 900 ms
		// idle.
		panel.findViewById(R.id.screen_shot).performClick();
		File dir = Files.createTempDirectory("shots").toFile();
		WindowManager wm = (WindowManager) TheApplication.app.getSystemService(Context.WINDOW_SERVICE);
		ScreenShot shot = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			shot = v instanceof ScreenShot ? (ScreenShot) v : shot;
		}
		shot.ScreenshotDir = dir.getPath();
		idle(900);
		assertFalse(shot.isAttachedToWindow());
		assertFalse(panel.isLoad());
		assertTrue(button.isLoaded());
		// The last broadcast sent is expected to announce the screenshot.
		assertEquals("com.valdetra.floatbtn.screenshot", Shadows.shadowOf(TheApplication.app).getBroadcastIntents()
				.get(Shadows.shadowOf(TheApplication.app).getBroadcastIntents().size() - 1).getAction());
		// The file may appear after the idle has finished, so the test polls up to 50 × 100 ms for
		// it.
		for (int i = 0; i < 50 && dir.list().length == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, dir.list().length);
		// The name is five numbers joined by underscores plus .png, and it starts with the current
		// month, 1 to 12, since Calendar months count from 0.
		assertTrue(dir.list()[0], dir.list()[0].matches("\\d+_\\d+_\\d+_\\d+_\\d+\\.png"));
		assertTrue(dir.list()[0], dir.list()[0].startsWith((Calendar.getInstance().get(Calendar.MONTH) + 1) + "_"));
	}

	@Test
	public void reversingTakesTheButtonAndPanelOffUntilItEnds() {
		openPanel();
		// Not reversing: the open panel stays.
		mcu.report(0, 12, 0);
		idle(400);
		assertTrue(panel.isLoad());
		// Code 12 with 1 closes the panel and takes the button off, and while it lasts even a SHOW
		// start command does not bring the button back.
		mcu.report(0, 12, 1);
		idle(400);
		assertFalse(panel.isLoad());
		assertFalse(button.isLoaded());
		Robolectric.buildService(ButtonService.class, new Intent(ButtonService.ACTION_SHOW)).create().startCommand(0, 2);
		idle(100);
		assertFalse(button.isLoaded());

		// Code 12 with 0 brings the button back and clears isBackCar.
		mcu.report(0, 12, 0);
		idle(100);
		assertTrue(button.isLoaded());
		assertFalse(TheApplication.isBackCar);

		// Module 7 code 1018 with 1 turns airShow on and saves it, but only after more than one
		// second and within 2.1 s.
		mcu.report(7, 1018, 1);
		idle(1000);
		assertFalse(TheApplication.app.airShow);
		idle(1100);
		assertTrue(TheApplication.app.airShow);
		assertTrue(TheApplication.app.getSharedPreferences("screenbutton", Context.MODE_PRIVATE).getBoolean("airShow", false));
	}

	@Test
	public void eachStoredRowFillsTheSlotOfItsIndexSkippingTheBackSlot() {
		installApps(1);
		ShortcutInfo app = TheApplication.app.getAppsList().get(0);
		// Stores eight rows, with indexes 1 to 8, all for the same app.
		for (int index = 1; index <= 8; index++) {
			TheApplication.app.btnDataBase.insert(app, index);
		}
		openPage(R.id.btn_navigtion);
		// Indexes 1–4 go to shortcut_1–4 and indexes 5–8 go to shortcut_6–9, skipping shortcut_5.
		int[] slots = { R.id.shortcut_1, R.id.shortcut_2, R.id.shortcut_3, R.id.shortcut_4, R.id.shortcut_6,
				R.id.shortcut_7, R.id.shortcut_8, R.id.shortcut_9 };
		for (int i = 0; i < slots.length; i++) {
			assertEquals(i + 1, ((ShortcutInfo) panel.findViewById(slots[i]).getTag()).getIndex());
		}
	}

	@Test
	public void gridPagesHoldFifteenAppsEach() {
		openPage(R.id.btn_apps);
		AllApps apps = (AllApps) panel.findViewById(R.id.all_apps_view);
		List<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		for (int i = 0; i < 15; i++) {
			list.add(TheApplication.app.getAppsList().get(0));
		}
		// 15 apps fill one page; a sixteenth opens a second page holding that app plus back, 2
		// items.
		apps.setApps(list);
		assertEquals(1, apps.getPageNum());
		list.add(list.get(0));
		apps.setApps(list);
		assertEquals(2, apps.getPageNum());
		assertEquals(2, ((GridView) apps.getChildAt(1)).getAdapter().getCount());

		// Back to one page while on the second: the one marker left is lit.
		apps.snapToScreen(1);
		list.remove(15);
		apps.setApps(list);
		Indicator indicator = (Indicator) panel.findViewById(R.id.indicator2);
		Bitmap shown = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(shown));
		// The indicator's middle pixel must match the middle pixel of the lit bar drawable.
		Bitmap lit = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.indicator_lightbar);
		assertEquals(lit.getPixel(lit.getWidth() / 2, lit.getHeight() / 2),
				shown.getPixel(indicator.getWidth() / 2, indicator.getHeight() / 2));
	}

	@Test
	public void onlyAReleaseWithinHalfASecondIsATap() {
		// Presses of 700 ms and 1500 ms leave the panel closed and 450 ms opens it, so the tap
		// limit lies between 450 and 700 ms.
		press(button, 700);
		idle(200);
		assertFalse(panel.isLoad());
		press(button, 1500);
		idle(200);
		assertFalse(panel.isLoad());
		press(button, 450);
		idle(200);
		assertTrue(panel.isLoad());
	}
}
