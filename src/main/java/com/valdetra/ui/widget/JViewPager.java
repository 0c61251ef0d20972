/*
 * Shows one page per content name, each built by a UiCreater, and wraps around endlessly when
 * there are two or more. setUiLoader adds a blank page at each end, starts on the first real page,
 * and after each scroll jumps from a blank end to the matching real page. Each blank end gets a
 * snapshot of the page it stands for as its background, so a swipe onto it shows that content.
 * reset clears those snapshots so they are taken again.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valdetra.ui.UiCreater;

import java.util.ArrayList;
import java.util.List;

public class JViewPager extends ViewPager {

	public JViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JViewPager(Context context) {
		super(context);
	}

	UiCreater uiLoader;
	String[] contents;

	public void reset() {
		JPagerAdapter adapter = (JPagerAdapter) getAdapter();
		if (adapter != null) {
			View v = (View) adapter.getItem(0);
			if (v != null) {
				v.setBackground(null);
			}
			v = (View) adapter.getItem(adapter.getCount() - 1);
			if (v != null) {
				v.setBackground(null);
			}
		}
	}

	private View setLayoutParam(View v) {
		// Every page fills the pager; existing params are reused with only their size changed.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		} else {
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		}
		v.setLayoutParams(lp);
		return v;
	}

	public void next() {
		int curr = getCurrentItem();
		setCurrentItem(curr + 1);
	}

	public void prev() {
		int curr = getCurrentItem();
		setCurrentItem(curr - 1);
	}

	public void setUiLoader(UiCreater loader, String... contents) {
		this.uiLoader = loader;
		this.contents = contents;

		if (this.contents != null) {
			List<View> views = new ArrayList<View>();
			int count = contents.length;
			// extra blank pages at both ends allow endless scrolling
			if (count > 1) {
				count += 2;
			}

			// For example, contents A, B, C give [blank, A, B, C, blank], and index i then shows
			// contents[i - 1]. A single content gets no blanks and starts at 0.
			for (int i = 0; i < count; i++) {
				if (count > 1 && (i == 0 || i == count - 1)) {
					View v = new View(getContext());
					v.setBackground(null);
					views.add(setLayoutParam(v));
				} else {
					if (count > 1) {
						views.add(setLayoutParam(uiLoader.loadPageUi(contents[i - 1], false)));
					} else {
						views.add(setLayoutParam(uiLoader.loadPageUi(contents[i], false)));
					}
				}
			}
			// With no contents, nothing is built and no adapter is set.
			if (views.size() > 0) {
				final JPagerAdapter adapter = new JPagerAdapter(views);
				setAdapter(adapter);
				setCurrentItem(count == 1 ? 0 : 1);
				
				if (count > 1) {
					final JViewPager pager = this;
					setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							// Once the scroll settles at pixel offset 0, the first blank jumps
							// without animation to the last real page (size - 2) and the last
							// blank to the first (1). With five views, index 0 goes to 3.
							if (arg2 == 0) {
								if (arg0 == 0) {
									pager.setCurrentItem(views.size() - 2, false);
								} else if (arg0 == views.size() - 1) {
									pager.setCurrentItem(1, false);
								}
							}
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
							// The first blank copies the last real page and the last blank copies
							// the first. A blank that already has a background is left alone.
							View v = (View) adapter.getItem(0);
							if (v != null) {
								Drawable b = v.getBackground();
								if (b == null) {
									v = (View) adapter.getItem(views.size() - 2);
									if (v == null) {
										return;
									}
									v.setDrawingCacheEnabled(true);
									Bitmap bm = v.getDrawingCache();
									View target = (View) adapter.getItem(0);
									// A page not laid out yet has no cache: its copy is taken on a later change.
									if (bm != null) {
										// A copy is kept because turning the cache off right after
										// releases the cached bitmap.
										target.setBackground(new BitmapDrawable(getResources(), bm
												.copy(bm.getConfig(), false)));
									}
									v.setDrawingCacheEnabled(false);
								}
								v = (View) adapter.getItem(views.size() - 1);
								if (v != null) {
									b = v.getBackground();
									if (b == null) {
										v = (View) adapter.getItem(1);
										if (v == null) {
											return;
										}

										v.setDrawingCacheEnabled(true);
										Bitmap bm = v.getDrawingCache();
										View target = (View) adapter.getItem(views.size() - 1);
										if (bm != null) {
											target.setBackground(new BitmapDrawable(getResources(), bm
													.copy(bm.getConfig(), false)));
										}
										v.setDrawingCacheEnabled(false);
									}
								}
							}
						}
					});
				}
			}

		}

	}

	public class JPagerAdapter extends PagerAdapter {

		List<View> mViews;

		public JPagerAdapter(List<View> list) {
			mViews = list;
		}

		public Object getItem(int position) {
			// Positions at or past the pager's current child count give null, so callers check
			// each result.
			return position >= getChildCount() ? null : mViews.get(position);
		}

		@Override
		public int getCount() {
			return mViews == null ? 0 : mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			if (arg0 == arg1) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Pages are never removed, so an instantiated page stays a child of the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An exception from addView, such as for a page that already has a parent, is ignored,
			// and the view is still returned.
			try {
				container.addView(mViews.get(position));
			} catch (Exception e) {
			}
			return mViews.get(position);
		}

	}

}
