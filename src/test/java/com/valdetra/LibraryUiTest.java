/*
 * Acts as the library's caller in Robolectric, through CallerApp, CallerActivity, CallerLoader and
 * the ui_test UI file. The tests check page building at scaled rects, theme lookups and their
 * fallbacks, theme packages coming and going, the commands widgets send to the McuStub, dialogs,
 * and view-switching animations. Before each test, open() starts the activity and settle() lets
 * background loads land. frames() stands in for the display, drawing the window once per 17 ms of
 * main-looper time so animations advance. Sent commands are read from the shared list
 * app.mcu.commands.
 */
package com.valdetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdetra.anim.JAnimation;
import com.valdetra.anim.JStubAnimation;
import com.valdetra.theme.JResources;
import com.valdetra.theme.Theme;
import com.valdetra.theme.ThemeManager;
import com.valdetra.parse.UiItem;
import com.valdetra.ui.UiCreater;
import com.valdetra.ui.widget.JCheckBox;
import com.valdetra.ui.widget.JSeekBar;
import com.valdetra.ui.widget.JSwitchView;
import com.valdetra.ui.widget.JTextView;
import com.valdetra.ui.widget.JViewPager;
import com.valdetra.ui.widget.JViewStub;
import com.valdetra.ui.widget.MTextView;
import com.valdetra.ui.widget.Slider;
import com.valdetra.ui.widget.Toggle;
import com.valdetra.ui.widget.dialog.CustomDialog;
import com.valdetra.ui.widget.dialog.OverlayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the library's caller: its application, activity, loader and UI file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallerApp.class)
public class LibraryUiTest {
	CallerApp app;
	CallerActivity activity;

	@Before
	public void open() {
		app = (CallerApp) RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so the "main" page has been
		// built before settle() runs.
		activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		settle();
	}

	/** Backgrounds are loaded on the library's worker thread, then set on the main thread. */
	static void settle() {
		try {
			// The fixed 200 ms sleep gives the worker thread time to finish. idle() then runs the
			// main-thread posts it left, so a load that takes longer would land after this
			// returns.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks a view up by its name in the UI file, through the activity.
	 */
	View view(String name) {
		return activity.findViewByName(name);
	}

	@Test
	public void thePageIsBuiltFromTheUiFileAtItsScaledRects() {
		// The scale is checked first because the asserted margin of 20 and width of 300 are the
		// scaled values.
		assertEquals(2f, AppController.getScale(), 0.001f);
		JTextView title = (JTextView) view("title");
		assertEquals("Radio", title.getText());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) title.getLayoutParams();
		assertEquals(20, lp.leftMargin);
		assertEquals(300, lp.width);
		assertSame(title.getParent(), view("main"));
		// Set by CallerController.onLoadedUi, which shows that the loader's controller was told
		// about the page.
		assertEquals("ui_test/main", activity.loader.controller.loaded);
		// getCurrent() gives the drawable now shown, so the check works whether the background is
		// a bare ColorDrawable or a container holding one.
		assertEquals(0xFF203040, ((ColorDrawable) view("main").getBackground().getCurrent()).getColor());
		assertEquals(0xFF3366CC, ((ColorDrawable) view("play").getBackground().getCurrent()).getColor());
	}

	@Test
	public void namesResolveThroughTheThemeWithFallbacks() {
		JResources res = app.getConfig().getResources();
		assertEquals("Radio", res.getString("radio_title"));
		// Fallbacks: an unknown string name comes back as the name itself, and an unknown colour
		// gives opaque black. A literal "#102030" is read with full alpha, an unknown dimension
		// gives UNDEFINED, an unknown drawable gives null, and an unknown integer or boolean gives
		// the default passed in.
		assertEquals("no_such", res.getString("no_such"));
		assertEquals(0xFF00BCD4, app.getConfig().getColor("accent"));
		assertEquals(0xFF102030, res.getColor("#102030"));
		assertEquals(0xFF000000, res.getColor("no_such"));
		assertEquals(12f, app.getConfig().getDimension("gap"), 0.001f);
		assertEquals(AppController.UNDEFINED, app.getConfig().getDimension("no_such"), 0.001f);
		assertEquals(0xFF3366CC, ((ColorDrawable) app.getConfig().getDrawable("tile")).getColor());
		assertNull(res.getDrawable("no_such"));
		assertEquals(3, res.getInteger("retries", 0));
		assertEquals(7, res.getInteger("no_such", 7));
		assertTrue(res.getBoolean("night", false));
		assertTrue(res.getBoolean("no_such", true));

		final List<JResources> heard = new ArrayList<JResources>();
		app.getConfig().registerOnThemeChangeLisenter(new AppController.OnThemeChangeLisenter() {
			@Override
			public void onThemeChanged(JResources r) {
				heard.add(r);
			}
		});
		Theme theme = new Theme();
		theme.setPkgName(app.getPackageName());
		// setTheme stores the theme's package under THEME_KEY and notifies each listener once,
		// with the resources now current.
		app.getConfig().setTheme(theme);
		assertEquals(app.getPackageName(), app.getConfig().getString(AppController.THEME_KEY, null));
		assertEquals(1, heard.size());
		assertSame(app.getConfig().getResources(), heard.get(0));
		// Setting the same theme a second time adds no notification, so heard keeps its size of 1.
		app.getConfig().setTheme(theme);
		assertEquals(1, heard.size());
	}

	@Test
	public void themePackagesAreReportedAsTheyComeAndGoPastLowMemory() {
		// Two low-memory calls come before the callback is set; the package watching must still
		// report afterwards.
		app.onLowMemory();
		app.onLowMemory();
		final List<String> heard = new ArrayList<String>();
		ThemeManager.getmInstance(app).setThemeCallback(new ThemeManager.ThemeCallback() {
			public void updateThemes(List<Theme> themes) {
			}

			public void updateAddThemes(List<Theme> themes) {
				for (Theme t : themes) {
					heard.add("+" + t.getPkgName() + " " + t.name);
				}
			}

			public void updateModifiedThemes(List<Theme> themes) {
			}

			public void updateRemoveThemes(List<Theme> themes) {
				for (Theme t : themes) {
					heard.add("-" + t.getPkgName());
				}
			}
		});
		settle();
		// Clears whatever was reported while the callback was being set, so only the add and the
		// remove are left.
		heard.clear();
		String blue = app.getPackageName() + ".blue";
		PackageInfo info = new PackageInfo();
		info.packageName = blue;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = blue;
		info.applicationInfo.nonLocalizedLabel = new SpannedString("Blue");
		// The package is installed in the shadow package manager before the broadcast, so it can
		// be read, label included, when the add is handled.
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + blue)));
		// Two settle rounds, each a sleep plus an idle of the main looper, give the report time to
		// pass every thread it crosses.
		settle();
		settle();
		Shadows.shadowOf(app.getPackageManager()).removePackage(blue);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + blue)));
		settle();
		settle();
		// The label "Blue" from nonLocalizedLabel arrives as the theme's name; the removal reports
		// the package alone.
		assertEquals(Arrays.asList("+" + blue + " Blue", "-" + blue), heard);
	}

	/**
	 * The newest command the McuStub recorded; it throws if nothing has been sent yet.
	 */
	int[] last() {
		return app.mcu.commands.get(app.mcu.commands.size() - 1);
	}

	/**
	 * A press at (x, 5): a down and an up event 50 ms apart.
	 */
	static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The display's part, which Robolectric leaves out: the window drawn once a frame. */
	static int field(Object o, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the object's own class, so the named field must be
		// declared there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	/**
	 * Each pass sets the window's drawing time to now, draws the decor view into a bitmap and
	 * advances the main looper 17 ms. So frames(80) moves animations on by about 1360 ms.
	 */
	void frames(int count) throws ReflectiveOperationException {
		View root = activity.getWindow().getDecorView();
		Field attach = View.class.getDeclaredField("mAttachInfo");
		attach.setAccessible(true);
		Object info = attach.get(root);
		Field time = info.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		// The decor view must already be laid out: a zero width or height makes createBitmap
		// throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			// Setting the time before each draw lets animations that read the drawing time move on
			// frame by frame.
			time.setLong(info, SystemClock.uptimeMillis());
			root.draw(new Canvas(screen));
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
	}

	@Test
	public void widgetsSendTheirCommandsFlipAndReportInTheirRange() throws Exception {
		// Each action is checked against the last array the McuStub recorded; a long click sends a
		// different array from a click.
		view("play").performClick();
		assertArrayEquals(new int[] { 0, 25, 3 }, last());
		view("play").performLongClick();
		assertArrayEquals(new int[] { 0, 25, 4 }, last());
		view("next").performClick();
		assertArrayEquals(new int[] { 4, 0, -1 }, last());

		Toggle mute = (Toggle) view("mute");
		// Each tap flips the toggle, and the two states send different arrays (-5 on, -6 off).
		tap(mute, 5);
		assertTrue(mute.isCheck());
		assertArrayEquals(new int[] { 4, 0, -5 }, last());
		tap(mute, 5);
		assertFalse(mute.isCheck());
		assertArrayEquals(new int[] { 4, 0, -6 }, last());
		Toggle power = (Toggle) view("power");
		tap(power, 5);
		assertTrue(power.isCheck());
		assertArrayEquals(new int[] { 0, 18, 1 }, last());
		// setCheck called from code flips the state but sends nothing: the command count is
		// unchanged.
		int sent = app.mcu.commands.size();
		power.setCheck(false);
		assertFalse(power.isCheck());
		assertEquals(sent, app.mcu.commands.size());

		// Slots: 0 for volume, 1 for fan, 2 for the vertical slider.
		final int[] progress = { -1, -1, -1 };
		JSeekBar volume = (JSeekBar) view("volume");
		volume.setOnProgressChangerLisenter(new JSeekBar.OnProgressChangerLisenter() {
			@Override
			public void onProgressChange(int id, int value) {
				progress[0] = value;
			}
		});
		Slider fan = (Slider) view("fan");
		fan.setOnProgressChangerLisenter(new Slider.OnProgressChangerLisenter() {
			@Override
			public void onProgressChange(int id, int value) {
				progress[1] = value;
			}
		});
		// A tap at the last pixel moves the bar to its top value (30 for volume, 7 for fan); a tap
		// at 0 gives its lowest (0 and 1).
		tap(volume, volume.getWidth() - 1);
		tap(fan, fan.getWidth() - 1);
		// The frames let each knob animate to its target before the listener's final value is
		// read.
		frames(80);
		assertEquals(30, progress[0]);
		assertEquals(7, progress[1]);
		tap(volume, 0);
		tap(fan, 0);
		frames(80);
		assertEquals(0, progress[0]);
		assertEquals(1, progress[1]);

		// A vertical bar runs from max at the top; a user's move after setProgress is reported.
		Slider level = new Slider(activity);
		// A range of 0 to 15, laid out vertically: a tap near the top at y = 5 reports 15, even
		// after setProgress(10).
		level.setStepSize(0, 15);
		level.setMode(Slider.VERTICAL);
		level.setIcons(new String[] { "bar_bg", "bar_fill", "knob", "knob" });
		((FrameLayout) view("main")).addView(level, new FrameLayout.LayoutParams(60, 200));
		level.setOnProgressChangerLisenter(new Slider.OnProgressChangerLisenter() {
			@Override
			public void onProgressChange(int id, int value) {
				progress[2] = value;
			}
		});
		settle();
		level.setProgress(10);
		tap(level, 5);
		frames(80);
		assertEquals(15, progress[2]);
		// Down from max at the top in the default range too: max is at the start of the bar.
		level.setStepSize(-5, 5);
		level.setProgress(5);
		assertEquals(0, field(level, "target"));
		// WRAP_CONTENT sizes the bar from its icons, so one frame is drawn before setProgress.
		// Value 5 then lands on the bar's start.
		JSeekBar tilt = new JSeekBar(activity);
		tilt.setMode(JSeekBar.VERTICAL);
		tilt.setIcons(new String[] { "bar_tall", "bar_tall", "knob", "knob" });
		((FrameLayout) view("main")).addView(tilt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		settle();
		frames(1);
		tilt.setProgress(5);
		assertEquals(field(tilt, "start"), field(tilt, "target"));

		// A switch wider than its dial, its slider dragged from the off end to the other.
		JSwitchView swap = new JSwitchView(activity);
		// The switch is 400 by 40. The drag starts at x = 294 and moves to 250, 200, 150 and 100
		// with a frame after each; the up at 100 leaves it checked.
		swap.setIconName(new String[] { "bar_bg", "bar_bg", "knob" });
		((FrameLayout) view("main")).addView(swap, new FrameLayout.LayoutParams(400, 40));
		settle();
		frames(1);
		long t = SystemClock.uptimeMillis();
		swap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 294, 20, 0));
		for (int x = 250; x >= 100; x -= 50) {
			swap.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
			frames(1);
		}
		swap.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 20, 0));
		assertTrue(swap.isCheck());

		JTextView title = (JTextView) view("title");
		// A string name given to setText is resolved through the theme, so "next_label" shows as
		// "Next".
		title.setText("next_label");
		assertEquals("Next", title.getText());
		assertEquals("Next", ((MTextView) view("status")).getText().toString());
		JCheckBox loop = (JCheckBox) view("loop");
		assertEquals("Radio", loop.getText().toString());
		loop.setChecked(true);
		assertTrue(loop.isChecked());

		JViewPager pager = new JViewPager(activity);
		((FrameLayout) view("main")).addView(pager, new FrameLayout.LayoutParams(400, 200));
		// Three pages give five adapter items: a blank end page sits on each side, and the pager
		// starts at item 1.
		pager.setUiLoader(app.getConfig().uiCreater, "page1", "page2", "page3");
		assertEquals(5, pager.getAdapter().getCount());
		frames(2);
		assertEquals(1, pager.getCurrentItem());
		// Trace: 1 goes to 2, then 3, then wraps back to 1; prev from 1 wraps to 3.
		pager.next();
		frames(40);
		assertEquals(2, pager.getCurrentItem());
		assertSame(view("page2"), ((JViewPager.JPagerAdapter) pager.getAdapter()).getItem(2));
		pager.next();
		frames(40);
		pager.next();
		frames(40);
		assertEquals(1, pager.getCurrentItem());
		pager.prev();
		frames(40);
		assertEquals(3, pager.getCurrentItem());
		// The blank end page has taken its copy of the last page once that one was laid out.
		assertNotNull(((View) ((JViewPager.JPagerAdapter) pager.getAdapter()).getItem(0)).getBackground());
	}

	/**
	 * Loads the "dialog" page in onCreate, after super.onCreate, using its own CallerLoader.
	 */
	static class CallerDialog extends CustomDialog {
		CallerDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The null third argument is passed through as it stands.
			gotoPage("dialog", new CallerLoader(getContext()), null);
		}

		@Override
		public String getUiConfigPath() {
			return "ui_test";
		}

		@Override
		public void onThemeChanged(JResources res) {
		}
	}

	/**
	 * An OverlayDialog that loads the same "dialog" page; the second constructor passes a
	 * cancelable flag.
	 */
	static class CallerOverlay extends OverlayDialog {
		CallerOverlay(Context context) {
			super(context);
		}

		CallerOverlay(Context context, boolean cancelable) {
			super(context, cancelable, null);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			gotoPage("dialog", new CallerLoader(getContext()), null);
		}
	}

	@Test
	public void dialogsShowTheirPageWhereTheirModePutsItAndDismiss() {
		CallerDialog dialog = new CallerDialog(activity);
		dialog.show();
		settle();
		// The page sits in the dialog's window, yet it is still found by name through the
		// activity.
		assertSame(dialog.getWindow().getDecorView(), view("dialog").getRootView());
		View dialogPage = view("dialog");
		FrameLayout root = (FrameLayout) dialogPage.getParent();
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) dialogPage.getLayoutParams()).gravity);
		assertEquals(400, dialogPage.getLayoutParams().width);
		// From a scale of 0.5, scaleAnim returns the page to 1 within 2100 ms of looper time.
		dialogPage.setScaleX(0.5f);
		dialog.scaleAnim(dialogPage);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1f, dialogPage.getScaleX(), 0.001f);
		// A click on the root around the page dismisses the dialog.
		root.performClick();
		assertFalse(dialog.isShowing());
		// A dismissed dialog is let go by the shared config.
		assertFalse(app.getConfig().themeChangeLisenters.contains(dialog));

		CallerOverlay overlay = new CallerOverlay(activity);
		overlay.show();
		settle();
		View bottom = view("dialog");
		assertSame(overlay.getWindow().getDecorView(), bottom.getRootView());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottom.getLayoutParams();
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, lp.width);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		// The overlay puts its page full width at the bottom, in a TYPE_PRIORITY_PHONE window.
		assertEquals(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, overlay.getWindow().getAttributes().type);
		overlay.dismiss();
		assertFalse(overlay.isShowing());

		CallerOverlay cancelable = new CallerOverlay(activity, true);
		cancelable.show();
		settle();
		assertSame(cancelable.getWindow().getDecorView(), view("dialog").getRootView());
		cancelable.dismiss();

		// A loader that makes no page gets no page.
		UiCreater creater = app.getConfig().uiCreater;
		// Replaces the shared creater's loader with one whose creatUiPage returns null, so
		// loadPageUi returns null too.
		creater.setUiLoader(new CallerLoader(activity) {
			@Override
			public FrameLayout creatUiPage(UiItem page) {
				return null;
			}
		});
		assertNull(creater.loadPageUi("dialog", true));
	}

	@Test
	public void animationsSwitchViewsAndBuildStubsOnFirstShow() {
		FrameLayout main = (FrameLayout) view("main");
		View a = new View(activity);
		View b = new View(activity);
		View c = new View(activity);
		main.addView(a, new FrameLayout.LayoutParams(100, 50));
		main.addView(b, new FrameLayout.LayoutParams(100, 50));
		main.addView(c, new FrameLayout.LayoutParams(100, 50));
		settle();
		final List<Integer> ended = new ArrayList<Integer>();
		// Positions 0 to 2 map to a, b and c; going to a position shows that view and leaves the
		// others GONE. The listener records each position whose animation ends.
		JAnimation anim = new JAnimation();
		anim.pushView(0, a);
		anim.pushView(1, b);
		anim.pushView(2, c);
		anim.setOnAnimationListener(new JAnimation.OnAnimationListener() {
			@Override
			public void onAnimationStart(int pos) {
			}

			@Override
			public void onAnimationEnd(int pos) {
				ended.add(pos);
			}
		});
		anim.gotoViewPosition(0);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, a.getVisibility());
		assertEquals(View.GONE, b.getVisibility());
		anim.gotoViewPosition(1);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.GONE, a.getVisibility());
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(Arrays.asList(0, 1), ended);
		// Back, on past, then back to the middle view: it is in place again.
		for (int pos : new int[] { 0, 2, 1 }) {
			anim.gotoViewPosition(pos);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(b.getLeft(), b.getX(), 0.5f);

		// The stub_content layout is looked up by name in the test's resources.
		int layout = activity.getResources().getIdentifier("stub_content", "layout", activity.getPackageName());
		JViewStub first = new JViewStub(activity, layout);
		JViewStub second = new JViewStub(activity, layout);
		main.addView(first, new FrameLayout.LayoutParams(120, 60));
		main.addView(second);
		// A new stub starts GONE.
		assertEquals(View.GONE, first.getVisibility());
		JStubAnimation stubs = new JStubAnimation();
		stubs.pushView(0, first);
		stubs.pushView(1, second);
		stubs.gotoViewPosition(0);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Showing a stub takes it out of main and puts the inflated content in its place. That
		// content is second to last, because the second stub is still last, and it keeps the
		// stub's width of 120.
		assertEquals(-1, main.indexOfChild(first));
		TextView shown = (TextView) main.getChildAt(main.getChildCount() - 2);
		assertEquals("inflated", shown.getText().toString());
		assertEquals(120, shown.getLayoutParams().width);
		// Moving to position 1 inflates the second stub the same way and hides the first one's
		// content.
		stubs.gotoViewPosition(1);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-1, main.indexOfChild(second));
		assertEquals(View.GONE, shown.getVisibility());
		View next = main.getChildAt(main.getChildCount() - 1);
		assertEquals(View.VISIBLE, next.getVisibility());
		JViewStub third = new JViewStub(activity, layout);
		main.addView(third);
		// A stub pushed late joins the positions; after 0, 2, 1 the second stub's content is
		// visible again and in place.
		stubs.pushView(2, third);
		for (int pos : new int[] { 0, 2, 1 }) {
			stubs.gotoViewPosition(pos);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(next.getLeft(), next.getX(), 0.5f);
	}
}
