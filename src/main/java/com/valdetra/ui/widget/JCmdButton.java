/*
 * A view that sends remote commands through RemoteTools on click and long click. Each command
 * array is laid out as [cmd, id, values...], and arrays shorter than two entries send nothing.
 * Listeners are registered only if auto is true when the setters run, so setAuto must come before
 * init.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valdetra.parse.UiItem;
import com.valdetra.remote.RemoteTools;

public class JCmdButton extends JView implements View.OnClickListener,
		View.OnLongClickListener {

	boolean auto = true;

	int[] clickCmds = null;
	int[] longCmds = null;

	/**
	 * Nothing is sent until this is set.
	 */
	RemoteTools mTools;

	public JCmdButton(Context context) {
		super(context);
	}

	public JCmdButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(UiItem item) {
		setFlag(item.getExtra1());
		setClickCmds(item.getCmds());
		setLongCmds(item.getExtras());
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public void setRemoteTools(RemoteTools mTools) {
		this.mTools = mTools;
	}

	public void setClickCmds(int[] clickCmds) {
		this.clickCmds = clickCmds;
		// The length check matches the two entries that click needs.
		if (auto && clickCmds != null && clickCmds.length > 1) {
			setOnClickListener(this);
		}
	}

	public int[] getClickCmds() {
		return clickCmds;
	}

	public void setLongCmds(int[] longCmds) {
		this.longCmds = longCmds;
		if (auto && longCmds != null && longCmds.length > 1) {
			setOnLongClickListener(this);
		}
	}

	public int[] getLongCmds() {
		return longCmds;
	}

	/**
	 * For example, {5, 3, 1, 2} sends sendInt(5, 3, {1, 2}), while {5, 3} sends sendInt(5, 3).
	 */
	public void click() {
		if (mTools != null && clickCmds != null) {
			int len = clickCmds.length;
			if (len >= 2) {
				int cmd = clickCmds[0];
				int id = clickCmds[1];
				if (len > 2) {
					int[] value = new int[len - 2];
					System.arraycopy(clickCmds, 2, value, 0, value.length);
					mTools.sendInt(cmd, id, value);
				} else  {
					mTools.sendInt(cmd, id );
				}
			}
		}
	}

	public void longClick() {
		if (mTools != null && longCmds != null) {
			int len = longCmds.length;
			if (len >= 2) {
				int cmd = longCmds[0];
				int id = longCmds[1];
				if (len > 2) {
					int[] value = new int[len - 2];
					System.arraycopy(longCmds, 2, value, 0, value.length);
					mTools.sendInt(cmd, id, value);
				} else {
					mTools.sendInt(cmd, id );
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		longClick();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		click();
	}
}
