/*
 * Only ACTION_CLOSE_SYSTEM_DIALOGS acts; other actions are ignored. The menu view passed in is
 * stored, but the hide goes through SwipeManager.
 */
package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.si.ju.Swmnv;

/**
 * Closes the swipe menu when the system dialogs close (home or recent-apps key).
 */
public final class HomeKeyReceiver extends BroadcastReceiver {
    final Swmnv menuView;

    public HomeKeyReceiver(Swmnv menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            SwipeManager.getInstance().hideSwipeMenu();
        }
    }
}
