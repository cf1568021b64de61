/*
 * Places a banner, a MoPubView from this module's mopub package, into a container. The banner is
 * first detached from any previous parent. Other MoPubView children already in the container are
 * removed and the remaining children are hidden, then the banner is appended. notifyFinished lets
 * the owner report the banner as finished to the listener.
 */
package com.fw.basemodules.ad.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.fw.basemodules.ad.mopub.base.mobileads.MoPubView;

/**
 * MoPub banner ad adapter.
 *
 */
public final class InternalMoPubBannerAdapter extends AdAdapter {

    private MoPubView bannerView;
    protected ViewGroup container;

    public InternalMoPubBannerAdapter(MoPubView bannerView) {
        networkName = "mp";
        adType = 3;
        this.bannerView = bannerView;
    }

    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && this.bannerView != null) {
            ViewGroup vg = (ViewGroup)this.bannerView.getParent();
            // A view can have only one parent, so addView would throw if the banner were still
            // attached elsewhere.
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

    /**
     * Does nothing when no listener is set.
     */
    public void notifyFinished() {
        if (listener != null) {
            listener.onAdFinished(this);
        }
    }
}
