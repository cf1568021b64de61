/*
 * Connects ad SDK callbacks to a LockPatternOverlay. A loaded banner makes the overlay's banner
 * container visible. A click sends message 4 to the overlay's handler 200 ms later and then
 * dismisses the overlay. Errors and impressions are ignored.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.os.Handler;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class AdListenerAdapter implements AdListener {
    final LockPatternOverlay overlay;

    public AdListenerAdapter(LockPatternOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        overlay.bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The Handler posts to the calling thread's Looper, and overlay.handler is read only when
        // the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlay.handler.sendEmptyMessage(4);
                overlay.dismiss();
            }
        }, 200);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


}
