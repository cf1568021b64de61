/*
 * Builds an ad view whose only child is the ad_style_fu7 layout, inflated once when the view is
 * constructed.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.view.ShimmerFrameLayout;

/**
 * Represents a native ad slot (different ad display layout)
 */

public final class AdStyleFu7ShimmerLayout extends RelativeLayout {
    private boolean isShowDialog;
    public ShimmerFrameLayout shimmerLayout;

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }
    public AdStyleFu7ShimmerLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the XML root's layout_* attributes, so addView falls
        // back to RelativeLayout's default wrap-content params for the child.
        View view = inflater.inflate(AppResources.LayoutIds.ad_style_fu7, null, false);
        addView(view);
    }
}
