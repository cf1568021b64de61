/*
 * Serves the network's own OMAdView through the shared layout and reports the outcome through the
 * AdLoadListener callbacks. A load shows the view and schedules the next refresh, and a failure
 * asks the layout for the fallback ration.
 */
package com.beldavia.adnetwork.aggregationads.adapters;

import android.app.Activity;

import com.beldavia.adnetwork.adview.AdLoadListener;
import com.beldavia.adnetwork.adview.OMAdView;
import com.beldavia.adnetwork.aggregationads.AdDisplayTask;
import com.beldavia.adnetwork.aggregationads.AdRation;
import com.beldavia.adnetwork.aggregationads.AdViewLayout;
import com.beldavia.adnetwork.nativeads.Ad;
import com.beldavia.adnetwork.utils.Logger;

public class BeldaViaAdAdapter extends AdWhirlAdapter implements AdLoadListener {
    public BeldaViaAdAdapter(AdViewLayout adViewLayout, AdRation adConfig) {
        super(adViewLayout, adConfig);
    }

    @Override
    public void startAd() {
        Logger.log("BeldaViaAdAdapter", "...handle BeldaViaAdAdapter");
        // If the layout or its activity is gone, nothing is requested and no callback will come.
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null) {
            Activity activity = (Activity) adViewLayout.activityRef.get();
            if (activity != null) {
                // Uses the layout's unit id rather than this ration's key.
                OMAdView adView = new OMAdView(activity, adViewLayout.getUnitId());
                adView.setLoadAdListener(this);
                adView.loadAd();
            }
        }

    }

    @Override
    public void onFailed(OMAdView adView) {
        Logger.log("BeldaViaAdAdapter", "Om onFailed");
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null) {
            adViewLayout.fetchFallbackRation();
        }

    }

    @Override
    public void onAdLoaded(OMAdView adView, Ad ad, Object... args) {
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null) {
            // Success is recorded first, then the view is handed to the layout's handler for
            // display, then the next refresh is scheduled.
            adViewLayout.rationManager.onAdSuccess();
            adViewLayout.handler.post(new AdDisplayTask(adViewLayout, adView));
            adViewLayout.scheduleRefresh();
        }
    }

    @Override
    public void onAdDismissed(OMAdView adView, Ad ad, Object... args) {
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null && ad == null) {
        }
    }
}
