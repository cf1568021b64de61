/*
 * Loads a 320x50 Facebook banner and races it against a seven-second timeout. startAd falls back
 * at once when the Facebook app package is missing; otherwise it creates the AdView, attaches a
 * listener, requests the ad and starts a Timer. Either listener outcome, error or load, cancels
 * the timer. If the timer fires first, it destroys the view and falls back. stopAd cancels the
 * timer and destroys the view, so a stopped adapter does not fall back later.
 */
package com.beldavia.adnetwork.aggregationads.adapters;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.beldavia.adnetwork.aggregationads.AdDisplayTask;
import com.beldavia.adnetwork.aggregationads.AdRation;
import com.beldavia.adnetwork.aggregationads.AdViewLayout;
import com.beldavia.adnetwork.utils.Logger;
import com.beldavia.adnetwork.utils.PackageUtil;

import java.util.Timer;
import java.util.TimerTask;

public final class FacebookAdapter extends AdWhirlAdapter {
    AdView adView;
    /**
     * Kept so stopAd can cancel the pending timeout.
     */
    private Timer timer;

    public FacebookAdapter(AdViewLayout adViewLayout, AdRation adConfig) {
        super(adViewLayout, adConfig);
    }

    @Override
    public final void startAd() {
        Logger.log("FacebookAdapter", "...handle Facebook ads");
        AdViewLayout adViewLayout = (AdViewLayout) this.layoutRef.get();
        if (adViewLayout != null) {
            final Activity activity = (Activity) adViewLayout.activityRef.get();
            if (activity != null) {
                // Without the Facebook app installed, fall back to the next ration
                if (!PackageUtil.isPackageInstalled(activity, "com.facebook.katana")) {
                    adViewLayout.fetchFallbackRation();
                } else {
                    // The listener and timeout use this local copy, so they act on this request's
                    // own timer even if the field is later replaced.
                    final Timer timer = new Timer();
                    this.timer = timer;
                    this.adView = new AdView(activity, this.adConfig.key, AdSize.BANNER_HEIGHT_50);
                    this.adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            timer.cancel();
                            Logger.log("FacebookAdapter", "Facebook ads failure (" + error.getErrorMessage() + ")");
                            AdViewLayout adViewLayout = (AdViewLayout) layoutRef.get();
                            if (adViewLayout != null) {
                                adViewLayout.fetchFallbackRation();
                            }

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            timer.cancel();
                            Logger.log("FacebookAdapter", "Facebook ads success");
                            AdViewLayout adViewLayout = (AdViewLayout) layoutRef.get();
                            if (adViewLayout != null) {
                                float density = activity.getResources().getDisplayMetrics().density;
                                // Converts 320x50 dp to pixels with rounding: at density 2.0 this
                                // gives (int)640.5 = 640 by (int)100.5 = 100, and at 1.5 it gives
                                // 480 by 75.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((float) 320 * density + 0.5F), (int) ((float) 50 * density + 0.5F));
                                adView.setLayoutParams(layoutParams);
                                adViewLayout.rationManager.onAdSuccess();
                                adViewLayout.handler.post(new AdDisplayTask(adViewLayout, adView));
                                adViewLayout.scheduleRefresh();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }
                    });
                    this.adView.loadAd();
                    // Give up on Facebook and fall back if no answer arrives within 7 seconds
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (FacebookAdapter.this.adView != null) {
                                FacebookAdapter.this.adView.destroy();
                            }

                            adViewLayout.fetchFallbackRation();
                        }
                    }, 7000L);
                }
            }
        }

    }

    @Override
    public final void stopAd() {
        super.stopAd();
        // Null when startAd never reached the request path, such as when the app is missing or the
        // activity is gone.
        if (this.timer != null) {
            this.timer.cancel();
        }
        // Errors from destroy are printed and swallowed, so stopping never throws.
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
