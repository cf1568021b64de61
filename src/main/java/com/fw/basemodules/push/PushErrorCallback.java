/*
 * Logs a failed message check, with its exception, under the Push tag and changes no state, so no
 * retry starts from here.
 */
package com.fw.basemodules.push;

import android.content.Context;
import android.util.Log;

/** A failed check: logged; the alarm tries again at the next interval. */
final class PushErrorCallback {
    private final PushAlarmReceiver receiver;
    private final Context context;

    PushErrorCallback(PushAlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    void onError(Exception e) {
        Log.w("Push", "message check failed", e);
    }
}
