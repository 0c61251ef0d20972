package com.valdetra.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows nothing until it is first made visible; then its layout is inflated into the parent at
 * the stub's place, with the stub's layout params, and the stub leaves the parent.
 */
public class JViewStub extends View {

	public interface OnInflateListener {
		void onInflate(JViewStub stub, View inflated);
	}

	private final int mLayoutResource;
	private OnInflateListener mInflateListener;
	private View mInflated;

	public JViewStub(Context context, int layoutResource) {
		super(context);
		mLayoutResource = layoutResource;
		// Calls super, because this class's own setVisibility inflates on VISIBLE. GONE keeps the
		// stub out of layout.
		super.setVisibility(GONE);
		// The stub itself never draws anything.
		setWillNotDraw(true);
	}

	public void setOnInflateListener(OnInflateListener listener) {
		mInflateListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		// After inflation the stub has left the parent, so visibility goes to the inflated view.
		if (mInflated != null) {
			mInflated.setVisibility(visibility);
			return;
		}
		super.setVisibility(visibility);
		// Without a ViewGroup parent, VISIBLE only marks the stub; inflation waits for a later
		// call.
		if (visibility == VISIBLE && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			// Passing parent lets the layout's params resolve. attachToRoot is false because the
			// view is added below, at the stub's index.
			View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, parent, false);
			// The index is taken before removal, so the new view lands exactly where the stub was.
			int index = parent.indexOfChild(this);
			parent.removeViewInLayout(this);
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				parent.addView(view, index, lp);
			} else {
				parent.addView(view, index);
			}
			// From here on, setVisibility and getVisibility act on the inflated view.
			mInflated = view;
			if (mInflateListener != null) {
				mInflateListener.onInflate(this, view);
			}
		}
	}

	@Override
	public int getVisibility() {
		return mInflated != null ? mInflated.getVisibility() : super.getVisibility();
	}
}
