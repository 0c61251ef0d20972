/*
 * Slides each child of a RelativeLayout between its laid-out position and the layout's top-left
 * corner in 300 ms x/y animations. A layout pass that brings a new positive size starts the
 * in-animation. That animation records each child's left/top when the stored count differs from
 * the child count and moves children there. startOutAnim moves the children back to (0,0). Both
 * paths first cancel and then refill one shared list of animator sets. The out-animation's end and
 * cancel callbacks go through a Handler, which merges them into one delayed outcome for the
 * listener.
 */
package com.belvetra.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belvetra.hidebutton.TheApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AnimRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener {
    private static final String TAG = "AnimRelativeLayout";
    /**
     * Length of each in and out move, in milliseconds.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Holds one set per child from the latest in or out call, so the next call can cancel whatever
     * is still running before it starts its own sets.
     */
    private List<AnimatorSet> mAnimatorSets = new ArrayList<AnimatorSet>();

    // 子view---初始x,y---结束x,y
    private HashMap<Integer, int[]> views = new HashMap<Integer, int[]>();

    /**
     * True until the first accepted layout pass, and only that pass snaps children to the corner
     * before animating them in.
     */
    private boolean isFirst = true;

    /**
     * Set by startInAnim and cleared by startOutAnim, so toBeOutAnim reports whether the
     * in-animation was the last one started.
     */
    private boolean toBeOut = false;

    private OnOutAnimLisenter mOnOutAnimLisenter = null;
    private OnAttacheLisenter mAttacheLisenter = null;

    /**
     * Last size that triggered an in-animation. It is zeroed when an out-animation ends, so the
     * next layout pass with a real size plays the in-animation again.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Delayed handler messages that merge the per-child end and cancel callbacks of an
     * out-animation into one outcome.
     */
    private static final int OUT_ANIM_END = 10001;
    private static final int OUT_ANIM_CANCEL = 10002;
    /**
     * Raised by a cancel message and consumed by the next end message, which then skips the
     * listener.
     */
    private boolean isOutAnimCancel = false;

    /**
     * Built without a Looper, so it handles messages on the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Cancelling an AnimatorSet calls onAnimationCancel and then onAnimationEnd, so a
            // cancelled out-animation posts CANCEL before END with the same 30 ms delay. END then
            // finds the flag, clears it and stays silent. Only an out-animation that runs to its
            // end reaches the listener.
            case OUT_ANIM_END:
                if (isOutAnimCancel) {
                    isOutAnimCancel = false;
                } else {
                    if (mOnOutAnimLisenter != null) {
                        mOnOutAnimLisenter.onOutAnimEnd();
                    }
                }
                break;
            case OUT_ANIM_CANCEL:
                if (!isOutAnimCancel) {
                    isOutAnimCancel = true;
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    public AnimRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Setting a click listener makes the layout clickable, so taps on its background are consumed
     * by the empty onClick instead of passing to views behind it.
     */
    private void init() {
        mAnimatorSets.clear();
        views.clear();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.setOnClickListener(this);
    }

    /**
     * Acts only when width or height becomes a positive value different from the recorded one. A
     * 0x0 pass before measuring, or a pass with an unchanged size, does nothing.
     */
    public void onGlobalLayout() {
        int w = this.getWidth();
        int h = this.getHeight();
        if (((w > 0) && (w != mWidth)) || ((h > 0) && (h != mHeight))) {
            // Only the first pass snaps children to (0,0) before animating; later passes animate
            // from wherever the children currently are. The size is kept after startInAnim, whose
            // cancel of an out-animation ends it and clears the size.
            startInAnim(isFirst);
            mWidth = w;
            mHeight = h;
            isFirst = false;
        }
    }

    protected void onAttachedToWindow() {
        // The layout listener is kept only while attached: the one init added is merged into the
        // window's observer at attach, so it is taken out first and added once.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (mAttacheLisenter != null) {
            mAttacheLisenter.onAttache();
        }
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Cancelling running sets here fires an out-animation's cancel and end callbacks before the
     * new sets start; each child then gets one set moving it to its stored left/top.
     */
    public void startInAnim(boolean first) {
        Iterator<AnimatorSet> iterator;
        Log.d("hide", " 00 mAnimatorSets.size() = " + mAnimatorSets.size() + " views.size() = " + views.size());
        if (mAnimatorSets.size() > 0) {
            iterator = mAnimatorSets.iterator();
            while (iterator.hasNext()) {
                AnimatorSet set = iterator.next();
                if (set.isRunning()) {
                    set.cancel();
                }
            }
            mAnimatorSets.clear();
        }
        // Positions are rebuilt only when the stored count differs from the child count, as on the
        // first call or after a child is added or removed; otherwise the saved positions are
        // reused even if the layout has since moved children.
        boolean initView = false;
        int count = getChildCount();
        if (views.size() != count) {
            initView = true;
            views.clear();
        }
        Log.d("hide", " 01 mAnimatorSets.size() = " + mAnimatorSets.size() + " views.size() = " + views.size()
                + " count = " + count);

        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (initView) {
                // getLeft/getTop are layout positions, which setX/setY leave unchanged because
                // they work through translation, so they stay valid as the in target while a child
                // sits at the corner. Slots 2 and 3 hold the corner (0,0), the out target.
                int[] from = new int[] { view.getLeft(), view.getTop(), 0, 0 };
                Log.d("hide", "  JFloatLayout.Layout_y = " + JFloatLayout.Layout_y + "  Btny = "
                        + TheApplication.mScreenButton.getMovey() + "  from 0 = " + from[0] + "  from 1 = "
                        + from[1] + " getWidth = " + this.getWidth() + " v.getWidth() =" + view.getWidth()
                        + " v.getPaddingLeft() = " + view.getPaddingLeft());
                views.put(i, from);
            }

            // Only on the first pass are children put at the corner and made visible before
            // moving, so they slide in from (0,0); later calls start from wherever the children
            // are.
            if (first) {
                view.setX(views.get(i)[2]);
                view.setY(views.get(i)[3]);
                view.setVisibility(View.VISIBLE);
            }
            AnimatorSet set = new AnimatorSet();
            mAnimatorSets.add(set);
            set.playTogether(new Animator[] {
                    ObjectAnimator.ofFloat(view, "x", new float[] { views.get(i)[0] }),
                    ObjectAnimator.ofFloat(view, "y", new float[] { views.get(i)[1] }) });
            set.setDuration(ANIM_DURATION);
            set.start();
        }
        toBeOut = true;
    }

    /**
     * Cancels running sets, then moves each child with stored positions to the corner; only these
     * sets carry the listener that reports end or cancel.
     */
    public void startOutAnim() {
        Iterator<AnimatorSet> iterator;
        if (mAnimatorSets.size() > 0) {
            iterator = mAnimatorSets.iterator();
            while (iterator.hasNext()) {
                AnimatorSet set = iterator.next();
                if (set.isRunning()) {
                    set.cancel();
                }
            }
            mAnimatorSets.clear();
        }

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            AnimatorSet set = new AnimatorSet();
            mAnimatorSets.add(set);
            // A child without stored positions is skipped, leaving an empty set in the list.
            if (views == null || views.get(i) == null)
                continue;

            set.playTogether(new Animator[] {
                    ObjectAnimator.ofFloat(view, "x", new float[] { views.get(i)[2] }),
                    ObjectAnimator.ofFloat(view, "y", new float[] { views.get(i)[3] }) });
            set.setDuration(ANIM_DURATION);
            // Each animated child's set has this listener, so with several children the messages
            // are removed and reposted per callback, and the handler acts once, 30 ms after the
            // last one.
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mHandler != null) {
                        mHandler.removeMessages(OUT_ANIM_END);
                        mHandler.sendEmptyMessageDelayed(OUT_ANIM_END, 30);
                        // Clearing the size lets the next layout pass with a positive size start
                        // the in-animation again, even when the size itself has not changed.
                        mWidth = 0;
                        mHeight = 0;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mHandler != null) {
                        mHandler.removeMessages(OUT_ANIM_CANCEL);
                        mHandler.sendEmptyMessageDelayed(OUT_ANIM_CANCEL, 30);
                    }
                }
            });
            set.start();
        }
        toBeOut = false;
    }

    public boolean toBeOutAnim() {
        return toBeOut;
    }

    public void setOnOutAnimLisenter(OnOutAnimLisenter lisenter) {
        mOnOutAnimLisenter = lisenter;
    }

    public static interface OnOutAnimLisenter {
        public void onOutAnimEnd();
    }

    public void setOnAttache(OnAttacheLisenter lisenter) {
        mAttacheLisenter = lisenter;
    }

    public static interface OnAttacheLisenter {
        public void onAttache();
    }

    @Override
    public void onClick(View v) {

    }
}
