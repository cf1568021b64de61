/*
 * Starts LockService through LockService.ensureRunning whenever this receiver fires; the intent's
 * action is not checked, so any delivered broadcast does the same.
 */
package com.ralrobex.phone.boost.android.battery.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.phone.boost.android.battery.security.appsmanager.LockService;

/**
 * Global Boot completed receiver
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // start the lock service
        LockService.ensureRunning(context);
    }
}
