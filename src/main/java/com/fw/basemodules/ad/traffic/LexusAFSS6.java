/*
 * Holds a full-screen native ad slot in a RelativeLayout: after the ad layout's content is
 * attached, setViews looks up the child views into public fields, paints the root layout and hides
 * the choices container and image background view. getPolicyLimitClickableViews returns a fixed
 * subset of those fields as a list of clickable views, so it depends on setViews having run.
 * Detaching from the window releases the ad controller if one is held.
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

public class LexusAFSS6 extends RelativeLayout implements AdSlotView {
    public RelativeLayout rootLayout;
    public ImageView mainImage;
    public ImageView adIcon;
    public TextView title;
    public TextView summary;
    public RobotoTextView openButton;
    public ViewGroup imageLayout;
    public View imageBgView;
    public LinearLayout detailLayout;
    public RelativeLayout adLayout;
    public LinearLayout choicesContainer;
    public FrameLayout openLayout;
    private AdReleasable adController;
    private boolean isShowDialog;
    /**
     * Defaults to the full-screen style 6 layout; setLayoutRes replaces the id.
     */
    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen_6;
    private boolean isPolicyLimit = false;
    private Context context;
    private OnAdClickedListener clickListener;

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Call only after the layout's content has been added to this view: every field comes from
     * findViewById, and the root layout, choices container and image background view are
     * dereferenced at once.
     */
    public void setViews(int color) {
        rootLayout = findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(color);
        mainImage = findViewById(AppResources.ResourceIds.image1);
        imageBgView = findViewById(AppResources.ResourceIds.image_bg);
        adIcon = findViewById(AppResources.ResourceIds.ad_icon);
        title = findViewById(AppResources.ResourceIds.title);
        summary = findViewById(AppResources.ResourceIds.summary);
        openButton = findViewById(AppResources.ResourceIds.ad_open);
        imageLayout = findViewById(AppResources.ResourceIds.image_layout);
        detailLayout = findViewById(AppResources.ResourceIds.ad_detail);
        adLayout = findViewById(AppResources.ResourceIds.ad_layout);
        openLayout = findViewById(AppResources.ResourceIds.ad_open_layout);
        choicesContainer = findViewById(AppResources.ResourceIds.ad_choices_container);
        choicesContainer.setVisibility(GONE);
        // The image background view starts hidden here, whereas LexusAFSS4's setViews leaves it as
        // the layout file sets it.
        imageBgView.setVisibility(GONE);
    }

    public void setOnAdClickedListener(OnAdClickedListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no controller nothing happens; a failing release is printed so detaching never
        // throws.
        if (adController != null) {
            try {
                adController.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsPolicyLimit(boolean flag) {
        this.isPolicyLimit = flag;
    }

    /**
     * Builds a new list on each call holding exactly five views: main image, icon, title, summary
     * and the open-button frame. Entries are null until setViews has run or if the layout lacks
     * one of the ids.
     */
    public List<View> getPolicyLimitClickableViews() {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mainImage);
        clickableViews.add(adIcon);
        clickableViews.add(title);
        clickableViews.add(summary);
        clickableViews.add(openLayout);
        return clickableViews;
    }
    public LexusAFSS6(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS6(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS6(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnAdClickedListener {
    }
}
