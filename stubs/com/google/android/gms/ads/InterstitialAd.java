// Stand-in for Google Mobile Ads: an interstitial (no network; nothing in the app makes one).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Always false, as loaded is never set; the SDK's is true once an ad has loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
