/*
 * A switch view that sends an on or off command array through RemoteTools when toggled. The on
 * commands come from getCmds and the off commands from getExtras. Both use the [cmd, id,
 * values...] layout, and arrays shorter than two entries send nothing.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valdetra.parse.UiItem;
import com.valdetra.remote.RemoteTools;

public class JCmdSwitchButton extends JSwitchView {

	int[] onCmds = null;
	int[] offCmds = null;

	RemoteTools mTools;

	public JCmdSwitchButton(Context context) {
		super(context);
	}

	public JCmdSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Replaces the superclass's toggle listener, so toggling sends the matching command.
		mListener = new Toggle.OnToggleListener() {
			@Override
			public void onToggle(boolean onOff) {
				if (onOff) {
					switchOn();
				} else {
					switchOff();
				}
			}
		};
	}

	/**
	 * The superclass applies its own item settings first.
	 */
	public void init(UiItem item) {
		super.init(item);
		setOnCmds(item.getCmds());
		setOffCmds(item.getExtras());
	}

	public void setRemoteTools(RemoteTools mTools) {
		this.mTools = mTools;
	}

	public void setOnCmds(int[] onCmds) {
		this.onCmds = onCmds;
	}

	public void setOffCmds(int[] offCmds) {
		this.offCmds = offCmds;
	}

	public void switchOn() {
		if (mTools != null && onCmds != null) {
			int len = onCmds.length;
			if (len >= 2) {
				int cmd = onCmds[0];
				int id = onCmds[1];
				// For example, {7, 2, 1} sends sendInt(7, 2, {1}).
				if (len > 2) {
					int[] value = new int[len - 2];
					System.arraycopy(onCmds, 2, value, 0, value.length);
					mTools.sendInt(cmd, id, value);
				} else  {
					mTools.sendInt(cmd, id);
				}
			}
		}
	}

	public void switchOff() {
		if (mTools != null && offCmds != null) {
			int len = offCmds.length;
			if (len >= 2) {
				int cmd = offCmds[0];
				int id = offCmds[1];
				if (len > 2) {
					int[] value = new int[len - 2];
					System.arraycopy(offCmds, 2, value, 0, value.length);
					mTools.sendInt(cmd, id, value);
				} else  {
					mTools.sendInt(cmd, id);
				}
			}
		}
	}
}
