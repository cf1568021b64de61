/*
 * Shows a tracking ad as a full-screen activity. show() succeeds only when the ad has finished
 * loading; it then publishes the ad in BeeTF.currentAd and starts the intent built from the
 * placement, position and display mode. The container argument is not used.
 */
package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.tracking.AdReleasable;
import com.fw.basemodules.animal.BeeTF;

/**
 * Tracking ad adapter. show() starts the ad activity when the ad is loaded
 * and returns false otherwise.
 *
 */
public final class CrossPromoAdapter extends AdAdapter {
    
    public AdReleasable trackingAd;
    public Context context;
    private int position;
    private String placement;
    
    public CrossPromoAdapter(Context context, AdReleasable trackingAd,
            int position, String placement) {
        this.trackingAd = trackingAd;
        this.context = context;
        this.position = position;
        this.placement = placement;
        networkName = "tr";
        adType = 1;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (this.trackingAd != null && this.trackingAd.isLoaded) {
            // The static field is set before startActivity, so it already holds this ad when the
            // activity is launched.
            BeeTF.currentAd = this.trackingAd;
            // The display mode falls back to 0 when the ad has no data.
            context.startActivity(BeeTF.createIntent(context,
                    this.placement, this.position, ((this.trackingAd != null &&
                    this.trackingAd.adData != null) ? this.trackingAd.adData.displayMode : 0)));
            return true;
        }
        return false;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
