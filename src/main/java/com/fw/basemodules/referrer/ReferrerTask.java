/*
 * Runnable that, when run, calls ReferrerManager.scheduleRetry with the stored context and the
 * fixed arguments 1 and false, so the caller chooses when that retry starts by choosing where to
 * run it.
 */
package com.fw.basemodules.referrer;

import android.content.Context;

import com.fw.basemodules.install.ReferrerManager;

/** Asks the server for the install source again (first attempt of the retry chain). */
final class ReferrerTask implements Runnable {
    private final ReferrerAlarmReceiver receiver;
    private final Context context;

    ReferrerTask(ReferrerAlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        ReferrerManager.scheduleRetry(context, 1, false);
    }
}
