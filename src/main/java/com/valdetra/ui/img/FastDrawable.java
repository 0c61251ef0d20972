/*
 * A state list drawable that records which state sets have drawables and can fill in missing ones
 * on demand. addState ignores a state set that an already recorded spec matches. When setState
 * meets a state that no recorded set matches, it finds the first STATES spec that state satisfies
 * and hands that index and spec to the load listener before the normal state change. By default
 * each instance is named with the prefix plus a counter shared by all instances.
 */
package com.valdetra.ui.img;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class FastDrawable extends StateListDrawable {
	
	static final String NAME_SUF = "fastdrawable_";
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_SELECTED = 2;
	public static final int STATE_DISABLE = 3;
	public static final int STATE_EMPTY = 4;
	public static final int STATE_COUNT = 4;
	
	static long sindex = 0;
	
	int index = 0;
	String name = "";
	
	public static final int[] UI_STATE_NORMAL = new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed,-android.R.attr.state_selected};
	public static final int[] UI_STATE_EMPTY = new int[]{};
	public static final int[] UI_STATE_PRESSED = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
	public static final int[] UI_STATE_SELECTED = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
	public static final int[] UI_STATE_DISENABLE = new int[]{-android.R.attr.state_enabled};
	public static final int[][] STATES = new int[][]{UI_STATE_NORMAL, UI_STATE_PRESSED, UI_STATE_SELECTED, UI_STATE_DISENABLE, UI_STATE_EMPTY};
	
	
	/**
	 * One slot per entry of STATES, filled in order by addState through index.
	 */
	int[][] stateSets;
	
	public FastDrawable() {
		this.name = NAME_SUF + (sindex++);
		this.stateSets = new int[STATES.length][];
	}
	
	public FastDrawable(String name) {
		this.name = name;
		this.stateSets = new int[STATES.length][];
	}
	
	OnDrawableLoadLisenter mLoadLisenter;
	
	public String getName() {
		return name;
	}
	
	@Override
	public void addState(int[] stateSet, Drawable drawable) {
		// A state set that a recorded spec already matches is skipped. If super.addState fails,
		// the failure is swallowed but the set stays recorded.
		if(drawable == null)return;
		
		boolean contains = false;
		for(int[] state : stateSets){
			if(state == null) continue;
			if (contains = StateSet.stateSetMatches(state, stateSet)) {
				break;
			}
		}
		
		if(!contains) {
			stateSets[index++] = stateSet;
			try {
				super.addState(stateSet, drawable);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public boolean setState(int[] stateSet) {
		boolean contains = false;
		for(int[] state : stateSets){
			if(state == null) continue;
			if (contains = StateSet.stateSetMatches(state, stateSet)) {
				break;
			}
		}
		
		if (!contains) {
			int index = 0;
			// The empty last spec matches any state, so this search always ends on a hit. For
			// example, pressed plus enabled fails NORMAL, which requires not pressed, and gives
			// index 1.
			for (int[] state : STATES)  {
				contains = StateSet.stateSetMatches(state, stateSet);
				if(contains)break;
				index++;
			}
			// The listener runs before super.setState, so a drawable it adds through addState is
			// picked for this same state.
			if (contains && mLoadLisenter != null) {
				mLoadLisenter.onLoadDrawbale(FastDrawable.this, index , FastDrawable.STATES[index]);
			}
		}
		
		return super.setState(stateSet);
	}

	public void setOnDrawableLoadLisenter(
			OnDrawableLoadLisenter mLoadLisenter) {
		this.mLoadLisenter = mLoadLisenter;
	}
	
	public boolean contains(int[] stateSet) {
		boolean contains = false;
		for(int[] state : stateSets){
			if(state == null) continue;
			if (contains = StateSet.stateSetMatches(state, stateSet)) {
				break;
			}
		}
		
		return contains;
	}

	public interface OnDrawableLoadLisenter{
		public void onLoadDrawbale(FastDrawable fastDrawable,int index, int[] states);
	}

}
