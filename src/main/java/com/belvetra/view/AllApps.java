/*
 * A horizontally paged ViewGroup that shows apps in grids of 15 per page, each page being a
 * 4-column GridView that starts with a back entry. setApps or addApps fill mAllAppsList,
 * changeAdapter splits that list into per-page adapters, and ShowGridView rebuilds one GridView
 * child per page and snaps back to the current page. Horizontal drags past the touch slop are
 * intercepted and follow the finger; on release the view flings to a neighbour page or settles on
 * the nearest one through a Scroller that computeScroll advances. Tapping an entry either launches
 * its intent or, in select mode, hands its ShortcutInfo to the shortcut view. setIndicator must be
 * called before any rebuild or snap, because both call the indicator directly.
 */
package com.belvetra.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvetra.hidebutton.R;
import com.belvetra.hidebutton.TheApplication;
import com.belvetra.utils.ShortcutInfo;
import com.belvetra.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllApps extends ViewGroup implements AdapterView.OnItemClickListener, OnKeyListener {

    private static final String TAG = "AllApps";
    private static final boolean DEBUG = false;

    private View shortcuts;
    /**
     * When false, a tap launches the app; when true, the tapped ShortcutInfo is passed to the
     * shortcut view instead.
     */
    private boolean SELECT_MODE = false;//false=start, true=select.
    private boolean ischange = false;

    /**
     * Counts only real apps; each page also gets a leading back entry, so a full page has 16
     * cells.
     */
    private final int APPS_PAGE_SIZE = 15;
    private int PageNum;//the total page number in the GridView
    private ArrayList<ShortcutInfo> mAllAppsList = new ArrayList<ShortcutInfo>();
    /**
     * Static, so all AllApps instances share it, and each changeAdapter call replaces it.
     */
    private static AppsAdapter [] mAppsAdapter;

    private Context mContext;
    private RelativeLayout mLayout;

    public void setShortcutView(View v) {
        shortcuts = v;
    }
    public void setSelectMode(boolean select) {
        SELECT_MODE = select;
    }

    private Scroller mScroller;
    private int mCurScreen, mDefaultScreen = 0;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int SNAP_VELOCITY = 600;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;

    private float mDensity;//current device screen density

    /**
     * The three-argument constructor already sets mContext and calls initViews, so both run a
     * second time here and create a fresh Scroller.
     */
    public AllApps(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;

        initViews();
    }

    public AllApps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initViews();
    }

    public void initViews() {
        mScroller = new Scroller(mContext);
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

        mDensity = this.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays visible children left to right at their measured widths, skipping GONE ones, so
        // page i starts at x = i*width when every page is visible.
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i=0; i<childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft+childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    // pages are laid out side by side, each as wide as this view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Paging arithmetic uses this view's width as the page width, so any width mode other than
        // EXACTLY is rejected.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("AllApps only canmCurScreen run at EXACTLY mode!");
        }

        final int count = getChildCount();
        for (int i=0; i<count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page in view after a remeasure: for example, width 720 and page 2 give
        // scrollX 1440.
        scrollTo(mCurScreen*width, 0);
    }

    // according to the position of current layout scroll to the destination page
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page: with width 720, scrollX 1000 gives (1000+360)/720 = 1, and
        // scrollX 1100 gives 1460/720 = 2.
        int destScreen = (getScrollX()+ screenWidth/2)/screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(int whichScreen) {
        int childs = getChildCount();
        // Clamps to the valid page range; with no children, min gives -1 and max then gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, childs-1));
        if (getScrollX() != (whichScreen*getWidth())) {

            final int delta = whichScreen*getWidth()-getScrollX();
            // Duration is twice the distance in milliseconds, so a 720 px move takes 1440 ms.
            mScroller.startScroll(getScrollX(), 0,
                    delta, 0, Math.abs(delta)*2);

            mCurScreen = whichScreen;
            // The page and indicator are only updated when a scroll actually starts; if already at
            // the target, neither is touched.
            indicator.setCurrent(mCurScreen);
            invalidate();       // Redraw the layout
        }
    }

    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
        mCurScreen = whichScreen;
        // Jumps without animation and without updating the indicator.
        scrollTo(whichScreen*getWidth(), 0);
    }

    public int getCurScreen() { return mCurScreen; }

    @Override
    public void computeScroll() {
        // Runs on each redraw and moves one animation step at a time until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily and recycled on ACTION_UP, so each gesture starts with a fresh tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward the next page. No
                // bounds are applied here; the snap on ACTION_UP clamps the page.
                int deltaX = (int)(mLastMotionX - x);
                mLastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity is in pixels per second. Above 600 it goes to the previous page, below
                // -600 to the next page, and otherwise to the nearest page.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int)velocityTracker.getXVelocity();

                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) snapToScreen(mCurScreen-1);
                else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount()-1) 
                {
                    snapToScreen(mCurScreen+1);
                } else snapToDestination();

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Always returns true so this view keeps receiving the rest of the gesture.
        return true;
    }

    // intercept touch events once a horizontal page scroll has started
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // keep intercepting while already scrolling
        if ((action == MotionEvent.ACTION_MOVE) && mTouchState != TOUCH_STATE_REST) 
        {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // A touch during a running snap animation is intercepted at once, so the user can
                // catch the page mid-flight.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                // Only horizontal travel counts toward starting a page scroll.
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // After this returns true, onTouchEvent measures its first ACTION_MOVE from the
        // mLastMotionX recorded here.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    protected void onFinishInflate() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Back is consumed so it does not propagate further; all other keys are left unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = true;
                break;
        }
        return consumed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        System.out.println("---------------SELECT_MODE-------------------");
        // In select mode the current content is closed with code 102, and setInfo is posted so it
        // runs after the close returns.
        if (SELECT_MODE) {
            System.out.println("---------------SELECT_MODE-------------------");
            if (shortcuts instanceof JFloatLayout) {
                ((JFloatLayout) shortcuts).setAppMode(true);
                ((JFloatLayout) shortcuts).closeCurrentContent(102);
            }
            post(new Runnable() {
                public void run() {
                    ((JFloatLayout) shortcuts).setInfo((ShortcutInfo)v.getTag(), false);
                }
            });
        } else {
            // Otherwise the item's intent is launched and the content is closed with code 105.
            ShortcutInfo app = (ShortcutInfo) parent.getItemAtPosition(position);
            mContext.startActivity(app.getIntent());
            if (shortcuts instanceof JFloatLayout) {
                ((JFloatLayout) shortcuts).closeCurrentContent(105);
            }
        }

    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return view.isInTouchMode();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus rebuilds all pages from the current adapters.
        if (gainFocus) {
            ShowGridView();
            requestFocus();
        }
    }

    public static class HomeButton extends ImageButton {

        public HomeButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public View focusSearch(int direction) {
            // Focus may only leave upward; for other directions, returning null keeps focus on the
            // button.
            return direction == View.FOCUS_UP ? super.focusSearch(direction) : null;
        }
    }

    public void setLayout(RelativeLayout layout) {
        mLayout = layout;
    }
    public void setApps(List<ShortcutInfo> list) {
        // Replaces the whole list and then rebuilds, rather than appending to existing entries.
        mAllAppsList.clear();
        addApps(list);
    }

    /**
     * Add the supplied apps and rebuild the pages.
     */
    public void addApps(List<ShortcutInfo> list) {
        // Appends the items and always rebuilds the pages, even for an empty list.
        final int N = list.size();
        for (int i=0; i<N; i++) {
            final ShortcutInfo item = list.get(i);
            mAllAppsList.add(item);
        }
        changeAdapter();
        ShowGridView();
    }

    private static int findAppByComponent(ArrayList<ShortcutInfo> list, ShortcutInfo item) {
        // Linear search by ComponentName that returns the first matching index, or -1 if none
        // matches.
        ComponentName component = item.getComponentName();
        int N = list.size();
        for (int i=0; i<N; i++) {
            final ShortcutInfo x = list.get(i);
            if (x.getComponentName().equals(component)) {
                return i;
            }
        }

        return -1;
    }

    public void ShowGridView() {

        // Relies on changeAdapter having run, so that mAppsAdapter holds PageNum entries.
        ischange = true;
        this.removeAllViews();
        for (int i = 0; i < this.PageNum; i ++) {
            this.addPage(i);
        }
        indicator.setTotal(PageNum);
        //go to the destination page directly when page changed
        this.snapToScreen(this.mCurScreen);
    }

    public int getPageNum() {
        return this.PageNum;
    }

    public void addPage(int index){
        // Each page gets its own GridView bound to the shared static adapter at the same index.
        final GridView mGridView = new GridView(mContext);


        mGridView.setNumColumns(4);
        mGridView.setPadding(5, 5, 5, 5);
        mGridView.setHorizontalSpacing(5);
        mGridView.setVerticalSpacing(5);
        mGridView.setSmoothScrollbarEnabled(true);
        mGridView.setSelector(R.drawable.grid_selector);
        mGridView.setAdapter(mAppsAdapter[index]);
        this.addView(mGridView);
        System.out.println("AllApps--- changeAdapter");
    }

    //加入了返回按钮
    public void changeAdapter() {
        final int allsize = mAllAppsList.size();
        // Rounds up: 31 apps give Extra 1 and 3 pages, 30 apps give 2 pages, and 0 apps give no
        // pages.
        final int Extra = allsize % APPS_PAGE_SIZE;
        if(Extra==0)
            PageNum = allsize / APPS_PAGE_SIZE;
        else
            PageNum = (allsize / APPS_PAGE_SIZE + 1);
        mAppsAdapter = null;
        mAppsAdapter = new AppsAdapter[PageNum];

        for (int i=0; i<PageNum; i++) {
			ArrayList<ShortcutInfo> mInfos = new ArrayList<ShortcutInfo>();
            //加入返回按钮
            mInfos.add(new ShortcutInfo(getResources().getDrawable(R.drawable.back), getResources().getString(R.string.back)));

			int begin = i*APPS_PAGE_SIZE;
			int end = begin+APPS_PAGE_SIZE;
			// Only the last page is short: with 31 apps, page 2 covers index 30 up to 31.
			if ((i==PageNum-1)&&(Extra!=0)) {
				end = begin+Extra;
			}
			for (int j=begin;(j<end)&&(j>=begin);j++) {
				mInfos.add(mAllAppsList.get(j));
			}
			mAppsAdapter[i] = new AppsAdapter(mContext, mInfos);
        }

    }

    //---------------------------------------------------------------
    //Apps adapter
    public class AppsAdapter extends ArrayAdapter<ShortcutInfo> {
        private final LayoutInflater mInflater;

		public AppsAdapter(Context context, ArrayList<ShortcutInfo> apps) {
			super(context, 0, apps);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			final ShortcutInfo info = getItem(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
			}

			final TextView textView = ((TextView)convertView.findViewById(R.id.name));

			Bitmap mBitmap;
			// The icon is converted and scaled on every getView; DENSITY_NONE makes the bitmap
			// draw without density rescaling.
			mBitmap = Utils.convertDrawable2BitmapByCanvas(info.getIcon());
			mBitmap = Utils.createScaleBitmap(mBitmap, mContext);

			mBitmap.setDensity(Bitmap.DENSITY_NONE);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(mBitmap), null, null);
			textView.setText(info.getTitle());
			// The tag carries the entry, so the click listener reads the entry for the current row
			// even when the view is reused.
			convertView.setTag(info);

			convertView.setBackgroundResource(R.drawable.btn_click_bk);
			// The listener is reset on every getView, so a recycled view never acts on a stale
			// entry.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(android.view.View v) {
					if(SELECT_MODE)
					{
						System.out.println("---------------SELECT_MODE-------------------");
						final ShortcutInfo info = (ShortcutInfo)v.getTag();
						// A null intent marks the back entry, which only closes the content.
						if(info.getIntent()==null)
						{
							if(shortcuts instanceof JFloatLayout)
							{
								((JFloatLayout)shortcuts).closeCurrentContent(106);
							}
						}
						else
						{
							if(shortcuts instanceof JFloatLayout)
							{
								((JFloatLayout)shortcuts).setAppMode(true);
								((JFloatLayout)shortcuts).closeCurrentContent(103);
							}
							// Posted so setInfo runs after closeCurrentContent has finished.
							post(new Runnable() {
								public void run() {
									((JFloatLayout)shortcuts).setInfo(info, false);
								}
							});
						}
					}
					else
					{
						System.out.println("---------------Launch-------------------");
						final ShortcutInfo app = (ShortcutInfo) v.getTag();
						final Intent intent = app.getIntent();
						if(intent==null)
						{
							if(shortcuts instanceof JFloatLayout)
							{
								((JFloatLayout)shortcuts).closeCurrentContent(106);
							}
						}
						else
						{
							// Launches the app and then closes the content with code 105.
							mContext.startActivity(app.getIntent());
							if(shortcuts instanceof JFloatLayout)
							{
								((JFloatLayout)shortcuts).closeCurrentContent(105);
							}
						}
					}

				}
			});
			return convertView;
		}
	}
	//////////////////////////////////////////////

    private Indicator indicator;
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    // 获得所有启动Activity的信息，类似于Launch界面
    public void getAllInstalledApps() {
        // Matches activities with MAIN and LAUNCHER, as a home screen lists apps, and runs
        // synchronously on the caller's thread.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

        if (apps != null) {
            ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();

            final int count = apps.size();
            list.clear();
            for (int i = 0; i < count; i++) {
                ResolveInfo info = apps.get(i);
                list.add(new ShortcutInfo(info, mContext));
            }
            setApps(list);
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void show() {
        // Loads the list off the main thread; setApps then runs on the UI thread in onPostExecute.
        new GetAppsTask(mContext).execute("");
    }

    public class GetAppsTask extends AsyncTask<String, Integer, List<ShortcutInfo>> {

        private Context mContext = null;

        public GetAppsTask(Context context) {
            mContext = context;
        }

        @Override
        protected List<ShortcutInfo> doInBackground(String... params) {
            // getAppsList runs on the background thread, so it must not touch views.
            final List<ShortcutInfo> list = ((TheApplication) mContext.getApplicationContext()).getAppsList();
            return list;
        }

        @Override
        protected void onPostExecute(List<ShortcutInfo> result) {
            // A null result leaves the current pages unchanged.
            if(result != null) {
                setApps(result);
            }

            super.onPostExecute(result);
        }

    }
}
