/*
 * A JTextView counterpart of JCmdButton that sends [cmd, id, values...] command arrays through
 * RemoteTools on click and long click. There is no auto flag: a listener is attached whenever an
 * array has at least two entries. init also applies the item's text, gravity, color and size,
 * resolving text and color through the theme resources.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valdetra.parse.UiItem;
import com.valdetra.remote.RemoteTools;
import com.valdetra.theme.JResources;

public class JCmdTextView extends JTextView implements View.OnClickListener,
		View.OnLongClickListener {

	int[] clickCmds = null;
	int[] longCmds = null;

	RemoteTools mTools;

	public JCmdTextView(Context context) {
		super(context);
	}

	public JCmdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(UiItem item) {
		JResources res = appController.getResources();
		setFlag(item.getExtra1());
		setClickCmds(item.getCmds());
		setLongCmds(item.getExtras());
		// The item's text is a resource key, resolved to its string before display.
		setText(res.getString(item.getText()));
		setGravity(item.getGravityStr());
		setTextColor(res.getColor(item.getTextColor()));
		setTextSize(item.getTextSize());
	}

	public void setRemoteTools(RemoteTools mTools) {
		this.mTools = mTools;
	}

	public void setClickCmds(int[] clickCmds) {
		this.clickCmds = clickCmds;
		// Arrays with fewer than two entries leave the view without a click listener.
		if (clickCmds != null && clickCmds.length > 1) {
			setOnClickListener(this);
		}
	}

	public int[] getClickCmds() {
		return clickCmds;
	}

	public void setLongCmds(int[] longCmds) {
		this.longCmds = longCmds;
		if (longCmds != null && longCmds.length > 1) {
			setOnLongClickListener(this);
		}
	}

	public int[] getLongCmds() {
		return longCmds;
	}

	/**
	 * The first two slots are the command and the target id; any further entries are copied out
	 * and sent as values.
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
				} else  {
					mTools.sendInt(cmd, id );
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		longClick();
		// Consuming the long press keeps a click from firing after it.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		click();
	}
}
