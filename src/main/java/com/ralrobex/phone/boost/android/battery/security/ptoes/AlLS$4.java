/*
 * Screen-state receiver for AlLS that drives the service's screen handler: screen-on drops a
 * pending delayed pause and posts the reset runnable, while screen-off pauses the monitor at once
 * and queues another pause.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AlLS$4 extends BroadcastReceiver {

    final AlLS this$0;

    AlLS$4(AlLS service) {
        super();
        this$0 = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            // cancel a pending pause and reset the unlock records
            this$0.screenHandler.removeCallbacks(this$0.hideRunnable);
            this$0.screenHandler.post(this$0.resetRunnable);
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // If the screen comes back on within 500 ms, this queued pause is removed again before
            // it runs.
            this$0.screenHandler.postDelayed(this$0.hideRunnable, 500L);
            this$0.pause();
        }
    }
}
