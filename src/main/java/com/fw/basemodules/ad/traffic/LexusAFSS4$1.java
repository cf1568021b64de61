/*
 * Runs after a Picasso load that was handed this callback succeeds: it reveals the ad choices
 * container of the LexusAFSS4 view, then loads the native ad's cover image and passes it through
 * BitmapEffect into that view's background image. The anonymous Target sits in a static set while
 * its load is pending and leaves it once the bitmap arrives or fails. A failed first load does
 * nothing, so the choices container stays hidden as setViews left it.
 */
package com.fw.basemodules.ad.traffic;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.ads.NativeAd;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import image.effect.core.BitmapEffect;

public final class LexusAFSS4$1 implements Callback {
    // Picasso holds targets weakly, so pending cover image targets are kept here until they complete.
    private static final Set<Target> PENDING_TARGETS = new HashSet<Target>();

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
                PENDING_TARGETS.remove(this);
                try {
                    // Any error from the effect pipeline is printed and leaves the background
                    // image as it was.
                    BitmapEffect.with(LexusAFSS4$1.this.afss.getContext()).configure().prepare().from(bitmap).into(LexusAFSS4$1.this.afss.backgroundImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
                PENDING_TARGETS.remove(this);
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
                PENDING_TARGETS.add(this);
            }
        });
    }

    @Override
    public final void onError() {
    }
}
