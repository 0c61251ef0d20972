package com.valdetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valdetra.theme.JResources;
import com.valdetra.theme.Theme;
import com.valdetra.ui.widget.JTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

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
}
