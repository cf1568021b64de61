/*
 * Shows a Facebook native ad in a list-top layout that each constructor inflates and attaches.
 * bindAd looks up the ad's views and fills them from a NativeAd. It then swaps in a fresh
 * AdChoicesView, registers the root for interaction and logs the bind through AdLogger.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.log.AdLogger;

public class BydLTS extends FrameLayout {

    public RelativeLayout rootLayout;
    public ImageView iconView;
    public TextView bodyView;
    public TextView actionButton;
    public TextView flagView;
    public TextView titleView;
    public LinearLayout choiceContainer;

    public BydLTS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout();
    }

    public BydLTS(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    public BydLTS(Context context) {
        super(context);

        inflateLayout();
    }

    private void inflateLayout() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_style_list_top, null, false);
        addView(view);
    }

    /**
     * Can be called again for the same or another ad: view lookups run on every call, and the
     * choice container is cleared and the ad unregistered before rebinding. priority and ctId are
     * only passed on to AdLogger.
     */
    public final void bindAd(NativeAd nativeAd, int priority, String ctId) {
        rootLayout = ((RelativeLayout) findViewById(R.id.root));
        titleView = ((TextView) findViewById(R.id.whirl_ad_title));
        iconView = ((ImageView) findViewById(R.id.whirl_ad_icon));

        actionButton = ((TextView) findViewById(R.id.whirl_ad_action));
        bodyView = ((TextView) findViewById(R.id.whirl_ad_desc));
        flagView = (TextView) findViewById(R.id.ad_flag);
        choiceContainer = (LinearLayout) findViewById(R.id.whirl_ad_choice_container);

        // Picasso loads the icon asynchronously with no callback; an ad without an icon leaves
        // whatever image iconView already shows.
        if (nativeAd.getAdIcon() != null) {
            Picasso.with(getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView, null);
        }
        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());
        actionButton.setText(nativeAd.getAdCallToAction());
        if (choiceContainer != null && choiceContainer.getChildCount() > 0) { //avoid duplicate using this ad choice container
            choiceContainer.removeAllViews();
        }
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        choiceContainer.addView(adChoicesView);
        // Unregistering first drops any views registered earlier for this ad before rootLayout is
        // registered.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(rootLayout);
        AdLogger.log(getContext(), nativeAd, ctId, priority);
    }

}
