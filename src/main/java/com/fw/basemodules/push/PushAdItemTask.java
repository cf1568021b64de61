/*
 * Runnable that, when run, posts the push message's notification through PushWorker.show once the
 * message's ad is ready.
 */
package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.ad.response.AdItem;

/** Shows the push message once its ad is ready. */
final class PushAdItemTask implements Runnable {
    private final AdItem item;
    private final Context context;
    private final PushMessage message;

    PushAdItemTask(AdItem item, Context context, PushMessage message) {
        this.item = item;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        PushWorker.show(context, message);
    }
}
