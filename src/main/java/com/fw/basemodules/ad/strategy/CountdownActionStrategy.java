/*
 * Handler that starts an ad load for the record. As soon as the loader reports an ad ready or
 * loaded, it finishes the record and starts the CowCS activity. If the loader calls destroy
 * instead, the record's result is set to 0.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Intent;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;
import com.fw.basemodules.animal.CowCS;

public final class CountdownActionStrategy extends AdHandler {

    /**
     * Holds the loader from the latest handle call so it stays referenced while the load runs;
     * each new call replaces it.
     */
    private AdLoader countdown;

    private static void showCountdown(AdRecord source) {
        // The record is finished before the activity starts.
        source.finish();
        // 广告预加载完成之后显示countdown
        Intent intent = new Intent(source.context, CowCS.class);
        // A context that is not an activity can only start an activity in a new task, so this flag
        // is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        source.context.startActivity(intent);
    }

    @Override
    public final void handle(final AdRecord source, final AdEvent event) {
        countdown = new AdLoader(source.context, 150);
        // The 30,000 ms timeout and the callback are both set before load() is called.
        countdown.timeoutMillis = 30 * 1000L;
        countdown.callback = new AdRequestCallback() {
            @Override
            public final void onEvent(int position, String key, String values) {

            }

            @Override
            public final void onAdReady(AdResult response) {
                showCountdown(source);
            }

            @Override
            public final void onAdLoaded(AdAdapter adapter) {
                showCountdown(source);
            }

            @Override
            public final void show() {
            }

            @Override
            public final void pause() {

            }

            @Override
            public final void destroy() {
                source.result = 0;
            }
        };
        countdown.load();
    }
}
