/*
 * Builds the test UI: every page becomes a plain FrameLayout, and every item becomes a widget
 * chosen by its type string. The loader creates one CallerController, and each command widget gets
 * that controller's RemoteTools, so its presses go out over the same MCU link. getViewController
 * hands back the same controller, which is how the library's page-loaded report reaches it.
 */
package com.valdetra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valdetra.parse.UiItem;
import com.valdetra.ui.UiLoader;
import com.valdetra.ui.ViewController;
import com.valdetra.ui.widget.JCheckBox;
import com.valdetra.ui.widget.JCmdButton;
import com.valdetra.ui.widget.JCmdSwitchButton;
import com.valdetra.ui.widget.JCmdTextView;
import com.valdetra.ui.widget.JCmdToggleView;
import com.valdetra.ui.widget.JSeekBar;
import com.valdetra.ui.widget.JTextView;
import com.valdetra.ui.widget.JView;
import com.valdetra.ui.widget.MTextView;
import com.valdetra.ui.widget.Slider;

/** The caller's loader: a view for each type in its UI file. */
public class CallerLoader extends UiLoader {
	public final CallerController controller;

	public CallerLoader(Context context) {
		super(context);
		// One controller per loader, so every widget this loader builds shares one RemoteTools
		// link.
		controller = new CallerController(context);
	}

	@Override
	public FrameLayout creatUiPage(UiItem page) {
		return new FrameLayout(mContext);
	}

	@Override
	public View creatUiItem(UiItem item) {
		// These two types are built, initialised and returned here, outside the JView variable
		// used by the second switch.
		switch (item.getType()) {
		case "check":
			JCheckBox check = new JCheckBox(mContext);
			check.init(item);
			return check;
		case "mtext":
			MTextView mtext = new MTextView(mContext);
			mtext.init(item);
			return mtext;
		}
		// Only the four command types are given the RemoteTools link; seek and slider widgets are
		// not.
		JView v;
		switch (item.getType()) {
		case "button":
			v = new JCmdButton(mContext);
			((JCmdButton) v).setRemoteTools(controller.tools());
			break;
		case "cmdtext":
			v = new JCmdTextView(mContext);
			((JCmdTextView) v).setRemoteTools(controller.tools());
			break;
		case "toggle":
			v = new JCmdToggleView(mContext);
			((JCmdToggleView) v).setRemoteTools(controller.tools());
			break;
		case "switch":
			v = new JCmdSwitchButton(mContext);
			((JCmdSwitchButton) v).setRemoteTools(controller.tools());
			break;
		case "seek":
			v = new JSeekBar(mContext);
			break;
		case "slider":
			v = new Slider(mContext);
			break;
		// Any type string not named above, including an unknown one, becomes a JTextView.
		default:
			v = new JTextView(mContext);
		}
		// init runs after setRemoteTools, so a command widget already has its link when it reads
		// its item.
		v.init(item);
		return v;
	}

	@Override
	public ViewController getViewController() {
		return controller;
	}
}
