/*
 * A full-screen native ad container built around a MediaView. inflateLayout adds the chosen layout
 * so that it fills this view; the default is ad_style_full_screen_11, and setLayoutRes can replace
 * it beforehand. setViews then binds the content, title, description, icon, media, action and
 * AdChoices views by ID. Unlike the other variants, setViews takes a color argument but sets no
 * background and hides nothing. Clicks reach clickListener through LexusAFSS11$1, and detaching
 * releases the loader if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.loader.AdReleasable;

public class LexusAFSS11 extends RelativeLayout implements AdSlotView {

    private Context context;
    private int unusedCounter = 0;
    private AdReleasable loader;
    public TextView titleText;
    public TextView summaryText;
    public ImageView iconImage;
    private boolean showDialog;
    public MediaView mediaView;
    public TextView actionText;

    public LinearLayout contentLayout;
    public LinearLayout choicesContainer;

    public LexusAFSS11(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS11(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS11(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIsShowDialog(boolean isShowDialog) {
        showDialog = isShowDialog;
    }

    /**
     * Read only when inflateLayout runs, so setLayoutRes must be called before it to have any
     * effect.
     */
    private int layoutRes = AppResources.LayoutIds.ad_style_full_screen_11;


    public interface OnAdClickedListener {
        void onAdClicked();
    }

    /**
     * Package-private so that LexusAFSS11$1 can forward clicks. It may be null.
     */
    OnAdClickedListener clickListener;

    public final View inflateLayout() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(layoutRes, null, false);
        // Explicit MATCH_PARENT params make the layout fill this view, since inflating with a null
        // parent drops the root's own layout attributes.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return v;
    }

    public void setLayoutRes(int res) {
        layoutRes = res;
    }

    /**
     * Lookups find children only after inflateLayout has run. Fields whose IDs are absent from the
     * chosen layout stay null without error, because no view is used here.
     */
    public void setViews(int bkColor) {
        contentLayout = (LinearLayout) findViewById(AppResources.ResourceIds.ad_content_layout);
        titleText = (TextView) findViewById(AppResources.ResourceIds.whirl_ad_title);
        summaryText = (TextView) findViewById(AppResources.ResourceIds.whirl_ad_desc);
        iconImage = (ImageView) findViewById(AppResources.ResourceIds.whirl_ad_image);
        mediaView = (MediaView) findViewById(AppResources.ResourceIds.whirl_ad_mediaview);
        actionText = (TextView) findViewById(AppResources.ResourceIds.whirl_ad_action);
        choicesContainer = (LinearLayout) findViewById(AppResources.ResourceIds.whirl_ad_choice_container);
    }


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


}
