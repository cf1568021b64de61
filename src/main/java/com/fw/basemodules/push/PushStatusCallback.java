/*
 * Stores the interval the server sends under PUSH_INTERVAL and resets the alarm, but only when the
 * interval is positive and differs from the stored one.
 */
package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.utils.AppPrefs;

/** Keeps the check interval the server asks for and sets the alarm again when it changed. */
final class PushStatusCallback {
    private final PushAlarmReceiver receiver;
    private final Context context;

    PushStatusCallback(PushAlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    void onStatus(long interval) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // A reply without an interval gives 0 and is ignored; sending the same value again does
        // not reset the alarm on every check.
        if (interval > 0 && interval != prefs.getInterval()) {
            prefs.putLong("PUSH_INTERVAL", interval);
            PushAlarmReceiver.setAlarm(context);
        }
    }
}
