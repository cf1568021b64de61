/*
 * Builds an ad view by inflating one layout into this RelativeLayout in the constructor;
 * setAdTagPosition can then move the ad tag and choices container up to the top edge.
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
public final class AdStyleEgLayout extends RelativeLayout {
    private boolean isShowDialog;

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public AdStyleEgLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutIds.ad_style_fu_eg, null, false);

        addView(view);
    }

    public void setAdTagPosition(int adTagPosition){
        // Any value other than 1 keeps the layout file's top margins. Both views must exist and
        // sit in a RelativeLayout for the lookups and casts to work, and the edited margins take
        // effect at the next layout pass.
        if (adTagPosition == 1){
            // position 1: ad tag and ad choices sit flush with the top
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)findViewById(AppResources.ResourceIds.ad_tag).getLayoutParams();
            params.topMargin = 0;
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)findViewById(AppResources.ResourceIds.whirl_ad_choice_container).getLayoutParams();
            params2.topMargin = 0;
        }
    }
}
