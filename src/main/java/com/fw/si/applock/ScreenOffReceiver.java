/*
 * Checks the action itself, so any other broadcast it receives is ignored; only screen-off hides
 * the menu through SwipeManager.
 */
package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the swipe menu when the screen turns off.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            SwipeManager.getInstance().hideSwipeMenu();
        }
    }
}
