/*
 * Turns a toggle's state changes into remote commands. init(Context) installs a listener that
 * calls switchOn or switchOff, and init(UiItem) fills the on and off command arrays from the
 * item's cmds and extras. Each array is read as module, code, then optional int parameters. The
 * command is sent through the RemoteTools given by setRemoteTools; until that is set, toggling
 * sends nothing.
 */
package com.valdetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valdetra.parse.UiItem;
import com.valdetra.remote.RemoteTools;

public class JCmdToggleView extends ToggleView {
    RemoteTools mTools;
    int[] onCmds = null;
    int[] offCmds = null;

    public JCmdToggleView(Context context) {
        super(context);
    }

    public JCmdToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mListener = new Toggle.OnToggleListener() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    switchOn();
                } else {
                    switchOff();
                }
            }
        };
    }

    @Override
    public void init(UiItem item) {
        super.init(item);
        setOnCmds(item.getCmds());
        setOffCmds(item.getExtras());
    }

    public void setRemoteTools(RemoteTools tools) {
        mTools = tools;
    }

    public void setOnCmds(int[] cmds) {
        onCmds = cmds;
    }

    public void setOffCmds(int[] cmds) {
        offCmds = cmds;
    }


    /**
     * Needs at least module and code; a shorter array, a null array or null tools is ignored.
     * Example: {3, 7, 1, 0} sends module 3, code 7 with params {1, 0}, while {3, 7} uses the
     * sendInt overload without params.
     */
    public void switchOn() {
        if (mTools == null || onCmds == null) {
            return;
        }
        int len = onCmds.length;
        if (len < 2) {
            return;
        }

        int module = onCmds[0];
        int code = onCmds[1];
        if (len > 2) {
            int[] params = new int[len - 2];
            System.arraycopy(onCmds, 2, params, 0, params.length);
            mTools.sendInt(module, code, params);
        } else {
            mTools.sendInt(module, code);
        }
    }

    /**
     * Same layout and guards as switchOn, applied to offCmds.
     */
    public void switchOff() {
        if (mTools == null || offCmds == null) {
            return;
        }
        int len = offCmds.length;
        if (len < 2) {
            return;
        }

        int module = offCmds[0];
        int code = offCmds[1];
        if (len > 2) {
            int[] params = new int[len - 2];
            System.arraycopy(offCmds, 2, params, 0, params.length);
            mTools.sendInt(module, code, params);
        } else {
            mTools.sendInt(module, code);
        }
    }
}
