/*
 * Cache listener for a push ad request. Responses go to PushAlarmReceiver.handleAdResponse, and
 * the first loaded ad with at least one slot item is passed, with the message, to handleAdItem.
 * Updates and failures are ignored.
 */
package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.response.AdResponse;

/** Hears the ad a push message asked for (requestAd) and hands it on. */
final class PushAdListener implements CacheListener {
    private final Context context;
    private final PushMessage message;
    /**
     * Set on the first hand-off, so later loads reaching the same listener are ignored and the
     * message is handled once.
     */
    private boolean handled;

    PushAdListener(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onAdResponse(AdResponse response) {
        PushAlarmReceiver.handleAdResponse(context, response);
    }

    @Override
    public void onAdLoaded(AbstractAd ad) {
        // A null ad or an empty slot leaves handled false, so a later load can still deliver.
        if (!handled && ad != null && !ad.getSlot().items.isEmpty()) {
            handled = true;
            PushAlarmReceiver.handleAdItem(context, message, ad.getSlot().items.get(0));
        }
    }

    @Override
    public void onAdUpdated(AbstractAd ad) {
    }

    @Override
    public void onAdFailed() {
    }
}
