/*
 * Receives an AdLoader's progress as numbered events, its loaded adapter, a notice of each
 * successful show, and a final destroy.
 */
package com.fw.basemodules.ad.loader.callback;

import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.model.AdResult;

/**
 * What an AdLoader tells its caller while it requests a placement's ad.
 */
public interface AdRequestCallback {

    /** event 1: request sent, 2: ad loaded, 3: failed; key is the ad unit, param the reason. */
    void onEvent(int event, String key, String param);

    void onAdReady(AdResult result);

    /**
     * Called with an adapter that is already in the shared pool, including one that load found
     * waiting there.
     */
    void onAdLoaded(AdAdapter adapter);

    void show();

    void pause();

    void destroy();
}
