/*
 * Keeps views keyed by integer position and switches between them with 500 ms animations, so that
 * only the chosen view stays visible. Views are added with pushView. gotoViewPosition picks one of
 * two routes: a lone slide-in when nothing is current yet, or a combined scale, fade and slide
 * between the current view and the target. Both routes finish in setCurrent, which records
 * currIndex and mCurrView, hides every other view and notifies the listener. mAnimatorSet holds
 * the latest set so that clearAnim can cancel it.
 */
package com.valdetra.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class JAnimation {
	
	public interface OnAnimationListener {
		public void onAnimationStart(int pos);
		public void onAnimationEnd(int pos);
	}
	
	SparseArray<View> mViews = new SparseArray<View>();
	View mCurrView = null;
	/**
	 * Stays -1 until the first setCurrent that matches a registered position.
	 */
	int currIndex = -1;
	OnAnimationListener listener;
	AnimatorSet mAnimatorSet;
	
	/**
	 * Only the two-view route sets this, so it is the one that blocks later calls until it ends or
	 * is cancelled.
	 */
	boolean isAnim = false;
	/**
	 * True slides views in from and out to their right edge. False uses a spot one width left of
	 * the left edge instead.
	 */
	boolean rightExit = true;
	
	public void pushView(int index, View v) {
		if (mViews == null) {
			mViews = new SparseArray<View>();
		}
		// A view already stored under any position is not added again. A different view put at a
		// used position replaces the old one.
		if (mViews.indexOfValue(v) < 0) {
			mViews.put(index, v);
		}
	}
	
	public void setRightExit(boolean rightExit) {
		this.rightExit = rightExit;
	}
	
	public void gotoViewPosition(int pos) {
		if (isAnim) {
			return;
		}
		if (mCurrView == null) {
			final View toView = mViews.get(pos);
			// A running first slide is cut short before the target is shown, since its cancel
			// commits its own view and hides the others.
			clearAnim();
			// Fires even when nothing is registered at pos, and then no end callback follows.
			if (listener != null) {
				listener.onAnimationStart(pos);
			}
			if (toView != null) {
				if (toView.getVisibility() != View.VISIBLE) {
					toView.setVisibility(View.VISIBLE);
				}
				// For example, with left 0 and width 300 (right 300), rightExit slides x from 300
				// to 0; otherwise it slides from -300 to 0.
				int left = toView.getLeft();
				int width = toView.getWidth();
				int right = toView.getRight();
				AnimatorSet as = new AnimatorSet();
				if (rightExit) {
					as.playSequentially(
							ObjectAnimator.ofFloat(toView, "x", right, left)
					);
				} else {
					as.playSequentially(
							ObjectAnimator.ofFloat(toView, "x", left-width, left)
					);
				}
				as.setInterpolator(new AccelerateInterpolator(2.5f));
				as.addListener(new SimpleAnimatorListener(){
					@Override
					public void onAnimationCancel(Animator animation) {
						// Both cancel and end commit pos, so a slide that is cut short still
						// leaves the target shown and current.
						setCurrent(pos);
						super.onAnimationCancel(animation);
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						setCurrent(pos);
						super.onAnimationEnd(animation);
					}
				});
				as.setDuration(500);
				as.start();
				mAnimatorSet = as;
			}
		} else {
			// Choosing the current position does nothing and fires no callbacks.
			if (currIndex == pos) {
				return;
			}
			final View toView = mViews.get(pos);
			if (toView != null) {
				if (listener != null) {
					listener.onAnimationStart(pos);
				}
				if (toView.getVisibility() != View.VISIBLE) {
					toView.setVisibility(View.VISIBLE);
				}
				final View fromView = mCurrView;
				// The slide distances come from the outgoing view's bounds, not from the target's.
				final int left = fromView.getLeft();
				int width = fromView.getWidth();
				final int right = fromView.getRight();
				clearAnim();
				AnimatorSet as = new AnimatorSet();
				isAnim = true;
				// Moving to a higher position shrinks the outgoing view to half size and fades it
				// to 0.2 while the target slides in. The target's scale and alpha are reset first,
				// because an earlier forward move may have left it at 0.5 and 0.2.
				if (currIndex < pos) {
					toView.setScaleX(1f);
					toView.setScaleY(1f);
					toView.setAlpha(1f);
					as.playTogether(
							ObjectAnimator.ofFloat(fromView, "scaleX", 1f, 0.5f),
							ObjectAnimator.ofFloat(fromView, "scaleY", 1f, 0.5f),
							ObjectAnimator.ofFloat(fromView, "alpha", 0.2f),
							rightExit ? ObjectAnimator.ofFloat(toView, "x", right, left) 
							: ObjectAnimator.ofFloat(toView, "x", left-width, left)
					);
				} else {
					// Moving to a lower position grows the target from half size and fades it in
					// from 0.2 while the outgoing view slides away.
					as.playTogether(
							ObjectAnimator.ofFloat(toView, "scaleX", 0.5f, 1f),
							ObjectAnimator.ofFloat(toView, "scaleY", 0.5f, 1f),
							ObjectAnimator.ofFloat(toView, "alpha", 0.2f, 1f),
							rightExit ? ObjectAnimator.ofFloat(fromView, "x", left, right) 
							: ObjectAnimator.ofFloat(fromView, "x", left, left-width)
					);
				}
				as.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
						// Only x is restored; any scale or alpha left on the outgoing view stays
						// until it is next a forward target.
						fromView.setX(left);
						setCurrent(pos);
						super.onAnimationCancel(animation);
						isAnim = false;
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// As on cancel, the outgoing view goes back to its own left.
						fromView.setX(left);
						isAnim = false;
						setCurrent(pos);
					}
				});
				as.setDuration(500);
				as.start();
				mAnimatorSet = as;
			}
		}
	}
	
	void clearAnim() {
		if (mAnimatorSet != null) {
			if (mAnimatorSet.isRunning()) {
				// Cancelling runs that set's cancel listener, which commits its own position
				// before the reference is dropped.
				mAnimatorSet.cancel();
			}
			mAnimatorSet = null;
		}
	}
	
	/**
	 * Android's cancel also delivers onAnimationEnd, so this can run twice for one position. The
	 * currIndex check keeps the listener's end callback to one.
	 */
	void setCurrent(int pos) {
		int count = mViews == null ? 0 : mViews.size();
		for (int i=0 ; i<count ; i++) {
			int key = mViews.keyAt(i);
			View v = mViews.get(key);
			if (pos == key) {
				if (currIndex != pos && listener != null) {
					listener.onAnimationEnd(pos);
				}
				currIndex = pos;
				mCurrView = v;
			}
			// Every other registered view becomes GONE. An unregistered pos hides them all and
			// leaves the current view unchanged.
			v.setVisibility(pos == key ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setOnAnimationListener(OnAnimationListener listener) {
		this.listener = listener;
	}
	
	Animator getfromLeftInterAnimator(final View v) {
		int left = v.getLeft();
		int width = v.getWidth();
		// Starts fully off the left side: with left 20 and width 300, x runs from -320 to 20.
		Animator anim = ObjectAnimator.ofFloat(v, "x", -(left+width), left);
		anim.addListener(new SimpleAnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		return anim;
	}
	
	Animator getfromRightInterAnimator(final View v) {
		int left = v.getLeft();
		int right = v.getRight();
		// Slides from the view's right edge back to its left.
		Animator anim = ObjectAnimator.ofFloat(v, "x", right, left);
		anim.addListener(new SimpleAnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		return anim;
	}
	
	Animator getfromRightOuterAnimator(final View v) {
		final int left = v.getLeft();
		int right = v.getRight();
		// Slides the view out to its right edge. On cancel, it is put back at its left.
		Animator anim = ObjectAnimator.ofFloat(v, "x", left, right);
		anim.addListener(new SimpleAnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				v.setX(left);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		return anim;
	}
	
	Animator getScaleAnimator(View v, String propertyName, float... vals) {
		Animator anim = ObjectAnimator.ofFloat(v, propertyName, vals);
		return anim;
	}
	
}
