/*
 * A full-screen native ad container. inflateLayout adds the full-screen ad layout as a child, and
 * setViews must follow it, because setViews finds every part by ID and uses several of them right
 * away. setViews hides the AdChoices container until the Picasso callback in LexusAFSS$1 reveals
 * it, and starts the shimmer on the open button. The package-visible adClickListener and coverView
 * fields are the state shared with LexusAFSS$2 (click forwarding) and LexusAFSS$3 (the tap
 * overlay). When the view is detached, it releases the loader if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdReleasable;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;

public class LexusAFSS extends RelativeLayout implements AdSlotView {

    private Context context;
    private AdReleasable loader;
    public ImageView adIcon;

    public RobotoTextView adOpenText;
    public FrameLayout imageLayout;
    public ImageView primaryImage;
    public ImageView secondaryImage;
    public TextView titleText;
    public TextView summaryText;
    public boolean showDialog;
    public LinearLayout adChoicesContainer;
    public LinearLayout adDetailLayout;
    public RelativeLayout adLayout;

    public RelativeLayout rootLayout;


    public LexusAFSS(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This constructor leaves the context field null, and code here reads the context through
     * getContext() instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIsShowDialog(boolean isShowDialog) {
        showDialog = isShowDialog;
    }

    // The layout of this view is fixed; the argument is ignored.
    public void setLayoutRes(int res) {
    }

    /**
     * This is always the full-screen ad layout, and inflateLayout reads it.
     */
    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen;

    public interface OnAdClickedListener {
        void onAdClicked();
    }

    /**
     * Package-private so that LexusAFSS$2 can forward clicks through it. When it is null, clicks
     * are only counted.
     */
    OnAdClickedListener adClickListener;
    public ShimmerFrameLayout adOpenLayout;

    /**
     * Inflates with no parent and then calls addView without params, so the child gets
     * RelativeLayout's default wrap-content params instead of those declared on the layout root.
     * Each call adds one more copy, and the inflated root is returned.
     */
    public final View inflateLayout() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(layoutRes, null, false);
        addView(v);
        return v;
    }

    /**
     * Must run after inflateLayout. Every lookup searches this view's children, and rootLayout,
     * adChoicesContainer and adOpenLayout are used at once, so an absent ID throws
     * NullPointerException. bkColor is an ARGB color int applied to the root.
     */
    public void setViews(int bkColor) {
        rootLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(bkColor);
        primaryImage = (ImageView) findViewById(AppResources.ResourceIds.image1);
        secondaryImage = (ImageView) findViewById(AppResources.ResourceIds.image2);
        adIcon = (ImageView) findViewById(AppResources.ResourceIds.ad_icon);
        titleText = (TextView) findViewById(AppResources.ResourceIds.title);
        summaryText = (TextView) findViewById(AppResources.ResourceIds.summary);
        adOpenText = (RobotoTextView) findViewById(AppResources.ResourceIds.ad_open);
        imageLayout = (FrameLayout) findViewById(AppResources.ResourceIds.image_layout);
        adDetailLayout = (LinearLayout) findViewById(AppResources.ResourceIds.ad_detail);
        adLayout = (RelativeLayout) findViewById(AppResources.ResourceIds.ad_layout);
        adOpenLayout = (ShimmerFrameLayout) findViewById(AppResources.ResourceIds.ad_open_layout);
        adChoicesContainer = (LinearLayout) findViewById(AppResources.ResourceIds.ad_choices_container);
        adChoicesContainer.setVisibility(GONE);

        // Starts from the shimmer's defaults, then overrides base alpha to 0.8, dropoff to 0.1 and
        // tilt to 45 before starting, so the open button animates as soon as the views are bound.
        adOpenLayout.useDefaults();
        adOpenLayout.setBaseAlpha(0.8f);
        adOpenLayout.setDropoff(0.1f);
        adOpenLayout.setTilt(45);
        adOpenLayout.startShimmerAnimation();
    }

    public void setOnAdClickedListener(OnAdClickedListener l) {
        adClickListener = l;
    }

    /**
     * Any exception from release is printed and swallowed, so a failing loader cannot break
     * detaching.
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
     * The overlay that LexusAFSS$3 creates and re-adds. It is null until that runnable first runs.
     */
    public View coverView;

}
