/*
 * Displays a compact list-header ad. Each constructor inflates ad_style_list_top into this frame
 * at once. bindAd later finds the title, icon and action views, fills them from a Facebook
 * NativeAd and registers the root for clicks.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.LayoutRes;
import com.fw.basemodules.ad.event.AdEventLogger;

public class AdListTopStyle extends FrameLayout {

    public AdListTopStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateContent();
    }

    public AdListTopStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    public AdListTopStyle(Context context) {
        super(context);
        inflateContent();
    }

    private void inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(LayoutRes.ad_style_list_top, null, false);
        addView(contentView);
    }

    /**
     * Views are looked up on every call rather than cached, and the root id must be a
     * RelativeLayout in the layout. Unlike the full-screen styles there is no cover, body or
     * dialog, and clicks go to trackClick without a listener.
     */
    public final void bindAd(NativeAd ad, int adPos, String posNameTag) {
        RelativeLayout adRootLayout = (RelativeLayout) findViewById(IdRes.root);
        TextView titleView = (TextView) findViewById(IdRes.ad_title);
        ImageView iconView = (ImageView) findViewById(IdRes.ad_icon);
        TextView openView = (TextView) findViewById(IdRes.ad_action);

        if (null != ad.getAdIcon())
        ao.a(getContext()).a(ad.getAdIcon().getUrl()).a(iconView, null);
        titleView.setText(ad.getAdTitle());
        openView.setText(ad.getAdCallToAction());

        // Unregistering first moves a rebound ad's impressions and clicks from any earlier view to
        // this root.
        ad.unregisterView();
        ad.registerViewForInteraction(adRootLayout);

        AdEventLogger.logEvent(getContext(), ad, posNameTag, adPos, 1);
        AdEventLogger.trackClick(getContext(), ad, posNameTag, adPos);
    }
}
