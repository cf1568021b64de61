/*
 * Ignores the intent's action and extras: every broadcast it gets calls the GpsCommand's isActive,
 * discarding the result, then refreshes the command's listener when one is set.
 */
package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On location provider changes the command re-reads its state and its listener refreshes the tiles.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    final GpsCommand command;

    public ScreenReceiver(GpsCommand command) {
        this.command = command;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        command.isActive();
        if (command.listener != null) {
            command.listener.refresh();
        }
    }
}
