/*
 * Does the same position switching as JAnimation, but each position starts as a JViewStub
 * placeholder, and its real view is known only once inflated. When the target has no real view
 * yet, gotoViewPosition just makes the stub visible. The inflate listener added in pushView stores
 * the inflated view in mRealViews and calls gotoViewPosition again, and this time the animation
 * runs. Slides always use the right edge. setCurrent walks only mRealViews, so stubs that were
 * never inflated are never hidden by it.
 */
package com.valdetra.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.valdetra.ui.widget.JViewStub;
import com.valdetra.utils.JLog;

public class JStubAnimation {
	
	public interface OnAnimationListener {
		public void onAnimationStart(int pos);
		public void onAnimationEnd(int pos);
	}
	
	/**
	 * Shares its keys with mRealViews. The real-view map is filled only from the inflate listener.
	 */
	SparseArray<JViewStub> mViewStubs = new SparseArray<JViewStub>();
	SparseArray<View> mRealViews = new SparseArray<View>();
	View mCurrView = null;
	int currIndex = -1;
	OnAnimationListener listener;
	AnimatorSet mAnimatorSet;
	
	boolean isAnim = false;
	
	public void pushView(final int index, JViewStub v) {
		if (mViewStubs == null) {
			mViewStubs = new SparseArray<JViewStub>();
			mRealViews = new SparseArray<View>();
		}
		if (mViewStubs.indexOfValue(v) < 0) {
			mViewStubs.put(index, v);
			// The listener keeps this index, so the inflated view is stored and shown under the
			// same position as its stub.
			v.setOnInflateListener(new JViewStub.OnInflateListener(){
				@Override
				public void onInflate(JViewStub stub, View inflated) {
					if (mRealViews.indexOfValue(inflated) < 0) {
						mRealViews.put(index, inflated);
					}
					// Returns at once if a two-view transition is running, so the newly inflated
					// view is stored but not animated in.
					gotoViewPosition(index);
					// gotoViewPosition never calls onAnimationStart, so the start callback comes
					// only from here, after the move has begun.
					if (listener != null) {
						listener.onAnimationStart(index);
					}
				}
			});
		}
	}
	
	public void gotoViewPosition(final int pos) {
		if (isAnim) {
			return;
		}
		if (mCurrView == null) {
			final JViewStub stub = mViewStubs.get(pos);
			final View toView = mRealViews.get(pos);
			if (toView == null) {
				// Showing the stub inflates it; the inflate listener then calls back here
				if (stub.getVisibility() != View.VISIBLE) {
					stub.setVisibility(View.VISIBLE);
				}
			} else {
				// A running first slide is cut short before the target is shown, since its cancel
				// commits its own view and hides the others.
				clearAnim();
				if (toView.getVisibility() != View.VISIBLE) {
					toView.setVisibility(View.VISIBLE);
				}
				// With left 0 and right 300, x slides from 300 to 0.
				int left = toView.getLeft();
				int right = toView.getRight();
				AnimatorSet as = new AnimatorSet();
				as.playSequentially(
						ObjectAnimator.ofFloat(toView, "x", right, left)
				);
				as.setInterpolator(new AccelerateInterpolator(2.5f));
				as.addListener(new SimpleAnimatorListener(){
					@Override
					public void onAnimationCancel(Animator animation) {
						// Both cancel and end commit pos, so a cut-short slide still leaves the
						// target shown and current.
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
			// Choosing the current position does nothing.
			if (currIndex == pos) {
				return;
			}
			JLog.e("get JViewStub == " + pos);
			final JViewStub stub = mViewStubs.get(pos);
			final View toView = mRealViews.get(pos);
			if (toView == null) {
				// A target that is not inflated yet waits for its inflate callback, just as on the
				// first show.
				if (stub.getVisibility() != View.VISIBLE) {
					stub.setVisibility(View.VISIBLE);
				}
			} else {
				if (toView.getVisibility() != View.VISIBLE) {
					toView.setVisibility(View.VISIBLE);
				}
				final View fromView = mCurrView;
				// The distances are taken from the outgoing view, not the target.
				final int left = fromView.getLeft();
				final int right = fromView.getRight();
				clearAnim();
				AnimatorSet as = new AnimatorSet();
				isAnim = true;
				// Going forward shrinks and fades the outgoing view while the target slides in;
				// the target's scale and alpha are reset after any earlier forward move.
				if (currIndex < pos) {
					toView.setScaleX(1f);
					toView.setScaleY(1f);
					toView.setAlpha(1f);
					as.playTogether(
							ObjectAnimator.ofFloat(fromView, "scaleX", 1f, 0.5f),
							ObjectAnimator.ofFloat(fromView, "scaleY", 1f, 0.5f),
							ObjectAnimator.ofFloat(fromView, "alpha", 0.2f),
							ObjectAnimator.ofFloat(toView, "x", right, left) 
					);
				} else {
					// Going backward grows and fades in the target while the outgoing view slides
					// off to the right.
					as.playTogether(
							ObjectAnimator.ofFloat(toView, "scaleX", 0.5f, 1f),
							ObjectAnimator.ofFloat(toView, "scaleY", 0.5f, 1f),
							ObjectAnimator.ofFloat(toView, "alpha", 0.2f, 1f),
							ObjectAnimator.ofFloat(fromView, "x", left, right) 
					);
				}
				as.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
						// Only x is restored; any scale or alpha on the outgoing view stays.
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
				// Cancelling runs that set's cancel listener, which commits its position before
				// the reference is cleared.
				mAnimatorSet.cancel();
			}
			mAnimatorSet = null;
		}
	}
	
	void setCurrent(int pos) {
		// Only inflated views are counted. Because Android delivers both cancel and end on a
		// cancel, the currIndex check keeps the end callback to one per position.
		int count = mRealViews == null ? 0 : mRealViews.size();
		for (int i=0 ; i<count ; i++) {
			int key = mRealViews.keyAt(i);
			View v = mRealViews.get(key);
			if (pos == key) {
				if (currIndex != pos && listener != null) {
					listener.onAnimationEnd(pos);
				}
				currIndex = pos;
				mCurrView = v;
			}
			v.setVisibility(pos == key ? View.VISIBLE : View.GONE);
		}
	}
	
	public int getCurrIndex() {
		// Returns -1 until a position has been committed.
		return currIndex;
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
		// Slides the view out to its right edge. On cancel, it returns to its left.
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
