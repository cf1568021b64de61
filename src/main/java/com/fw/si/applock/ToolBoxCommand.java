/*
 * Command with no on/off state that, when clicked, only closes the swipe menu and logs a stats
 * event; setListening does nothing and isActive is always false.
 */
package com.fw.si.applock;

import android.content.Context;

public final class ToolBoxCommand extends SwitchCommand {

    public ToolBoxCommand(Context context) {
        super(context);
    }

    @Override
    public final void setListening(boolean correct) {
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final String getKey() {
        return "tool_box";
    }

    @Override
    public final void onClick() {

        SwipeManager.getInstance().hideSwipeMenu();

        Integer.valueOf(1);
        StatsLogger.logEvent("ds_ssc", "ds_sstc");


    }
}
