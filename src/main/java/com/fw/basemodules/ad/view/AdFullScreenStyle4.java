/*
 * Builds a full-screen native ad card from one of four sources: a Facebook NativeAd, the data of
 * an AdTransferFlow, or an AdMob app-install or content ad. Each bind method first calls
 * inflateAdLayout, which wraps the layout in the matching AdMob ad view when one is needed. It
 * then calls setViews, which looks up the child views, starts the call-to-action shimmer and
 * offsets the card background. Only after that are text and images filled in. Cover images get a
 * fixed size from dimension resources and are loaded through com.f.a.ao, with listener objects
 * that receive this view and the ad. A transfer flow stored while binding is destroyed when the
 * view detaches from the window.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ColorIds;
import com.fw.basemodules.DimenRes;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.LayoutRes;
import com.fw.basemodules.ad.events.AdEventLogger;
import com.fw.basemodules.ad.transferflows.AdTransferData;
import com.fw.basemodules.ad.transferflows.AdTransferFlow;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class AdFullScreenStyle4 extends RelativeLayout implements AdViewBinder {

    /**
     * inflateAdLayout reads this when a bind method runs, so setLayoutRes must be called before
     * binding to have any effect.
     */
    private int layoutRes = LayoutRes.ad_style_full_screen_4;

    AdStyle4ClickListener onAdClickedListener;
    /**
     * When true, bindNativeAd posts an extra delayed task 800 ms after binding; the other bind
     * methods ignore it.
     */
    private boolean showDialog;
    /**
     * Set only by setNativeAdTransferFlows, and kept so that onDetachedFromWindow can destroy it.
     */
    private AdTransferFlow transferFlow;

    private Context context;

    public RelativeLayout adLayout;

    @TargetApi(21)
    public AdFullScreenStyle4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AdFullScreenStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdFullScreenStyle4(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowDialog (boolean isShowDialog) {
        this.showDialog = isShowDialog;
    }

    /**
     * Type 0 adds the plain layout, type 1 nests it in a NativeAppInstallAdView and type 2 nests
     * it in a NativeContentAdView. The AdMob bind methods cast the returned view to the type they
     * asked for, so the type passed must match that cast.
     */
    private View inflateAdLayout(int type) {
        View view = null;
        LayoutInflater mInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attachToRoot false, so the layout joins the tree only
        // through the addView calls below.
        View adLayout = mInflater.inflate(layoutRes, null, false);
        if(type == 0) {
            view = adLayout;
        }else if (type == 1) {
            view = new NativeAppInstallAdView(getContext());
            ((NativeAppInstallAdView) view).addView(adLayout);
        }else if (type == 2) {
            view = new NativeContentAdView(getContext());
            ((NativeContentAdView) view).addView(adLayout);
        }
        // Each call appends a new child to this view, and setViews finds its views through this
        // view's tree.
        addView(view);
        return view;
    }

    public void setLayoutRes (int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public RelativeLayout rootLayout;
    public ImageView coverImage;
    public ImageView background;
    public ImageView adIcon;
    public TextView title;
    public TextView summary;
    public RobotoTextView adOpen;
    public ShimmerFrameLayout adOpenLayout;
    public RelativeLayout adDetail;
    public ViewGroup imageLayout;

    public View imageBg;
    public View adTag;
    public View cardBg;
    public RelativeLayout cardBgLayout;

    /**
     * Must run after inflateAdLayout, because the lookups find nothing until the inflated layout
     * has been added. Every bind method passes theme_color_primary as the root background color.
     */
    public void setViews(int color){
        rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
        rootLayout.setBackgroundColor(color);

        background = (ImageView) findViewById(IdRes.background);
        coverImage = (ImageView) findViewById(IdRes.image1);
        imageBg = findViewById(IdRes.image_bg);
        adIcon = (ImageView) findViewById(IdRes.ad_icon);
        title = (TextView) findViewById(IdRes.title);
        summary = (TextView) findViewById(IdRes.summary);
        adOpen = (RobotoTextView) findViewById(IdRes.ad_open);
        imageLayout = (ViewGroup) findViewById(IdRes.image_layout);
        adDetail = (RelativeLayout) findViewById(IdRes.ad_detail);
        adLayout = (RelativeLayout) findViewById(IdRes.ad_layout);
        adOpenLayout = (ShimmerFrameLayout) findViewById(IdRes.ad_open_layout);
        cardBgLayout = (RelativeLayout) findViewById(IdRes.card_bg_layout);
        cardBg = findViewById(IdRes.card_bg);

        // resetToDefaults clears earlier shimmer settings before this style's alpha, dropoff and
        // 45-degree tilt are applied and the animation starts.
        adOpenLayout.resetToDefaults();
        adOpenLayout.setBaseAlpha(0.8f);
        adOpenLayout.setDropoff(0.1f);
        adOpenLayout.setTilt(45);
        adOpenLayout.startShimmer();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int totalCardBgWidth= getResources().getDimensionPixelSize(DimenRes.full_screen_ad_card_img_width_total);
        // Centers the card group and then shifts it right. With a 1080 px screen and a total card
        // width of 900 px, (1080 - 900) / 2 = 90; if margin_24 resolves to 72 px, card_bg gets a
        // left margin of 162.
        int cardBgMarginLeft = (screenWidth - totalCardBgWidth)/2;
        int rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_24);
        cardBgMarginLeft += rightMargin;
        ((RelativeLayout.LayoutParams)cardBg.getLayoutParams()).leftMargin = cardBgMarginLeft;
    }

    /**
     * Facebook path: inflate, look up views, load images, fill text, register the root for clicks,
     * then log and register impression callbacks.
     */
    @Override
    public final void bindNativeAd(NativeAd ad, int position, String scenario) {
        inflateAdLayout(0);
        setViews(getResources().getColor(R.color.theme_color_primary));

        // The cover is resized and loaded only when the ad has a cover image; the listener
        // receives both this view and the ad.
        if (ad.getAdCoverImage() != null) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(ad.getAdCoverImage().getUrl()).a(coverImage, new AdStyle4CoverImageListener(this, ad));
        }
        if (ad.getAdIcon() != null) {
            com.f.a.ao.a(getContext()).a(ad.getAdIcon().getUrl()).a(adIcon, null);
        }
        title.setText(ad.getAdTitle());
        // Focus together with setSelected(true) is what lets a TextView set to marquee ellipsizing
        // scroll its text.
        title.requestFocus();
        title.setSelected(true);
        // The description falls back from body to social context to subtitle. TextUtils.isEmpty
        // treats null and "" alike, so an empty body with social context "1k users" shows "1k
        // users".
        String adDesc = ad.getAdBody();
        if(TextUtils.isEmpty(adDesc)){
            adDesc = ad.getAdSocialContext();
        }
        if(TextUtils.isEmpty(adDesc)){
            adDesc = ad.getAdSubtitle();
        }
        summary.setText(adDesc);
        adOpen.setText(ad.getAdCallToAction());
        adOpen.setTextColor(getResources().getColor(ColorIds.white));

        // Clears any earlier registration on this ad before rootLayout is registered below.
        ad.unregisterView();

        // No extra clickable views are added, so the whole root layout is registered.
        List<View> clickableViews = new ArrayList<>();
        getContext();
        if (clickableViews.size() > 0) {
            ad.registerViewForInteraction(rootLayout, clickableViews);
        } else {
            ad.registerViewForInteraction(rootLayout);
        }

        // The event is logged with the scenario and position, and then an impression listener tied
        // to this view is registered for the same ad.
        AdEventLogger.logAdEvent(getContext(), ad, scenario, position, 1);
        AdEventLogger.registerAdCallback(getContext(), ad, scenario, position, new AdStyle4ImpressionListener(this));

        if (showDialog) {
            // Runs 800 ms later on the root layout's message queue, and only when
            // setIsShowDialog(true) was called before binding.
            rootLayout.postDelayed(new AdStyle4DelayedImpressionTask(this, ad, scenario, position), 800);
        }

    }

    /**
     * Width and height come from dimension resources, not from the screen. If the view has no
     * layout params yet, its size is left unchanged.
     */
    private void resizeCoverImage(ImageView coverImage) {
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        int imageWidth = getResources().getDimensionPixelSize(DimenRes.full_screen_ad_card_img_width);
        int imageHeight = getResources().getDimensionPixelSize(DimenRes.full_screen_ad_card_img_height);
        if(lp != null){
            lp.width = imageWidth;
            lp.height = imageHeight;
            coverImage.setLayoutParams(lp);
        }
    }

    public void setOnAdClickedListener(AdStyle4ClickListener onAdClickedListener) {
        this.onAdClickedListener = onAdClickedListener;
    }

    @Override
    public final void setNativeAdTransferFlows(AdTransferFlow adTransferFlow) {
        inflateAdLayout(0);
        setViews(getResources().getColor(R.color.theme_color_primary));

        this.transferFlow = adTransferFlow;
        AdTransferData data = adTransferFlow.data;
        if (data.imageUrl != null) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(data.imageUrl).a(coverImage, null);
        }
        if (data.iconUrl != null) {
            com.f.a.ao.a(getContext()).a(data.iconUrl).a(adIcon, null);
        }
        title.setText(data.title);
        title.requestFocus();
        title.setSelected(true);
        String adDesc = data.description;
        summary.setText(adDesc);
        adOpen.setText(data.callToAction);
        adOpen.setTextColor(getResources().getColor(ColorIds.white));
        // Called after all text is set, and handed the ad_layout child rather than the root.
        adTransferFlow.bindViews(data, adLayout, null);

    }

    @Override
    public final void setNativeAdAdMobForApp(final NativeAppInstallAd setting) {
        NativeAppInstallAdView adMobAppInstallAdView = (NativeAppInstallAdView) inflateAdLayout(1);
        setViews(getResources().getColor(R.color.theme_color_primary));

        if (setting.c() != null && !setting.c().isEmpty()) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) setting.c().get(0)).b().toString()).a(coverImage, new AdStyle4AdMobAppImageListener(this, setting));
        }
        if (setting.e() != null) {
            com.f.a.ao.a(getContext()).a(setting.e().b().toString()).a(adIcon, null);
        }

        title.setText(setting.b());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(setting.d());
        adOpen.setText(setting.f());
        adOpen.setTextColor(getResources().getColor(ColorIds.white));

        adMobAppInstallAdView.setImageView(coverImage);
        adMobAppInstallAdView.setIconView(adIcon);
        adMobAppInstallAdView.setHeadlineView(title);
        adMobAppInstallAdView.setBodyView(summary);
        // The shimmer container, not the adOpen text inside it, is registered as the
        // call-to-action view.
        adMobAppInstallAdView.setCallToActionView(adOpenLayout);
        // setNativeAd comes last, after all asset views are registered on the wrapper.
        adMobAppInstallAdView.setNativeAd(setting);
    }

    @Override
    public final void setNativeAdAdMobForContent(final NativeContentAd setting) {

        NativeContentAdView adMobContentAdView = (NativeContentAdView) inflateAdLayout(2);
        setViews(getResources().getColor(R.color.theme_color_primary));

        if (setting.c() != null && !setting.c().isEmpty()) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) setting.c().get(0)).b().toString()).a(coverImage, new AdStyle4AdMobContentImageListener(this, setting));
        }
        if (setting.e() != null) {
            com.f.a.ao.a(getContext()).a(setting.e().b().toString()).a(adIcon, null);
        }

        title.setText(setting.b());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(setting.d());
        adOpen.setText(setting.f());
        adOpen.setTextColor(getResources().getColor(ColorIds.white));

        adMobContentAdView.setImageView(coverImage);
        adMobContentAdView.setLogoView(adIcon);
        adMobContentAdView.setHeadlineView(title);
        adMobContentAdView.setBodyView(summary);
        adMobContentAdView.setCallToActionView(adOpenLayout);
        // setNativeAd again follows the registration of every asset view.
        adMobContentAdView.setNativeAd(setting);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(transferFlow != null){
            try{
                transferFlow.destroy();
            }catch (Exception e){
                e.printStackTrace();;
            }
        }
    }

    // Renders the loaded bitmap into the given view; failures are only logged.
    static void applyBitmapEffect(AdFullScreenStyle4 style, ImageView view, Bitmap bitmap) {
        // The whole chain is inside the try, so a failure at any step leaves the view showing
        // whatever it had before.
        try {
            d.a.a.a_2.a(style.getContext()).a().b().a(bitmap).a(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
