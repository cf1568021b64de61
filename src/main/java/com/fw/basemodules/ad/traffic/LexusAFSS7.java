/*
 * Holds a full-screen native ad slot in a RelativeLayout: after the ad layout's content is
 * attached, setViews looks up the child views into public fields, paints the root layout, hides
 * the choices container and ad tag, and starts a shimmer animation on the open-button layout.
 * Detaching from the window releases the ad controller if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;

public class LexusAFSS7 extends RelativeLayout implements AdSlotView{
    public RelativeLayout rootLayout;
    public ImageView mainImage;
    public ImageView adIcon;
    public ImageView backgroundImage;
    public TextView title;
    public TextView summary;
    public RobotoTextView openButton;
    public ViewGroup imageLayout;
    public LinearLayout detailLayout;
    public RelativeLayout adLayout;
    public LinearLayout choicesContainer;
    public View adTagView;
    public ShimmerFrameLayout openLayout;

    private AdReleasable adController;
    private boolean isShowDialog;
    /**
     * Defaults to the full-screen style 7 layout; setLayoutRes replaces the id.
     */
    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen_7;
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
     * findViewById, and the root layout, choices container, ad tag and shimmer layout are
     * dereferenced at once.
     */
    public void setViews(int color) {
        rootLayout = findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(color);
        mainImage = findViewById(AppResources.ResourceIds.image1);
        backgroundImage = findViewById(AppResources.ResourceIds.background);
        adIcon = findViewById(AppResources.ResourceIds.ad_icon);
        title = findViewById(AppResources.ResourceIds.title);
        summary = findViewById(AppResources.ResourceIds.summary);
        openButton = findViewById(AppResources.ResourceIds.ad_open);
        imageLayout = findViewById(AppResources.ResourceIds.image_layout);
        detailLayout = findViewById(AppResources.ResourceIds.ad_detail);
        adLayout = findViewById(AppResources.ResourceIds.ad_layout);
        // The ad_open_layout view must be a ShimmerFrameLayout in this layout, unlike styles 5 and
        // 6 where a plain FrameLayout is enough; otherwise this assignment throws a
        // ClassCastException.
        openLayout = findViewById(AppResources.ResourceIds.ad_open_layout);
        adTagView = findViewById(AppResources.ResourceIds.ad_tag);
        choicesContainer = findViewById(AppResources.ResourceIds.ad_choices_container);
        choicesContainer.setVisibility(GONE);
        adTagView.setVisibility(GONE);
        // useDefaults runs first so the alpha, dropoff and tilt set after it are applied on top of
        // the defaults; the values match the shimmer in LexusAFSS4.
        openLayout.useDefaults();
        openLayout.setBaseAlpha(0.8f);
        openLayout.setDropoff(0.1f);
        openLayout.setTilt(45);
        openLayout.startShimmerAnimation();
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

    public LexusAFSS7(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS7(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS7(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnAdClickedListener {
    }
}
