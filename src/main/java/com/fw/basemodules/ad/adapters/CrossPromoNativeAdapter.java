/*
 * Fills a tracking ad's title, body, call-to-action and image urls into a native layout and
 * registers the container with the ad. The constructor copies these assets from the ad data once.
 * setClickViews may narrow which views are clickable, but only if it is called before show().
 * Images are loaded asynchronously with Picasso.
 */
package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.tracking.AdReleasable;
import com.fw.basemodules.ad.tracking.TrackingAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking native ad adapter.
 *
 */
public final class CrossPromoNativeAdapter extends NativeAdapter {
    
    private AdReleasable trackingAd;
    
    /**
     * Starts empty rather than null, so show() registers the whole container until click views are
     * set.
     */
    private List<View> clickViews = new ArrayList<View>();

    public CrossPromoNativeAdapter(Context context, AdReleasable trackingAd) {
        this.trackingAd = trackingAd;
        this.context = context;
        networkName = "tr";
        adType = 2;
        if (trackingAd != null) {
            TrackingAdData data = this.trackingAd.adData;
            this.coverImageUrl = data.coverUrl;
            this.iconUrl = data.iconUrl;
            this.title = data.title;
            this.body = data.body;
            this.callToAction = data.callToAction;
        }
    }

    @Override
    public void setClickViews(List<View> clickViews) {
        // A null list keeps the previous one, so null cannot clear the click views; an empty list
        // does.
        if (clickViews != null) {
            this.clickViews = clickViews;
        }
    }
    
    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && this.trackingAd != null) {
            // bindView runs first, before any asset view is filled or registered.
            this.trackingAd.bindView(this.container);
            ImageView coverImage = (ImageView)this.container.findViewById(R.id.whirl_ad_image);
            ImageView iconView = (ImageView)this.container.findViewById(R.id.whirl_ad_icon);
            TextView titleView = (TextView)this.container.findViewById(R.id.whirl_ad_title);
            TextView descView = (TextView)this.container.findViewById(R.id.whirl_ad_desc);
            TextView ctaView = (TextView)this.container.findViewById(R.id.whirl_ad_action);
            // An empty or null url skips loading, leaving whatever image the view already shows.
            if (!TextUtils.isEmpty(coverImageUrl) && coverImage != null) {
                Picasso.with(context).load(coverImageUrl).into(coverImage, null);
            }
            if (!TextUtils.isEmpty(iconUrl) && iconView != null) {
                Picasso.with(context).load(iconUrl).into(iconView, null);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setText(body);
            }
            if (ctaView != null) {
                // Unlike the other text views, the call-to-action view is made visible explicitly.
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(callToAction);
            }
            
            // When click views are given, only those are registered for interaction; otherwise
            // registerView is given the whole container.
            if (clickViews != null && clickViews.size() > 0) {
                trackingAd.registerViewForInteraction(trackingAd.adData, this.container, this.clickViews, null);
            } else {
                trackingAd.registerView(trackingAd.adData, this.container, null);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
    
}
