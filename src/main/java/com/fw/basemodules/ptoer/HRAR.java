/*
 * Handles the referrer retry alarm. It reads the attempt number from the data uri's host and the
 * forceUpdate extra, then runs ReferrerManager.scheduleRetry on a new thread, while goAsync keeps
 * the broadcast alive until finish is called.
 */
package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fw.basemodules.install.ReferrerManager;

/** The referrer retry alarm: data times://N is the attempt, extra forceUpdate is passed on. */
public class HRAR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        Uri data = intent.getData();
        final int times = data != null && data.getHost() != null ? Integer.parseInt(data.getHost()) : 1;
        final boolean force = intent.getBooleanExtra("forceUpdate", false);
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReferrerManager.scheduleRetry(app, times, force);
                // finish must follow the work, or the system keeps treating the broadcast as still
                // running.
                result.finish();
            }
        }).start();
    }
}
