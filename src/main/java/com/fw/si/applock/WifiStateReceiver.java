package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On Wi-Fi state changes the command re-reads its state and its listener refreshes the tiles.
 */
public final class WifiStateReceiver extends BroadcastReceiver {
    final WifiToggle command;

    public WifiStateReceiver(WifiToggle command) {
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
