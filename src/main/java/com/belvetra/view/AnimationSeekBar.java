/*
 * Makes a SeekBar glide to a tapped position instead of jumping. A touch down more than 3 units
 * away from the current progress starts an int animation of the progress property and is consumed.
 * Nearer touches and all other events go to the normal SeekBar handling. A public animator factory
 * lets callers animate to a value and be told through UpdateEndLisenter when it arrives.
 */
package com.belvetra.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class AnimationSeekBar extends SeekBar {
    private static final String TAG = AnimationSeekBar.class.getName();
    private UpdateEndLisenter mLisenter;

    /**
     * Time in ms for a move across the whole range; shorter moves take a proportional share.
     */
    private static final float MAX_DURATION = 250f;

    public AnimationSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationSeekBar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            float destProgress = getPos(event);
            // Offsets of 3 units or less fall through to the stock handling, so fine adjustments
            // and drags behave as usual. A larger jump returns true, so super never sees this down
            // event.
            if (Math.abs(destProgress - getProgress()) > 3) {
                ValueAnimator mAnimator = createAnimation(destProgress);
                mAnimator.start();
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private ValueAnimator createAnimation(final float progress) {
        final int from = getProgress();
        ValueAnimator mAnimator = ObjectAnimator.ofInt(AnimationSeekBar.this, "progress", from, (int) progress);
        // Example: max 100, from 20, tap at 70 gives 50 * 250 / 100 = 125 ms. The float target is
        // truncated to int for the animator.
        mAnimator.setDuration((long) (Math.abs(progress - from) * MAX_DURATION / getMax()));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                AnimationSeekBar.this.setProgress(val);
            }
        });
        return mAnimator;
    }

    /**
     * Returns an unstarted animator with the default duration, which the caller must start. onEnd
     * runs on the frame whose value equals the target; for a bar already at the target, that is
     * every frame.
     */
    public ValueAnimator createAnimation(final int progress) {
        final int from = getProgress();
        ValueAnimator mAnimator = ObjectAnimator.ofInt(AnimationSeekBar.this, "progress", from, progress);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                AnimationSeekBar.this.setProgress(val);

                if (val == progress && mLisenter != null) {
                    mLisenter.onEnd();
                }
            }
        });
        return mAnimator;
    }

    /**
     * Translate the touch position to a progress value.
     */
    private float getPos(MotionEvent event) {
        // Touches left of the left padding map to 0 and touches right of the right padding edge
        // map to max. Example: width 220, padding 10 on each side, max 100, x 110 gives scale
        // 100/200 = 0.5 and progress 50.
        final int width = getWidth();
        final int mPaddingLeft = getPaddingLeft();
        final int mPaddingRight = getPaddingRight();
        final int available = width - mPaddingLeft - mPaddingRight;
        int x = (int) event.getX();
        float scale;
        float progress = 0;
        if (x < mPaddingLeft) {
            progress = 0;
            scale = 0.0f;
        } else if (x > width - mPaddingRight) {
            progress = 0;
            scale = 1.0f;
        } else {
            progress = 0;
            scale = (float) (x - mPaddingLeft) / (float) available;
        }
        final int max = getMax();

        return progress + scale * max;

    }

    public void setUpdateEndLisenter(UpdateEndLisenter lisenter) {
        mLisenter = lisenter;
    }

    public static interface UpdateEndLisenter {
        public void onEnd();
    }
}
