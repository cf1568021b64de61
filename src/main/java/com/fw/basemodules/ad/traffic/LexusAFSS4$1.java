package com.fw.basemodules.ad.traffic;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.image.loader.BitmapTarget;
import com.image.loader.ImageLoader;
import com.image.loader.LoadCallback;

import image.effect.core.BitmapEffect;

/**
 * When the ad loads, this shows the ad choices and loads the ad's cover image into backgroundImage
 * through BitmapEffect.
 */
public final class LexusAFSS4$1 implements LoadCallback {
    final LexusAFSS4 afss;
    final NativeAd ad;

    public LexusAFSS4$1(LexusAFSS4 afss, NativeAd ad) {
        this.afss = afss;
        this.ad = ad;
    }

    @Override
    public final void onLoaded() {
        afss.choicesContainer.setVisibility(View.VISIBLE);
        ImageLoader.with(afss.getContext()).load(this.ad.getAdCoverImage().getUrl()).into(new BitmapTarget() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap) {
                // Any exception from the effect is printed and swallowed, leaving the background
                // image unchanged.
                try {
                    BitmapEffect.with(LexusAFSS4$1.this.afss.getContext()).configure().prepare().from(bitmap).into(LexusAFSS4$1.this.afss.backgroundImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
