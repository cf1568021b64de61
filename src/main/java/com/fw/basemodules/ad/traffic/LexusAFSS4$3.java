/*
 * Lays a clickable cover view across a LexusAFSS4 and, on click, opens ButterflyNoPadding with the
 * ad, its placement and the fixed style 0, source 1 and slot 1 set in the constructor. The cover
 * is inflated once and kept in the view's coverView field, so later runs reuse it.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppResources;
import com.fw.basemodules.animal.ButterflyNoPadding;

public final class LexusAFSS4$3 implements Runnable {
    final LexusAFSS4 afss;
    final NativeAd ad;
    final int source;
    final int slot;
    final int style;
    final String placement;


    public LexusAFSS4$3(LexusAFSS4 afss, NativeAd ad, String placement) {
        this.afss = afss;
        this.ad = ad;
        this.placement = placement;
        this.style = 0;
        this.source = 1;
        this.slot = 1;
    }

    @Override
    public final void run() {
        // lay a clickable cover over the whole ad view
        if (this.afss.coverView == null) {
            LayoutInflater inflater = (LayoutInflater) this.afss.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.afss.coverView = inflater.inflate(AppResources.LayoutIds.ad_style_cover, null, false);
        } else {
            // Removing and re-adding the existing cover keeps one copy attached and makes it the
            // last child, so it stays on top.
            this.afss.removeView(this.afss.coverView);
        }
        // The size is the host's current width and height; before the host is laid out both are 0
        // and the cover catches no clicks.
        RelativeLayout.LayoutParams coverLayoutParms = new RelativeLayout.LayoutParams(this.afss.getWidth(), this.afss.getHeight());
        this.afss.addView(this.afss.coverView, coverLayoutParms);
        this.afss.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ButterflyNoPadding.start(LexusAFSS4$3.this.afss.getContext(), LexusAFSS4$3.this.ad, LexusAFSS4$3.this.placement, LexusAFSS4$3.this.style, LexusAFSS4$3.this.source, LexusAFSS4$3.this.slot);
            }
        });
    }
}
