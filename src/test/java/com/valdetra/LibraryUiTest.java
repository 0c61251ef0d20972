package com.valdetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valdetra.theme.JResources;
import com.valdetra.theme.Theme;
import com.valdetra.ui.widget.JCheckBox;
import com.valdetra.ui.widget.JSeekBar;
import com.valdetra.ui.widget.JTextView;
import com.valdetra.ui.widget.JViewPager;
import com.valdetra.ui.widget.MTextView;
import com.valdetra.ui.widget.Slider;
import com.valdetra.ui.widget.Toggle;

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
		activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
		settle();
	}

	/** Backgrounds are loaded on the library's worker thread, then set on the main thread. */
	static void settle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	View view(String name) {
		return activity.findViewByName(name);
	}

	@Test
	public void thePageIsBuiltFromTheUiFileAtItsScaledRects() {
		assertEquals(2f, AppController.getScale(), 0.001f);
		JTextView title = (JTextView) view("title");
		assertEquals("Radio", title.getText());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) title.getLayoutParams();
		assertEquals(20, lp.leftMargin);
		assertEquals(300, lp.width);
		assertSame(title.getParent(), view("main"));
		assertEquals("ui_test/main", activity.loader.controller.loaded);
		assertEquals(0xFF203040, ((ColorDrawable) view("main").getBackground().getCurrent()).getColor());
		assertEquals(0xFF3366CC, ((ColorDrawable) view("play").getBackground().getCurrent()).getColor());
	}

	@Test
	public void namesResolveThroughTheThemeWithFallbacks() {
		JResources res = app.getConfig().getResources();
		assertEquals("Radio", res.getString("radio_title"));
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
		app.getConfig().setTheme(theme);
		assertEquals(app.getPackageName(), app.getConfig().getString(AppController.THEME_KEY, null));
		assertEquals(1, heard.size());
		assertSame(app.getConfig().getResources(), heard.get(0));
		app.getConfig().setTheme(theme);
		assertEquals(1, heard.size());
	}

	int[] last() {
		return app.mcu.commands.get(app.mcu.commands.size() - 1);
	}

	static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The display's part, which Robolectric leaves out: the window drawn once a frame. */
	void frames(int count) throws ReflectiveOperationException {
		View root = activity.getWindow().getDecorView();
		Field attach = View.class.getDeclaredField("mAttachInfo");
		attach.setAccessible(true);
		Object info = attach.get(root);
		Field time = info.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			time.setLong(info, SystemClock.uptimeMillis());
			root.draw(new Canvas(screen));
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
	}

	@Test
	public void widgetsSendTheirCommandsFlipAndReportInTheirRange() throws Exception {
		view("play").performClick();
		assertArrayEquals(new int[] { 0, 25, 3 }, last());
		view("play").performLongClick();
		assertArrayEquals(new int[] { 0, 25, 4 }, last());
		view("next").performClick();
		assertArrayEquals(new int[] { 4, 0, -1 }, last());

		Toggle mute = (Toggle) view("mute");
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
		int sent = app.mcu.commands.size();
		power.setCheck(false);
		assertFalse(power.isCheck());
		assertEquals(sent, app.mcu.commands.size());

		final int[] progress = { -1, -1 };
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
		tap(volume, volume.getWidth() - 1);
		tap(fan, fan.getWidth() - 1);
		frames(80);
		assertEquals(30, progress[0]);
		assertEquals(7, progress[1]);
		tap(volume, 0);
		tap(fan, 0);
		frames(80);
		assertEquals(0, progress[0]);
		assertEquals(1, progress[1]);

		JTextView title = (JTextView) view("title");
		title.setText("next_label");
		assertEquals("Next", title.getText());
		assertEquals("Next", ((MTextView) view("status")).getText().toString());
		JCheckBox loop = (JCheckBox) view("loop");
		assertEquals("Radio", loop.getText().toString());
		loop.setChecked(true);
		assertTrue(loop.isChecked());

		JViewPager pager = new JViewPager(activity);
		((FrameLayout) view("main")).addView(pager, new FrameLayout.LayoutParams(400, 200));
		pager.setUiLoader(app.getConfig().uiCreater, "page1", "page2");
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.next();
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertSame(view("page2"), ((JViewPager.JPagerAdapter) pager.getAdapter()).getItem(2));
		pager.prev();
		assertEquals(1, pager.getCurrentItem());
	}
}
