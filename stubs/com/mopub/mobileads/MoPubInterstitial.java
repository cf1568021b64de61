// Stand-in for MoPub: an interstitial (no network); it is ready at once and show() reports it shown.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    private final String adUnitId;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always true, where MoPub's is true only once an ad has loaded.
     */
    public boolean isReady() {
        return true;
    }

    public boolean show() {
        return true;
    }
}
