/*
 * Places a banner from the MoPub SDK into a container in the same way as
 * InternalMoPubBannerAdapter, but it uses the SDK's own MoPubView class and has no finish
 * notification.
 */
package com.fw.basemodules.ad.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

/**
 * MoPub banner ad adapter.
 *
 */
public final class MoPubBannerAdapter extends AdAdapter {

    private MoPubView bannerView;
    protected ViewGroup container;

    public MoPubBannerAdapter(MoPubView bannerView) {
        networkName = "mp";
        adType = 3;
        this.bannerView = bannerView;
    }

    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && bannerView != null) {
            ViewGroup vg = (ViewGroup)this.bannerView.getParent();
            // Detaching first is required because a view can have only one parent; showing the
            // adapter in a new container moves the banner there.
            if (vg != null) {
                vg.removeView(this.bannerView);
            }
            if (this.container.getChildCount() > 0) {
                for (int i = 0; i < this.container.getChildCount(); i++) {
                    View v = this.container.getChildAt(i);
                    if (v instanceof MoPubView) {
                        this.container.removeView(v);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }
            this.container.addView(this.bannerView);
            return true;
        }
        return false;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
