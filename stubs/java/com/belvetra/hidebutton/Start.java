package com.belvetra.hidebutton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdetra.remote.McuStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The start command (README): plays the host's part only. Robolectric starts the application
 * from the manifest with the MCU stand-in bound, opens Setting as the launcher does, starts
 * ButtonService as Setting's "show button" row asks, runs the main looper, then prints each
 * window on the screen and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws IOException {
		TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
		McuStub.install(app);
		Robolectric.buildActivity(Setting.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		startServices(app);
		printWindows(app, "start");
	}

	/** Starts each service that the app asked for, as Android would. */
	public static void startServices(TheApplication app) {
		Intent intent;
		while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(ButtonService.class, intent).create().startCommand(0, 1);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static void printWindows(Context context, String name) throws IOException {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			StringBuilder texts = new StringBuilder();
			texts(v, texts);
			String file = "target/" + name + "-" + i + "-" + v.getClass().getSimpleName() + ".png";
			System.out.println("window " + i + ": " + v.getClass().getName() + " type " + lp.type + " at (" + lp.x + ","
					+ lp.y + ") size " + v.getWidth() + "x" + v.getHeight() + " -> " + file + "\n  shows:" + texts);
			if (v.getWidth() > 0 && v.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
	}

	static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof CompoundButton) {
			out.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
