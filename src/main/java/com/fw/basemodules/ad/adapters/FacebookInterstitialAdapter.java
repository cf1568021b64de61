/*
 * Wraps a Facebook interstitial and shows it at most once per adapter. The shown flag blocks later
 * calls even if the SDK still reports the ad as loaded.
 */
package com.fw.basemodules.ad.adapters;

import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;

/**
 * Facebook interstitial ad adapter.
 * The ad is shown at most once per adapter.
 * 
 */
public final class FacebookInterstitialAdapter extends AdAdapter {

    public InterstitialAd interstitial;
    private boolean shown = false;

    public FacebookInterstitialAdapter(InterstitialAd interstitial) {
        networkName = "fb";
        adType = 1;
        this.interstitial = interstitial;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (interstitial != null && interstitial.isAdLoaded() && !shown) {
            try {
                interstitial.show();
                // The flag is set only after interstitial.show() returns without throwing. A
                // NullPointerException leaves it false and show() returns false, so a later call
                // may try again.
                shown = true;
                return true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
