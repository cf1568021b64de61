/*
 * Builds an ad view whose only child is the ad_style_fu3 layout, inflated once in the constructor.
 */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fw.basemodules.AppResources;

/**
 * Represents a native ad slot (different ad display layout)
 */
public final class AdStyleFu3Layout extends RelativeLayout {
    private boolean isShowDialog;

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public AdStyleFu3Layout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the XML root's layout_* attributes, so addView gives the
        // child RelativeLayout's default wrap-content width and height.
        View view = inflater.inflate(AppResources.LayoutIds.ad_style_fu3, null, false);

        addView(view);
    }
}
