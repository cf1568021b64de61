/*
 * Fills a Facebook native ad into a caller-supplied layout whose views are found by fixed resource
 * ids. The constructor copies the cover and icon urls, title, body and call-to-action from the ad.
 * show() then uses either the SDK media view or a Picasso-loaded cover image, adds an AdChoices
 * view, and registers either the whole container or only the chosen click views for interaction.
 * setClickViews must be called before show() to take effect.
 */
package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native ad adapter.
 * 
 */
public final class FacebookNativeAdapter extends NativeAdapter {
    
    public NativeAd nativeAd;
    
    /**
     * Starts empty rather than null, so show() registers the whole container until click views are
     * set.
     */
    private List<View> clickViews = new ArrayList<View>();

    public FacebookNativeAdapter(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
        networkName = "fb";
        adType = 2;
        if (this.nativeAd != null) {
            if (nativeAd.getAdCoverImage() != null) {
                coverImageUrl = nativeAd.getAdCoverImage().getUrl();
            }
            if (nativeAd.getAdIcon() != null) {
                iconUrl = nativeAd.getAdIcon().getUrl();
            }
            title = nativeAd.getAdTitle();
            body = nativeAd.getAdBody();
            callToAction = nativeAd.getAdCallToAction();
        }
    }
    
    @Override
    public void setClickViews(List<View> clickViews) {
        // A null list is ignored and the previous click views are kept.
        if (clickViews != null) {
            this.clickViews = clickViews;
        }
    }
    
    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && nativeAd != null) {
            MediaView mediaView = (MediaView)this.container.findViewById(R.id.whirl_ad_mediaview);
            com.google.android.gms.ads.formats.MediaView amMediaView = (com.google.android.gms.ads.formats.MediaView)this.container.findViewById(R.id.whirl_ad_mediaview_am);
            
            ImageView coverImage = (ImageView)this.container.findViewById(R.id.whirl_ad_image);
            ImageView iconView = (ImageView)this.container.findViewById(R.id.whirl_ad_icon);
            TextView titleView = (TextView)this.container.findViewById(R.id.whirl_ad_title);
            TextView descView = (TextView)this.container.findViewById(R.id.whirl_ad_desc);
            TextView ctaView = (TextView)this.container.findViewById(R.id.whirl_ad_action);
            ViewGroup adChoiceContainer = (ViewGroup)this.container.findViewById(R.id.whirl_ad_choice_container);
            // If the layout has no choice container, the container's tag is used instead; that tag
            // must then be a ViewGroup or the cast throws.
            if (adChoiceContainer == null) {
                adChoiceContainer = (ViewGroup)this.container.getTag();
            }
            // The Google media view is hidden so it does not take space next to the Facebook one.
            if (amMediaView != null) {
                amMediaView.setVisibility(View.GONE);
            }
            
            // A Facebook media view takes priority over the cover image, which is then hidden; the
            // url-based image is loaded only when the layout has no media view.
            if (mediaView != null && nativeAd != null) {
                mediaView.setNativeAd(nativeAd);
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(coverImageUrl) && coverImage != null) {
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
                ctaView.setText(callToAction);
            }
            if (adChoiceContainer != null) {
                // Old children are cleared first, so repeated show() calls leave a single
                // AdChoices view instead of a stack of them.
                adChoiceContainer.removeAllViews();
                AdChoicesView choicesView = new AdChoicesView(context, nativeAd, true);
                adChoiceContainer.addView(choicesView);
            }
            // An empty list falls through to registering the whole container.
            if (clickViews != null && clickViews.size() > 0) {
                nativeAd.registerViewForInteraction(this.container, clickViews);
            } else {
                nativeAd.registerViewForInteraction(this.container);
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
