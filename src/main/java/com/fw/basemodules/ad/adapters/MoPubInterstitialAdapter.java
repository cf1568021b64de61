/*
 * Wraps a MoPub SDK interstitial; show() triggers it only when isReady() reports true and
 * otherwise returns false. The container argument is not used.
 */
package com.fw.basemodules.ad.adapters;

import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial ad adapter.
 *
 */
public final class MoPubInterstitialAdapter extends AdAdapter {

    private MoPubInterstitial interstitial;

    public MoPubInterstitialAdapter(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
        // adType 1 marks this adapter as an interstitial under the base class's type codes.
        networkName = "mp";
        adType = 1;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (interstitial != null && interstitial.isReady()) {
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
