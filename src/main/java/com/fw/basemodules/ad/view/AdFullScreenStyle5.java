/*
 * Builds a full-screen native ad card from a Facebook NativeAd, the data of an AdTransferFlow, or
 * an AdMob app-install or content ad. Each bind method inflates the layout through
 * inflateAdLayout, wrapping it in an AdMob ad view when needed. It then calls setViews to look up
 * child views, hide the ad tag and start the call-to-action shimmer, and only then fills text and
 * images. The cover image spans the full screen width at a fixed aspect ratio, and icons load into
 * adIcon2. A transfer flow kept while binding is destroyed when the view detaches.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ColorIds;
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

public class AdFullScreenStyle5 extends RelativeLayout implements AdViewBinder {

    /**
     * Read by inflateAdLayout when a bind method runs, so setLayoutRes must come before binding.
     */
    private int layoutRes = LayoutRes.ad_style_full_screen_5;

    AdStyle5ClickListener onAdClickedListener;
    /**
     * Only bindNativeAd reads this: when true, it posts a delayed task 800 ms after binding.
     */
    private boolean showDialog;
    /**
     * Stored by setNativeAdTransferFlows so onDetachedFromWindow can destroy it.
     */
    private AdTransferFlow transferFlow;

    private Context context;
    public RelativeLayout adLayout;
    @TargetApi(21)
    public AdFullScreenStyle5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public AdFullScreenStyle5(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public AdFullScreenStyle5(Context context) {
        super(context);
        this.context = context;
    }
    public void setIsShowDialog (boolean isShowDialog) {
        this.showDialog = isShowDialog;
    }
    /**
     * Type 0 adds the plain layout, and types 1 and 2 nest it inside an AdMob install or content
     * ad view. The AdMob bind methods cast the result, so the type passed must match that cast.
     */
    private View inflateAdLayout(int type) {
        View view = null;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so only the addView calls below put it in the tree.
        View adLayout = mInflater.inflate(layoutRes, null, false);

        if(type == 0) {
            view = adLayout;
        }
        else if (type == 1) {
            view = new NativeAppInstallAdView(getContext());
            ((NativeAppInstallAdView) view).addView(adLayout);
        }
        else if (type == 2) {
            view = new NativeContentAdView(getContext());
            ((NativeContentAdView) view).addView(adLayout);
        }
        // Each call appends another child to this view.
        addView(view);
        return view;
    }
    public void setLayoutRes (int layoutRes) {
        this.layoutRes = layoutRes;
    }
    public RelativeLayout rootLayout;
    public LinearLayout adDetail;
    public ImageView coverImage;
    public ImageView adIcon;
    public ImageView adIcon2;
    public TextView title;
    public TextView summary;
    public RobotoTextView adOpen;
    public ShimmerFrameLayout adOpenLayout;
    public ViewGroup imageLayout;

    public View adTagView;
    public View adTag;
    /**
     * Must follow inflateAdLayout, since the lookups search this view's tree. adIcon is read from
     * the background id, and adIcon2 from the ad_icon id is the view that icons load into.
     */
    public void setViews(int color){
        rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
        rootLayout.setBackgroundColor(color);

        coverImage = (ImageView) findViewById(IdRes.image1);
        adIcon = (ImageView) findViewById(IdRes.background);
        adIcon2 = (ImageView) findViewById(IdRes.ad_icon);
        title = (TextView) findViewById(IdRes.title);
        summary = (TextView) findViewById(IdRes.summary);
        adOpen = (RobotoTextView) findViewById(IdRes.ad_open);
        imageLayout = (ViewGroup) findViewById(IdRes.image_layout);
        adDetail = (LinearLayout) findViewById(IdRes.ad_detail);
        adLayout = (RelativeLayout) findViewById(IdRes.ad_layout);
        adOpenLayout = (ShimmerFrameLayout) findViewById(IdRes.ad_open_layout);
        adTag = findViewById(IdRes.ad_tag);

        // The ad_tag view is always hidden in this style, whatever the layout declares.
        adTag.setVisibility(View.GONE);

        // Defaults are reset first so only this style's alpha, dropoff and tilt apply before the
        // shimmer starts.
        adOpenLayout.resetToDefaults();
        adOpenLayout.setBaseAlpha(0.8f);
        adOpenLayout.setDropoff(0.1f);
        adOpenLayout.setTilt(45);
        adOpenLayout.startShimmer();
    }
    @Override
    public final void bindNativeAd(NativeAd ad, int position, String scenario) {
        inflateAdLayout(0);
        setViews(getResources().getColor(R.color.theme_color_primary));

        if (ad.getAdCoverImage() != null) {
            resizeCoverImage(coverImage);
            // The cover is loaded only when the ad has one; the listener receives this view and
            // the ad.
            com.f.a.ao.a(getContext()).a(ad.getAdCoverImage().getUrl()).a(coverImage, new AdStyle5CoverImageListener(this, ad));
        }
        if (ad.getAdIcon() != null) {
            com.f.a.ao.a(getContext()).a(ad.getAdIcon().getUrl()).a(adIcon2, null);
        }
        title.setText(ad.getAdTitle());
        // Focus plus setSelected(true) lets a TextView set to marquee ellipsizing scroll.
        title.requestFocus();
        title.setSelected(true);
        // The description falls back from body to social context to subtitle, treating null and ""
        // as missing.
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
        // Clears any earlier registration on this ad before rootLayout is registered.
        ad.unregisterView();

        // No extra clickable views are added, so the whole root layout is registered.
        List<View> clickableViews = new ArrayList<>();
        getContext();
        if (clickableViews.size() > 0) {
            ad.registerViewForInteraction(rootLayout, clickableViews);
        } else {
            ad.registerViewForInteraction(rootLayout);
        }
        // The event is logged with the scenario and position, then an impression listener tied to
        // this view is registered.
        AdEventLogger.logAdEvent(getContext(), ad, scenario, position, 1);
        AdEventLogger.registerAdCallback(getContext(), ad, scenario, position, new AdStyle5ImpressionListener(this));

        if (showDialog) {
            // Posted on the root layout with an 800 ms delay, only when setIsShowDialog(true) was
            // called first.
            rootLayout.postDelayed(new AdStyle5DelayedImpressionTask(this, ad, scenario, position), 800);
        }

    }

    /**
     * Sizes the cover from the current display width, so the result varies with the device and
     * orientation. If the view has no layout params, its size is left unchanged.
     */
    private void resizeCoverImage(ImageView coverImage) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int imageWidth = screenWidth;
        // Keeps the cover image at a 344:180 aspect ratio across the full screen width.
        int imageHeight = imageWidth * 180 / 344;
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        if(lp != null){
            lp.width = imageWidth;
            lp.height = imageHeight;
            coverImage.setLayoutParams(lp);
        }
    }

    public void setOnAdClickedListener(AdStyle5ClickListener onAdClickedListener) {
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
            com.f.a.ao.a(getContext()).a(data.iconUrl).a(adIcon2, null);
        }
        title.setText(data.title);
        title.requestFocus();
        title.setSelected(true);
        String adDesc = data.description;
        summary.setText(adDesc);
        adOpen.setText(data.callToAction);
        adOpen.setTextColor(getResources().getColor(ColorIds.white));
        // Called after the text is filled in, and passed the ad_layout child rather than the root.
        adTransferFlow.bindViews(data, adLayout, null);

    }

    @Override
    public final void setNativeAdAdMobForApp(final NativeAppInstallAd setting) {
        NativeAppInstallAdView adMobAppInstallAdView = (NativeAppInstallAdView) inflateAdLayout(1);
        setViews(getResources().getColor(R.color.theme_color_primary));

        if (setting.c() != null && !setting.c().isEmpty()) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) setting.c().get(0)).b().toString()).a(coverImage, new AdStyle5AdMobAppImageListener(this, setting));
        }
        if (setting.e() != null) {
            com.f.a.ao.a(getContext()).a(setting.e().b().toString()).a(adIcon2, null);
        }

        title.setText(setting.b());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(setting.d());
        adOpen.setText(setting.f());
        adOpen.setTextColor(getResources().getColor(ColorIds.white));

        adMobAppInstallAdView.setImageView(coverImage);
        adMobAppInstallAdView.setIconView(adIcon2);
        adMobAppInstallAdView.setHeadlineView(title);
        adMobAppInstallAdView.setBodyView(summary);
        // The shimmer container is registered as the call-to-action view, not the adOpen text
        // inside it.
        adMobAppInstallAdView.setCallToActionView(adOpenLayout);
        // setNativeAd is called only after every asset view has been registered.
        adMobAppInstallAdView.setNativeAd(setting);
    }

    @Override
    public final void setNativeAdAdMobForContent(final NativeContentAd setting) {

        NativeContentAdView adMobContentAdView = (NativeContentAdView) inflateAdLayout(2);
        setViews(getResources().getColor(R.color.theme_color_primary));

        if (setting.c() != null && !setting.c().isEmpty()) {
            resizeCoverImage(coverImage);
            com.f.a.ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) setting.c().get(0)).b().toString()).a(coverImage, new AdStyle5AdMobContentImageListener(this, setting));
        }
        if (setting.e() != null) {
            com.f.a.ao.a(getContext()).a(setting.e().b().toString()).a(adIcon2, null);
        }

        title.setText(setting.b());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(setting.d());
        adOpen.setText(setting.f());
        adOpen.setTextColor(getResources().getColor(ColorIds.white));

        adMobContentAdView.setImageView(coverImage);
        adMobContentAdView.setLogoView(adIcon2);
        adMobContentAdView.setHeadlineView(title);
        adMobContentAdView.setBodyView(summary);
        adMobContentAdView.setCallToActionView(adOpenLayout);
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
    static void applyBitmapEffect(AdFullScreenStyle5 style, ImageView view, Bitmap bitmap) {
        // A failure at any step of the chain is caught here, and the view keeps its previous
        // content.
        try {
            d.a.a.a_2.a(style.getContext()).a().b().a(bitmap).a(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
