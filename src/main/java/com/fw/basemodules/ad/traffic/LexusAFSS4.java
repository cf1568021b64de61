/*
 * Holds a full-screen native ad slot in a RelativeLayout: once the ad layout's content is in
 * place, setViews looks up the child views into public fields, paints the root, starts the shimmer
 * on the open-button layout and offsets the card background. LexusAFSS4$1 shows the choices
 * container and fills the background image, LexusAFSS4$2 forwards ad actions to clickListener, and
 * LexusAFSS4$3 lays a clickable cover over the view, all through these shared fields. Detaching
 * from the window releases the ad controller if one is held.
 */
package com.fw.basemodules.ad.traffic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

public class LexusAFSS4 extends RelativeLayout implements AdSlotView{
    public RelativeLayout rootLayout;
    /**
     * Receives the cover image after LexusAFSS4$1 runs it through BitmapEffect.
     */
    public ImageView backgroundImage;
    public ImageView mainImage;
    /**
     * Null until LexusAFSS4$3 first inflates it; that runnable then reuses the same view on each
     * later run.
     */
    public View coverView;
    public ImageView adIcon;
    public TextView title;
    public TextView summary;
    public RobotoTextView openButton;
    public ViewGroup imageLayout;
    public RelativeLayout detailLayout;
    public RelativeLayout adLayout;
    public RelativeLayout cardBgLayout;
    public View cardBgView;
    /**
     * Hidden by setViews and made visible by LexusAFSS4$1 only after its image load succeeds.
     */
    public LinearLayout choicesContainer;
    public ShimmerFrameLayout openLayout;

    public View imageBgView;

    private AdReleasable adController;
    public boolean isShowDialog;
    /**
     * Defaults to the full-screen style 4 layout; setLayoutRes replaces the id.
     */
    public int layoutRes = AppResources.LayoutIds.ad_style_full_screen_4;
    private Context context;
    /**
     * Package-private so LexusAFSS4$2 can call it after tracking an ad action; while it is null,
     * actions are only tracked.
     */
    OnAdClickedListener clickListener;

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Must run after the layout's content has been added to this view, since every lookup goes
     * through findViewById and the root, shimmer layout and card background are dereferenced at
     * once.
     */
    public void setViews(int color) {
        rootLayout = findViewById(AppResources.ResourceIds.root_layout);
        rootLayout.setBackgroundColor(color);
        backgroundImage = findViewById(AppResources.ResourceIds.background);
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
        cardBgLayout = findViewById(AppResources.ResourceIds.card_bg_layout);
        cardBgView = findViewById(AppResources.ResourceIds.card_bg);
        choicesContainer = findViewById(AppResources.ResourceIds.ad_choices_container);
        choicesContainer.setVisibility(GONE);
        // useDefaults runs first so the alpha, dropoff and tilt set after it are applied on top of
        // the defaults before the animation starts.
        openLayout.useDefaults();
        openLayout.setBaseAlpha(0.8f);
        openLayout.setDropoff(0.1f);
        openLayout.setTilt(45);
        openLayout.startShimmerAnimation();
        // line the card background up with the left edge of the centered card image, plus a 24dp margin
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // For example, a 1080px-wide screen, a 960px total card image width and margin_24 at 72px
        // give (1080 - 960) / 2 + 72 = 132; integer division drops a half pixel when the
        // difference is odd.
        int point1 = (w_screen -
                getResources().getDimensionPixelSize(AppResources.DimenIds.full_screen_ad_card_img_width_total))/2
                + getResources().getDimensionPixelSize(AppResources.DimenIds.margin_24);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) cardBgView.getLayoutParams();
        // The params are edited in place, so the margin applies at the next layout pass.
        layoutParams.leftMargin = point1;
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

    public LexusAFSS4(Context context) {
        super(context);
        this.context = context;
    }

    public LexusAFSS4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LexusAFSS4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnAdClickedListener {
        void onAdClicked();
    }
}
