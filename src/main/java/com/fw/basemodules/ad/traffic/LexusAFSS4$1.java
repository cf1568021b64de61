package com.fw.basemodules.ad.traffic;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.ads.NativeAd;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import image.effect.core.BitmapEffect;

/**
 * When the ad loads, this shows the ad choices and loads the ad's cover image into backgroundImage
 * through BitmapEffect.
 */
public final class LexusAFSS4$1 implements Callback {
    final LexusAFSS4 afss;
    final NativeAd ad;

    public LexusAFSS4$1(LexusAFSS4 afss, NativeAd ad) {
        this.afss = afss;
        this.ad = ad;
    }

    @Override
    public final void onSuccess() {
        afss.choicesContainer.setVisibility(View.VISIBLE);
        Picasso.with(afss.getContext()).load(this.ad.getAdCoverImage().getUrl()).into(new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Any exception from the effect is printed and swallowed, leaving the background
                // image unchanged.
                try {
                    BitmapEffect.with(LexusAFSS4$1.this.afss.getContext()).configure().prepare().from(bitmap).into(LexusAFSS4$1.this.afss.backgroundImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    @Override
    public final void onError() {
    }
}
