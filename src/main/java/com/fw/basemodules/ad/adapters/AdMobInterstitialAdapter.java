/*
 * Wraps a Google Mobile Ads interstitial so the ranking code can show it through the common
 * adapter contract. show() triggers it only once the SDK reports it loaded, and ignores the
 * container.
 */
package com.fw.basemodules.ad.adapters;

import android.view.ViewGroup;

/**
 * GoogleMobile interstitial ad adapter. 
 * 
 */
public final class AdMobInterstitialAdapter extends AdAdapter {

    public com.google.android.gms.ads.InterstitialAd interstitial;

    public AdMobInterstitialAdapter(com.google.android.gms.ads.InterstitialAd interstitial) {
        this.interstitial = interstitial;
        // The network tag is "am" and adType is 1, which the base class documents as interstitial.
        networkName = "am";
        adType = 1;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
