/*
 * A full-screen native ad container whose constructors inflate the default layout into
 * inflatedView but do not attach it, so a caller must add inflatedView before calling setViews.
 * setViews binds the image, background, icon, text, open-button, click-track and AdChoices views
 * by ID, sets the root background, and starts the image backdrop, ad tag and AdChoices container
 * hidden. A policy-limit flag can be stored, and getPolicyLimitClickableViews lists the views
 * meant to take clicks. Detaching releases the loader if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.view.AudiCTV;
import com.fw.basemodules.view.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

public class LexusAFSS2 extends RelativeLayout implements AdSlotView {

    public ImageView primaryImage;
    public ImageView backgroundImage;
    public View imageBgView;
    public ImageView adIcon;
    public TextView titleText;
    public TextView summaryText;
    public RobotoTextView adOpenText;
    public RelativeLayout rootLayout;
    public FrameLayout adOpenLayout;
    public ViewGroup imageLayout;
    private boolean showDialog;
    public LinearLayout adDetailLayout;
    public RelativeLayout adLayout;
    public LinearLayout choicesContainer;// AdChoices Container
    public AudiCTV clickTrackView;
    private Context context;
    private AdReleasable loader;
    private boolean policyLimit = false;
    public View inflatedView;
    public View adTagView;


    public LexusAFSS2(Context context) {
        super(context);
        this.context = context;
        // Field initializers such as layoutRes run after super() and before this call, so the
        // default layout id is set when inflation happens.
        inflateLayout();
    }

    public LexusAFSS2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * Inflated with no parent and never added here, so findViewById in setViews finds none of its
     * views until inflatedView is attached to this layout.
     */
    private void inflateLayout() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = vi.inflate(layoutRes, null, false);
    }

    public void setIsShowDialog(boolean isShowDialog) {
        showDialog = isShowDialog;
    }

    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen_2;

    /**
     * inflateLayout runs only in the constructors, so a new id set here does not change the
     * already built inflatedView.
     */
    public void setLayoutRes(int res) {
        layoutRes = res;
    }

    /**
     * The inflated views must be attached first, because root_layout, image_bg, ad_tag and
     * ad_choices_container are used immediately and a missing one throws NullPointerException.
     * bkColor becomes the root background.
     */
    public void setViews(int bkColor) {
        rootLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(bkColor);
        primaryImage = (ImageView) findViewById(AppResources.ResourceIds.image1);
        imageBgView = findViewById(AppResources.ResourceIds.image_bg);
        backgroundImage = (ImageView) findViewById(AppResources.ResourceIds.background);
        adIcon = (ImageView) findViewById(AppResources.ResourceIds.ad_icon);
        titleText = (TextView) findViewById(AppResources.ResourceIds.title);
        summaryText = (TextView) findViewById(AppResources.ResourceIds.summary);
        adOpenText = (RobotoTextView) findViewById(AppResources.ResourceIds.ad_open);
        imageLayout = (ViewGroup) findViewById(AppResources.ResourceIds.image_layout);
        adDetailLayout = (LinearLayout) findViewById(AppResources.ResourceIds.ad_detail);
        adLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.ad_layout);
        adOpenLayout = (FrameLayout) findViewById(AppResources.ResourceIds.ad_open_layout);
        adTagView = findViewById(AppResources.ResourceIds.ad_tag);
        clickTrackView = (AudiCTV) findViewById(AppResources.ResourceIds.click_track_view);
        choicesContainer = (LinearLayout) findViewById(AppResources.ResourceIds.ad_choices_container);
        // These three start hidden whatever visibility the layout itself declares.
        imageBgView.setVisibility(GONE);
        adTagView.setVisibility(GONE);
        choicesContainer.setVisibility(GONE);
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
     * Only stores the flag, and getPolicyLimitClickableViews returns the same list whatever its
     * value.
     */
    public void setIsPolicyLimit(boolean isPolicyLimit) {
        policyLimit = isPolicyLimit;
    }

    /**
     * Builds a fresh list on every call with six views in a fixed order: image, icon, title,
     * summary, open-button frame and click-track view. Entries are null before setViews runs or
     * when an ID is absent.
     */
    public List<View> getPolicyLimitClickableViews() {
        List<View> res = new ArrayList<View>();
        res.add(primaryImage);
        res.add(adIcon);
        res.add(titleText);
        res.add(summaryText);
        res.add(adOpenLayout);
        res.add(clickTrackView);
        return res;
    }
}
