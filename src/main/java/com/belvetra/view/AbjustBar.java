/*
 * A SeekBar that listens to its own progress and maps it onto a scale range chosen by setObjform:
 * mode 0 uses 0.8 to 1.2 for button size, and mode 1 uses 0.1 to 0.56 for alpha. In mode 0 a
 * change stores indexSize, computes BtnCale and BtnSize on the app object, saves configuration and
 * re-inits the shared layout. In mode 1 it stores indexAlpha and pushes the scale to the screen
 * button. When attached, the bar restores its progress from the stored index. setObjform must run
 * before any change, or span stays 0. setApp must run before a mode 0 change reaches the layout
 * branch, because that branch writes through app.
 */
package com.belvetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.belvetra.hidebutton.TheApplication;
import com.belvetra.utils.LogCatUtils;

public class AbjustBar extends SeekBar implements OnSeekBarChangeListener {
	private Context bar_context;
	/**
	 * Stays -1 until setObjform runs; in that state onProgressChanged does nothing and
	 * onAttachedToWindow restores the alpha index.
	 */
	private int mode=-1;
	private TheApplication app;

	/**
	 * The range is [minSpan, minSpan+span]; all three stay 0 until setObjform, so every computed
	 * scale is 0 before then.
	 */
	private float maxSpan=0.0f;
	private float minSpan=0.0f;
	private float span=0.0f;
	private static final float MAX_SIZE_SCALE=1.2f;
	private static final float MIN_SIZE_SCALE=0.8f;
	private static final float MAX_ALPHA_SCALE=0.56f;
	private static final float MIN_ALPHA_SCALE=0.1f;
	public AbjustBar(Context context) {
		super(context);
		init(context);
	}

	public AbjustBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbjustBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	public void init(Context conext) {
		this.bar_context=conext;
		this.setOnSeekBarChangeListener(this);
	}

	public void setApp(TheApplication app) {
		this.app=app;
	}

	@Override
	protected void onAttachedToWindow() {
		LogCatUtils.ShowString("===========onAttachedToWindow===");
		int index;
		// Only mode 0 restores the size index; any other mode, including the unset -1, restores
		// the alpha index.
		if(mode==0) {
            index=TheApplication.app.indexSize;
		}else{
            index=TheApplication.app.indexAlpha;
		}
		setProgress(index);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
	}

	public void setObjform(int mode) {
		this.mode=mode;
		if(mode==0) {
			maxSpan=MAX_SIZE_SCALE;
			minSpan=MIN_SIZE_SCALE;
		}else if(mode==1) {
			maxSpan=MAX_ALPHA_SCALE;
			minSpan=MIN_ALPHA_SCALE;
		}
		// Size mode gives a span of 0.4 and alpha mode a span of 0.46; a mode other than 0 or 1
		// leaves the previous range in place.
		span=maxSpan-minSpan;
		LogCatUtils.ShowString("==========setobjform===="+span);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		final int index=progress;
        final SeekBar mBar=seekBar;

		Log.d("size", " 00 Abjustbar index = " + index);
		LogCatUtils.ShowString("============progress=="+progress);
		// The work is posted to run after this callback returns, so it reads index and mBar
		// through final copies.
		this.post(new Runnable() {
			@Override
			public void run() {
				if(mode==0) {
					TheApplication.app.indexSize=index;
					if(TheApplication.mLayout!=null) {
						// Linear map from progress to scale: with min 0.8, span 0.4 and max 100,
						// index 50 gives 0.8 + 50*0.4/100 = 1.0, so BtnSize equals
						// BUTTON_DEFAULT_SIZE.
						app.BtnCale=minSpan+index*span/mBar.getMax();
						app.BtnSize=(int)(app.BtnCale*TheApplication.BUTTON_DEFAULT_SIZE);
						Log.d("size", " 01 Abjustbar app.BtnCale = "+app.BtnCale+" app.BtnSize = "+app.BtnSize);
						app.saveConfiguration();
						TheApplication.mLayout.init(bar_context);
					}
				}else if(mode==1) {
					TheApplication.app.indexAlpha=index;
					updateScreenButton(mBar, index);
				}
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void  updateScreenButton(SeekBar seekBar, int progress) {
		if(TheApplication.mScreenButton!=null) {
			// Same linear map as the size branch: in alpha mode, progress 100 of 100 gives 0.1 +
			// 0.46 = 0.56. The unused axis is passed as 0.0f.
			float scale=minSpan+progress*span/seekBar.getMax();
			LogCatUtils.ShowString("===========scale=="+scale);
			if(mode==0) {
				TheApplication.mScreenButton.updateScreenButton(scale,0.0f);
			}else if(mode==1) {
				TheApplication.mScreenButton.updateScreenButton(0.0f,scale);
			}
		}
	}

}
