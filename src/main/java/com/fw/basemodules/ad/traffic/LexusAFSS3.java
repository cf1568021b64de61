/*
 * A full-screen native ad container that inflates nothing itself. It holds a layout id that
 * setLayoutRes can replace, and it expects a caller to add the ad views before setViews binds them
 * by ID. setViews sets the root background and starts the AdChoices container and image backdrop
 * hidden. A policy-limit flag can be stored, and getPolicyLimitClickableViews lists five clickable
 * views. Detaching releases the loader if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.view.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

public class LexusAFSS3 extends RelativeLayout implements AdSlotView {

    public ImageView primaryImage;
    public View imageBgView;
    public ImageView adIcon;
    public TextView titleText;
    public TextView summaryText;
    public RobotoTextView adOpenText;
    public RelativeLayout rootLayout;
    public FrameLayout adOpenLayout;
    public ViewGroup imageLayout;
    private boolean showDialog;
    public LinearLayout choicesContainer;
    public LinearLayout adDetailLayout;
    public RelativeLayout adLayout;
    private Context context;
    private AdReleasable loader;
    private boolean policyLimit = false;

    public LexusAFSS3(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIsShowDialog(boolean isShowDialog) {
        showDialog = isShowDialog;
    }

    /**
     * The default layout id. This class stores it and lets setLayoutRes replace it, but reads it
     * nowhere itself.
     */
    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen_3;

    public void setLayoutRes(int res) {
        layoutRes = res;
    }

    /**
     * Requires the layout's views to be attached already. root_layout, ad_choices_container and
     * image_bg are used at once, so any of them missing throws NullPointerException.
     */
    public void setViews(int bkColor) {
        rootLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(bkColor);
        primaryImage = (ImageView) findViewById(AppResources.ResourceIds.image1);
        imageBgView = findViewById(AppResources.ResourceIds.image_bg);
        adIcon = (ImageView) findViewById(AppResources.ResourceIds.ad_icon);
        titleText = (TextView) findViewById(AppResources.ResourceIds.title);
        summaryText = (TextView) findViewById(AppResources.ResourceIds.summary);
        adOpenText = (RobotoTextView) findViewById(AppResources.ResourceIds.ad_open);
        imageLayout = (ViewGroup) findViewById(AppResources.ResourceIds.image_layout);
        adDetailLayout = (LinearLayout) findViewById(AppResources.ResourceIds.ad_detail);
        adLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.ad_layout);
        adOpenLayout = (FrameLayout) findViewById(AppResources.ResourceIds.ad_open_layout);
        choicesContainer = (LinearLayout) findViewById(AppResources.ResourceIds.ad_choices_container);
        // Hidden regardless of what the layout declares.
        choicesContainer.setVisibility(GONE);
        imageBgView.setVisibility(GONE);
    }

    public interface OnAdClickedListener {

    }

    private OnAdClickedListener clickListener;

    public void setOnAdClickedListener(OnAdClickedListener l) {
        clickListener = l;
    }

    /**
     * A release failure is printed and swallowed, so it cannot escape detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            try {
                loader.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the flag, and the clickable list does not depend on it.
     */
    public void setIsPolicyLimit(boolean isPolicyLimit) {
        policyLimit = isPolicyLimit;
    }

    /**
     * A new list on every call: image, icon, title, summary and open-button frame, in that order.
     * This is the same order as LexusAFSS2 without the click-track view, and entries are null
     * before setViews runs.
     */
    public List<View> getPolicyLimitClickableViews() {
        List<View> res = new ArrayList<View>();
        res.add(primaryImage);
        res.add(adIcon);
        res.add(titleText);
        res.add(summaryText);
        res.add(adOpenLayout);
        return res;
    }
}
