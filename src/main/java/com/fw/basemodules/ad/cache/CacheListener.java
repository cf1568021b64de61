package com.fw.basemodules.ad.cache;

import com.fw.basemodules.ad.response.AdResponse;

/**
 * A listener to monitor ad events. Listeners were written with two sets of names
 * (onAdResponse/onResponse, onAdUpdated/onAdCached, onAdFailed/onError); each first name leads to the
 * second, so a listener may implement either.
 */
public interface CacheListener {

    default void onAdResponse(AdResponse response) {
        onResponse(response);
    }

    default void onResponse(AdResponse response) {
    }

    void onAdLoaded(AbstractAd cache);

    default void onAdUpdated(AbstractAd cache) {
        onAdCached(cache);
    }

    default void onAdCached(AbstractAd cache) {
    }

    /**
     * FacebookAd fires this on each logged impression; no ad is passed.
     */
    default void onAdFailed() {
        onError();
    }

    default void onError() {
    }
}
