/*
 * Inflates a big-image ad layout into itself and fills it from a Facebook NativeAd. bindAd sizes
 * the cover to the screen width, loads the cover and icon, and sets the texts. It then registers
 * the root layout for interaction before logging and tracking the impression. Every constructor
 * inflates, so bindAd works however the view was created.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.event.AdEventLogger;

public class AdBigImgStyle extends FrameLayout {

    public AdBigImgStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AdBigImgStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdBigImgStyle(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.fw.basemodules.LayoutRes.ad_style_big_image, null, false);
        addView(view);
    }

    /**
     * Views are looked up by id on each call, so these ids must exist in the inflated layout.
     */
    public final void bindAd(NativeAd nativeAd, int adId, String placementId) {
        LinearLayout adLayout = (LinearLayout) findViewById(com.fw.basemodules.IdRes.root);
        ImageView adImage = (ImageView) findViewById(com.fw.basemodules.IdRes.ad_img);
        TextView tvTitle = (TextView) findViewById(com.fw.basemodules.IdRes.ad_title);
        TextView tvSubTitle = (TextView) findViewById(com.fw.basemodules.IdRes.ad_desc);
        ImageView adIcon = (ImageView) findViewById(com.fw.basemodules.IdRes.ad_icon);
        TextView adButton = (TextView) findViewById(com.fw.basemodules.IdRes.ad_action);
        if (nativeAd.getAdCoverImage() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int imageH = nativeAd.getAdCoverImage().getHeight();
            int imageW = nativeAd.getAdCoverImage().getWidth();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            // Only a width strictly greater than the height counts as landscape, so a square cover
            // takes the second branch.
            boolean isLandscape = (float)imageW / (float)imageH > 1;
            if (isLandscape) {
                // Landscape height is a fixed ratio of the screen width taken from two integer
                // resources. For example, width 1080 with resources 9 and 16 gives 1080*9/16 = 607
                // after integer division.
                lp.height = dm.widthPixels
                        * getResources().getInteger(com.fw.basemodules.IntegerRes.ad_size_rate_height)
                        / getResources().getInteger(com.fw.basemodules.IntegerRes.ad_size_rate_width);
            } else {
                // Otherwise the height is the padded screen width scaled by imageW/imageH. The
                // multiplication comes before the division to keep integer precision.
                lp.height = (dm.widthPixels
                        - getResources().getDimensionPixelSize(com.fw.basemodules.DimenRes.ad_box_padding) * 2)
                        * imageW / imageH;
            }
            ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(adImage, null);
        }

        if (nativeAd.getAdIcon() != null) {
            ao.a(getContext()).a(nativeAd.getAdIcon().getUrl()).a(adIcon, null);
        }

        tvTitle.setText(nativeAd.getAdTitle());
        tvSubTitle.setText(nativeAd.getAdBody());
        adButton.setText(nativeAd.getAdCallToAction());

        // Unregistering first detaches the ad from any view it was bound to earlier, so rebinding
        // the same ad leaves no stale registration.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(adLayout);
        AdEventLogger.logAdEvent(getContext(), nativeAd, placementId, adId, 1);
        AdEventLogger.trackAd(getContext(), nativeAd, placementId, adId);
    }
}
