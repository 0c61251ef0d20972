/*
 * Builds state-dependent view backgrounds from a UiItem, as solid colors or as drawables that a
 * subclass looks up by path. The build runs on the caller's thread or is posted to a dedicated
 * HandlerThread. Either way the finished FastDrawable is attached by a runnable posted to
 * uiHandler, since setBackground must run on the UI thread. Only the normal state is built up
 * front; each further state is added when the listener on the FastDrawable receives that state's
 * id, which is checked against the length of the color or path array.
 */
package com.valdetra.ui.img;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.valdetra.parse.UiItem;
import com.valdetra.utils.JTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class IconManager {
	Context mContext;
	HandlerThread workThread = new HandlerThread("Bitmap Decoder");;
	/**
	 * Jobs posted here run on workThread's looper, off the UI thread.
	 */
	Handler mHandler; // 后台加载线程
	Handler uiHandler; // UI线程
	HashMap<String, WeakReference<Drawable>> mDrawableMap = new HashMap<String, WeakReference<Drawable>>();

	@SuppressLint("HandlerLeak")
	public IconManager(Context mContext) {
		super();
		// Keeps the application context rather than the one passed in, so the long-lived worker
		// thread never holds an activity.
		this.mContext = mContext.getApplicationContext();
		this.uiHandler = new Handler(Looper.getMainLooper());

		// Decoding runs at display priority, given to the thread as it starts; the setting after
		// super.run() comes only once the looper quits.
		workThread = new HandlerThread("Bitmap Decoder", Process.THREAD_PRIORITY_DISPLAY) {
			@Override
			public void run() {
				super.run();
				Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
			}
		};
		workThread.start();
		// getLooper blocks until the started thread has prepared its looper, so start must come
		// first.
		mHandler = new Handler(workThread.getLooper());
	}

	/** 设置背景 */
	public void loadBackground(View view, UiItem item, boolean sync) {
		// The sync path only moves the drawable building onto the calling thread; attaching to the
		// view is still posted to uiHandler.
		if (sync) {
			syncLoadBackground(view, item);
		} else {
			asyncLoadBackground(view, item);
		}
	}

	void asyncLoadBackground(final View view, final UiItem item) {
		// Items without a background are skipped, and drawable paths take precedence over colors.
		if (item.hasBackgroung()) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (item.hasDrawable()) {
						loadBackgroundDrawable(view, item);
					} else {
						loadBackgroundColor(view, item);
					}
				}
			};
			mHandler.post(run);
		}
	}

	void syncLoadBackground(final View view, final UiItem item) {
		if (item.hasBackgroung()) {
			if (item.hasDrawable()) {
				loadBackgroundDrawable(view, item);
			} else {
				loadBackgroundColor(view, item);
			}
		}
	}

	/**
	 * Color slots map to states: 0 normal, 1 pressed, 2 selected, 3 disabled. A null or empty
	 * array returns before the view is touched. With a single color, the normal drawable also
	 * serves as the empty fallback at once.
	 */
	public void loadBackgroundColor(final View view, final UiItem item) {
		final int[] colors = item.getColor();
		final int len = colors == null ? 0 : colors.length;

		if (len == 0) {
			return;
		}

		final FastDrawable drawable = new FastDrawable();
		final Drawable normal = new ColorDrawable(colors[0]);
		drawable.addState(FastDrawable.UI_STATE_NORMAL, normal);
		if (len == 1) {
			drawable.addState(FastDrawable.UI_STATE_EMPTY, normal);
		}

		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The listener is registered only after the drawable is attached, on the UI
				// thread, so states are filled in lazily as they are asked for.
				view.setBackground(drawable);
				drawable.setOnDrawableLoadLisenter(new FastDrawable.OnDrawableLoadLisenter() {
					@Override
					public void onLoadDrawbale(FastDrawable drawable, int id, int[] states) {
						switch (id) {
						case FastDrawable.STATE_PRESSED:
							drawable.addState(states, id < len ? new ColorDrawable(colors[1]) : null);
							break;
						case FastDrawable.STATE_SELECTED:
							// Selected and disabled also back-fill the lower states when they are
							// missing, so a view that goes straight to disabled still has pressed
							// and selected entries.
							if (!drawable.contains(FastDrawable.UI_STATE_PRESSED)) {
								drawable.addState(FastDrawable.UI_STATE_PRESSED, id < len ? new ColorDrawable(colors[1]) : null);
							}
							drawable.addState(states, id < len ? new ColorDrawable(colors[2]) : null);
							break;
						case FastDrawable.STATE_DISABLE:
							if (!drawable.contains(FastDrawable.UI_STATE_PRESSED)) {
								drawable.addState(FastDrawable.UI_STATE_PRESSED, id < len ? new ColorDrawable(colors[1]) : null);
							}
							if (!drawable.contains(FastDrawable.UI_STATE_SELECTED)) {
								drawable.addState(FastDrawable.UI_STATE_SELECTED, id < len ? new ColorDrawable(colors[2]) : null);
							}
							drawable.addState(states, id < len ? new ColorDrawable(colors[3]) : null);
							break;
						case FastDrawable.STATE_EMPTY:
							drawable.addState(states, id < len ? new ColorDrawable(colors[0]) : null);
							break;
						default:
							break;
						}
						// When the callback reaches the last configured slot, the normal drawable
						// becomes the empty fallback. For example, with three colors the callback
						// for id 2 installs it.
						if (id == len - 1) {
							drawable.addState(FastDrawable.UI_STATE_EMPTY, normal);
						}
						// Redraws so that a newly added state is visible at once.
						drawable.invalidateSelf();
					}
				});
			}
		};

		uiHandler.post(run);
	}

	/**
	 * Builds every state eagerly instead of lazily. The highest state comes from the view's
	 * current flags, where disabled outranks selected, which outranks pressed. Returns null when
	 * the item has no paths.
	 */
	FastDrawable addDrawable(View view, UiItem item) {
		FastDrawable drawble = null;

		final String[] iconPaths = item.getDrawable();
		final int len = iconPaths == null ? 0 : iconPaths.length;
		if (len == 0) {
			return drawble;
		}

		boolean pressed = view.isPressed();
		boolean selected = view.isSelected();
		boolean enable = view.isEnabled();
		int max = 0;
		if (!enable) {
			max = FastDrawable.STATE_DISABLE;
		} else if (selected) {
			max = FastDrawable.STATE_SELECTED;
		} else if (pressed) {
			max = FastDrawable.STATE_PRESSED;
		} else {
			max = FastDrawable.STATE_NORMAL;
		}
		drawble = new FastDrawable();
		addDrawable(drawble, max, item.getDrawable());
		return drawble;
	}

	/**
	 * Fetches the drawable for slot max, then recurses down before adding it, so states are added
	 * from slot 0 upward. For example, with max 2 and three paths, the order is STATES[0],
	 * STATES[1], STATES[2], and because len equals max + 1, the slot 2 drawable also becomes the
	 * empty state. A level is skipped when JTools.check rejects its index.
	 */
	void addDrawable(FastDrawable drawable, int max, final String[] iconPaths) {
		if (drawable != null && JTools.check(iconPaths, 0)) {
			final int len = iconPaths.length;
			if (JTools.check(iconPaths, max)) {
				final Drawable tmp = getDrawableFromPath(iconPaths[max]);
				if (max > 0) {
					addDrawable(drawable, max - 1, iconPaths);
				}
				if (tmp != null) {
					drawable.addState(FastDrawable.STATES[max], tmp);
				}
				if (len == max + 1) {
					drawable.addState(FastDrawable.UI_STATE_EMPTY, tmp);
				}
			}
		}
	}

	/**
	 * Same shape as loadBackgroundColor, but the state id is the index into iconPaths. The normal
	 * drawable is fetched on the calling thread, and drawable.name is passed through to the
	 * lookup.
	 */
	public void loadBackgroundDrawable(final View view, final UiItem item) {
		final String[] iconPaths = item.getDrawable();
		final int len = iconPaths == null ? 0 : iconPaths.length;

		if (len == 0) {
			return;
		}

		final FastDrawable drawable = new FastDrawable();
		final Drawable normal = getDrawableFromPath(drawable.name, iconPaths[0]);
		drawable.addState(FastDrawable.UI_STATE_NORMAL, normal);
		if (len == 1) {
			drawable.addState(FastDrawable.UI_STATE_EMPTY, normal);
		}

		Runnable run = new Runnable() {

			@Override
			public void run() {
				view.setBackground(drawable);
				drawable.setOnDrawableLoadLisenter(new FastDrawable.OnDrawableLoadLisenter() {

					@Override
					public void onLoadDrawbale(FastDrawable fd, int max, int[] states) {
						switch (max) {
						case FastDrawable.STATE_NORMAL:
							fd.addState(states, max < len ? getDrawableFromPath(fd.name, iconPaths[max]) : null);
							break;
						case FastDrawable.STATE_PRESSED:
							fd.addState(states, max < len ? getDrawableFromPath(fd.name, iconPaths[max]) : null);
							break;
						case FastDrawable.STATE_SELECTED:
							// Pressed is back-filled from slot 1, and for disabled, selected is
							// back-filled from slot max - 1.
							if (!fd.contains(FastDrawable.UI_STATE_PRESSED)) {
								fd.addState(FastDrawable.UI_STATE_PRESSED, max < len ? getDrawableFromPath(fd.name, iconPaths[1]) : null);
							}
							fd.addState(states, max < len ? getDrawableFromPath(iconPaths[max]) : null);
							break;
						case FastDrawable.STATE_DISABLE:
							if (!fd.contains(FastDrawable.UI_STATE_PRESSED)) {
								fd.addState(FastDrawable.UI_STATE_PRESSED, max < len ? getDrawableFromPath(fd.name, iconPaths[1]) : null);
							}
							if (!fd.contains(FastDrawable.UI_STATE_SELECTED)) {
								fd.addState(FastDrawable.UI_STATE_SELECTED, max < len ? getDrawableFromPath(fd.name, iconPaths[max - 1]) : null);
							}
							fd.addState(states, max < len ? getDrawableFromPath(fd.name, iconPaths[max]) : null);
							break;
						case FastDrawable.STATE_EMPTY:
							fd.addState(states, max < len ? getDrawableFromPath(fd.name, iconPaths[0]) : null);
							break;
						default:
							break;
						}
						if (max == len - 1) {
							fd.addState(FastDrawable.UI_STATE_EMPTY, normal);
						}
					}
				});
			}
		};

		uiHandler.post(run);
	}

	/**
	 * Posts that were made earlier keep the old handler. The new one must run on the UI thread,
	 * because its runnables call setBackground.
	 */
	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	/**
	 * The first argument is a name passed through to the implementation; ResourceManager uses it
	 * only in its log line.
	 */
	public abstract Drawable getDrawableFromPath(String drawable, String path);
	public abstract Drawable getDrawableFromPath(String path);

}
