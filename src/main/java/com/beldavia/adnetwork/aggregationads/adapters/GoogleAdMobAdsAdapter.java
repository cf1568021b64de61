/*
 * Loads a Google Mobile Ads banner, using the ration's key as the ad unit id. startAd builds the
 * AdView and attaches a listener before requesting. A load records success, posts the view for
 * display and schedules a refresh. A failure asks the layout for the fallback ration.
 */
package com.beldavia.adnetwork.aggregationads.adapters;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.beldavia.adnetwork.aggregationads.AdDisplayTask;
import com.beldavia.adnetwork.aggregationads.AdRation;
import com.beldavia.adnetwork.aggregationads.AdViewLayout;
import com.beldavia.adnetwork.utils.Logger;

public class GoogleAdMobAdsAdapter extends AdWhirlAdapter {
    AdView adView;

    public GoogleAdMobAdsAdapter(AdViewLayout adViewLayout, AdRation adConfig) {
        super(adViewLayout, adConfig);
    }

    /**
     * Returns null when the activity has been collected; otherwise returns a request built from a
     * fresh builder with nothing set on it.
     */
    protected AdRequest createAdRequest(AdViewLayout adViewLayout) {
        Activity activity = (Activity) adViewLayout.activityRef.get();
        if (activity == null) {
            return null;
        } else {

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.a();
            return adRequest;
        }
    }

    @Override
    public void startAd() {
        Logger.log("GoogleAdMobAdsAdapter", "...handle GoogleAdMobAdsAdapter");
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null) {
            Activity activity = (Activity) adViewLayout.activityRef.get();
            if (activity != null) {
                String publisher = this.adConfig.key;
                this.adView = new AdView(activity);
                this.adView.setAdUnitId(publisher);
                this.adView.setAdSize(AdSize.g);
                this.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AdViewLayout adViewLayout = (AdViewLayout) layoutRef.get();
                        if (adViewLayout != null) {
                            // If the activity went away after the request, the loaded ad is
                            // dropped without recording success or falling back.
                            Activity activity = (Activity) adViewLayout.activityRef.get();
                            if (activity == null) {
                                return;
                            }

                            adViewLayout.rationManager.onAdSuccess();
                            adViewLayout.handler.post(new AdDisplayTask(adViewLayout, adView));
                            adViewLayout.scheduleRefresh();
                            super.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // The error code is ignored; every failure goes to the fallback ration.
                        AdViewLayout adViewLayout = (AdViewLayout) layoutRef.get();
                        if (adViewLayout != null) {
                            adViewLayout.fetchFallbackRation();
                        }
                    }
                });
                AdRequest adRequest = this.createAdRequest(adViewLayout);
                this.adView.loadAd(adRequest);
            }
        }

    }

    @Override
    public void stopAd() {
        // adView stays null when startAd returned early, so stopping before any request does
        // nothing.
        if (this.adView != null) {
            this.adView.c();
        }
    }
}
