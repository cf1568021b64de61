/*
 * Renders a Google Mobile Ads app-install native ad into a caller-supplied layout. The constructor
 * copies the headline, body, first image, icon and call-to-action out of the ad once. show() later
 * fills them into views found by fixed resource ids and registers each filled view with a new
 * NativeAppInstallAdView. Because that wrapper must enclose the assets, show() moves the container
 * inside it and puts the wrapper in the container's old slot. The container must therefore already
 * have a parent.
 */
package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.fw.basemodules.R;

import java.util.List;

/**
 * GoogleMobile native ad adapter. 
 * 
 */
public final class AdMobNativeAdapter extends NativeAdapter {
    
    private com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd;
    private com.google.android.gms.ads.formats.NativeAd.Image image;
    private com.google.android.gms.ads.formats.NativeAd.Image icon;
    
    public AdMobNativeAdapter(Context context, com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
        networkName = "am";
        adType = 2;
        if (this.nativeAd != null) {
            body = this.nativeAd.getBody();
            title = this.nativeAd.getHeadline();
            // Only the first image is kept; a null or empty image list leaves image null, and
            // show() then leaves the cover view's content untouched.
            if (this.nativeAd.getImages() != null && this.nativeAd.getImages().size() > 0) {
                image = (com.google.android.gms.ads.formats.NativeAd.Image) this.nativeAd.getImages().get(0);
            }
            icon = this.nativeAd.getIcon();
            callToAction = this.nativeAd.getCallToAction();
        }
    }

    /**
     * Empty: any click views passed in are ignored by this adapter.
     */
    @Override
    public void setClickViews(List<View> clickViews) {
    }
    
    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && nativeAd != null) {
            MediaView mediaView = (MediaView)this.container.findViewById(R.id.whirl_ad_mediaview);
            ImageView coverImage = (ImageView)this.container.findViewById(R.id.whirl_ad_image);
            ImageView iconView = (ImageView)this.container.findViewById(R.id.whirl_ad_icon);
            TextView titleView = (TextView)this.container.findViewById(R.id.whirl_ad_title);
            TextView descView = (TextView)this.container.findViewById(R.id.whirl_ad_desc);
            TextView ctaView = (TextView)this.container.findViewById(R.id.whirl_ad_action);
            
            com.google.android.gms.ads.formats.MediaView amMediaView = (com.google.android.gms.ads.formats.MediaView)this.container.findViewById(R.id.whirl_ad_mediaview_am);
            com.google.android.gms.ads.formats.NativeAppInstallAdView nativeView = new com.google.android.gms.ads.formats.NativeAppInstallAdView(context);
            // The layout may hold both a Facebook and a Google media view; the Facebook one is
            // hidden so only the Google one is shown.
            if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }
            if (amMediaView != null) {
                amMediaView.setVisibility(View.VISIBLE);
                nativeView.setMediaView(amMediaView);
                // When a Google media view exists it takes over the cover slot, so the static
                // image view is hidden, though its drawable is still set below if an image was
                // loaded.
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
            }
            
            if (image != null && image.getDrawable() != null && coverImage != null) {
                coverImage.setImageDrawable(image.getDrawable());
                nativeView.setImageView(coverImage);
            }
            
            if (icon != null && icon.getDrawable() != null && iconView != null) {
                iconView.setImageDrawable(icon.getDrawable());
                nativeView.setIconView(iconView);
            }
            
            if (titleView != null) {
                titleView.setText(title);
                nativeView.setHeadlineView(titleView);
            }
            
            if (descView != null) {
                descView.setText(body);
                nativeView.setBodyView(descView);
            }
            
            if (ctaView != null) {
                ctaView.setText(this.callToAction);
                nativeView.setCallToActionView(ctaView);
            }
            
            // Without a parent the container cannot be swapped for the wrapper, so false is
            // returned even though the views were already filled.
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent == null) {
                return false;
            }
            try {
                // Wrap the container in the native ad view at the same position.
                int idx = parent.indexOfChild(container);
                // The index and layout params are read before removal so the wrapper takes the
                // container's exact slot and size; a container at index 2 is replaced by the
                // wrapper at index 2.
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                parent.removeView(container);
                nativeView.addView(container);
                // The ad is attached only after the container is inside the wrapper, so every
                // registered asset view is already a descendant of it.
                nativeView.setNativeAd(nativeAd);
                parent.addView(nativeView, idx, lp);
            } catch (Exception e) {
                e.printStackTrace();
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
