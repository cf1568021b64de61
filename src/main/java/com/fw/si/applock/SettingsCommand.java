/*
 * Command that opens the system settings screen and then closes the swipe menu when mode is 1, or
 * the edge panel for any other mode. It has no on/off state, so setListening does nothing and
 * isActive is always false.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;

import com.fw.si.edge.EdgeManager;

public final class SettingsCommand extends SwitchCommand {
    private int mode = 1;

    public SettingsCommand(Context context, int style) {
        super(context);
        mode = style;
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
        return "settings";
    }

    @Override
    public final void onClick() {
        Intent intent = new Intent("android.settings.SETTINGS");
        // NEW_TASK is required when the context used to start the activity is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);

        if (mode == 1) {
            SwipeManager.getInstance().hideSwipeMenu();
        } else {
            EdgeManager.getInstance(this.context).dismiss();
        }

    }
}
