/*
 * Shows a page centred over a translucent dark backdrop that dismisses the dialog when tapped.
 * gotoPage repeats the base flow, but it always passes false for the status bar and always adds
 * the layout listener. On the first layout pass with a non-zero size, the listener runs show and
 * then starts a scale-in animation. The page swallows its own clicks, so only taps outside the
 * page reach the dismissing backdrop.
 */
package com.valdetra.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.valdetra.anim.SimpleAnimatorListener;
import com.valdetra.ui.UiLoader;
import com.valdetra.utils.JLog;

public abstract class CustomDialog extends BaseDialog{

	public CustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	public CustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives rootLayout a translucent near-black fill, so the screen behind the dialog stays
		// partly visible.
		rootLayout.setBackgroundColor(Color.parseColor("#88010101"));
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	@Override
	protected void gotoPage(String UiConfig, UiLoader loader, Runnable show) {
		JLog.logcatTime(getClass().getName()+" gotoPage  start "+UiConfig);
		if (mConfig.uiData == null) {
			 return;
		}
		if (loader == null) {
			return;
		}
		uiCreater.setUiLoader(loader);
		// Passes false whatever checkStatusBar holds, so this page is laid out without status-bar
		// handling.
		final ViewGroup page = uiCreater.loadPageUi(UiConfig,false);
		if (page != null) {
			JLog.e("dialog", " ======= gotoPage");
			page.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (page.getWidth()>0||page.getHeight()>0) {
						if (show != null) {
							show.run();
						}
						page.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// The animation starts only after show has run and the page has a real
						// size; scaling a view that has not been laid out would have nothing to
						// show.
						scaleAnim(page);
					}
				}
			});
			// Assumes loadPageUi gave the page FrameLayout.LayoutParams; null params or another
			// type would throw here.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) page.getLayoutParams();
			lp.gravity = Gravity.CENTER;
			rootLayout.addView(page);
			// Re-applies the params after addView so that the CENTER gravity takes effect inside
			// rootLayout.
			rootLayout.updateViewLayout(page, lp);
			this.viewController = loader.getViewController();
			setupViews();
			// consume clicks so they don't reach the dismissing background
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	/**
	 * Holds the running scale animation so that a later scaleAnim call can cancel it.
	 */
	AnimatorSet mSet;
	/**
	 * Cancels any animation still running, then scales the page on both axes from 0 to 1 over 2000
	 * ms about its pivot, which is the view's centre by default.
	 */
	public final void scaleAnim(View page){
		if (mSet != null) {
			if (mSet.isRunning()) {
				mSet.cancel();
			}
			mSet = null;
		}
		ObjectAnimator anim1 =	ObjectAnimator.ofFloat(page,"scaleX",0,1);
		ObjectAnimator anim2 =	ObjectAnimator.ofFloat(page,"scaleY",0,1);
		AnimatorSet animatorSet =new AnimatorSet();
		JLog.e("dialog", " ======= scaleAnim");
		animatorSet.playTogether(anim1,anim2);
		animatorSet.addListener(new SimpleAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				JLog.e("dialog", " ======= onAnimationEnd");
			}
		});
		animatorSet.setDuration(2000);
		animatorSet.start();
		mSet = animatorSet;
	}
	@Override
    public void setupViews() {
	    
    }
	
	
	
}
