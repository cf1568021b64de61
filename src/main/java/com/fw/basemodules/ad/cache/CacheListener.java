package com.fw.basemodules.ad.cache;

import com.fw.basemodules.ad.response.AdResponse;

/** A listener to monitor ad events */
public interface CacheListener {

    void onAdResponse(AdResponse response);
    void onAdLoaded(AbstractAd cache);
    void onAdUpdated(AbstractAd cache);
    /**
     * FacebookAd fires this on each logged impression; no ad is passed.
     */
    void onAdFailed();
}
