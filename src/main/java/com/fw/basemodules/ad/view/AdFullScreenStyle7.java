/*
 * Shows one native ad full-screen, taken from a Facebook NativeAd, an AdTransferFlow, or an AdMob
 * app-install or content ad. Every bind path runs the same order: inflateAdView adds the layoutRes
 * layout, in an AdMob container for the AdMob paths. setViews resolves the children, hides the ad
 * tag and starts the shimmer; the path then fills content and registers click handling. Cover
 * callbacks here also receive the ad object. The transfer-flow path alone stores state, the flow,
 * which onDetachedFromWindow releases. renderBitmapInto is a static helper for drawing a bitmap
 * into one of this view's images.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ColorIds;
import com.fw.basemodules.DimenRes;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.LayoutRes;
import com.fw.basemodules.ad.event.AdEventLogger;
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

public class AdFullScreenStyle7 extends RelativeLayout implements AdViewBinder {

	public TextView title,summary;
	public RobotoTextView callToAction;
	public RelativeLayout rootLayout;
	public RelativeLayout adLayout;
	public ImageView iconImage, coverImage, background;
	public ShimmerFrameLayout shimmerLayout;
	public View imageBg, adTag;

	public ViewGroup imageLayout;
	public LinearLayout detailLayout;

	/**
	 * Read by inflateAdView when a bind method runs, so setLayoutRes only matters before binding.
	 */
	private int layoutRes = LayoutRes.ad_style_full_screen_7;
	private boolean showDialog;

	/**
	 * Non-null only after setNativeAdTransferFlows; onDetachedFromWindow releases it then.
	 */
	private AdTransferFlow transferFlow;

	AdClickCallback onAdClickedListener;
	private Context context;

	public AdFullScreenStyle7(Context context) {
		super(context);
		this.context = context;
	}

	public AdFullScreenStyle7(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AdFullScreenStyle7(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
    /**
    * <功能描述> 是否需要显示操作弹框
    * @param showDialog
    */
    public void setIsShowDialog(boolean showDialog) {
        // Only bindAd reads this; when true it posts a Style7DialogTask 800 ms after binding, and
        // the other bind paths ignore it.
        this.showDialog = showDialog;
    }

	// adViewType: 0 = plain layout, 1 = AdMob app install wrapper, 2 = AdMob content wrapper
	private View inflateAdView(int adViewType){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means root layout attributes from the XML are dropped; addView supplies
		// default params instead.
		View adView = inflater.inflate(layoutRes , null, false);
		View returnView = null;
		if(adViewType == 0){
			returnView = adView;
		}else if(adViewType == 1){
			// Wrapping the layout lets the AdMob container own the asset views registered on it
			// later.
			returnView = new NativeAppInstallAdView(getContext());
			((NativeAppInstallAdView)returnView).addView(adView);
		}else if(adViewType == 2){
			returnView = new NativeContentAdView(getContext());
			((NativeContentAdView)returnView).addView(adView);
		}
		// Only types 0, 1 and 2 are passed in. Each call adds a new child, and since findViewById
		// returns the first match, a second bind on the same instance leaves setViews using the
		// first copy.
		addView(returnView);
		return returnView;
	}
	
	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}
    public void setViews(int bgColor){
        // Depends on inflateAdView having run, since the lookups search its children. A missing
        // rootLayout, adTag or shimmerLayout id fails on its first use here.
        rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
        rootLayout.setBackgroundColor(bgColor);
        coverImage = (ImageView) findViewById(IdRes.image1);
        background = (ImageView)findViewById(IdRes.background);
        iconImage = (ImageView) findViewById(IdRes.ad_icon);
        title = (TextView) findViewById(IdRes.title);
        summary = (TextView) findViewById(IdRes.summary);
        callToAction = (RobotoTextView) findViewById(IdRes.ad_open);
        imageLayout = (ViewGroup) findViewById(IdRes.image_layout);
        detailLayout = (LinearLayout)findViewById(IdRes.ad_detail);
        adLayout = (RelativeLayout) findViewById(IdRes.ad_layout);
        shimmerLayout =(ShimmerFrameLayout) findViewById(IdRes.ad_open_layout);
        adTag = findViewById(IdRes.ad_tag);
        // The ad tag is hidden for every source.
        adTag.setVisibility(View.GONE);
        // The defaults are overridden with base alpha 0.8 and dropoff 0.1 before the shimmer
        // starts.
        shimmerLayout.useDefaults();
        shimmerLayout.setBaseAlpha(0.8f);
        shimmerLayout.setDropoff(0.1f);
        shimmerLayout.setTilt(45); //设置倾角
        shimmerLayout.startShimmerAnimation();
    }

	/**
	 * Binds a Facebook native ad: cover, icon, title, summary and button, then rootLayout as click
	 * target, a display log, a click watcher and the optional dialog. adPos and posNameTag only
	 * travel to logging and the dialog task.
	 */
	@Override
	public final void bindAd(NativeAd nativeAd, int adPos, String posNameTag) {
		inflateAdView(0);
        setViews(getResources().getColor(R.color.theme_color_primary));
		// Resizing happens before the request; without a cover image, coverImage keeps its layout
		// size.
		if (null != nativeAd.getAdCoverImage()) {
			resizeCoverImage(coverImage);
			// The cover request gets a Style7CoverCallback holding this view and the ad, while the
			// icon request passes no callback.
			ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(coverImage, new Style7CoverCallback(this, nativeAd));
        }
        if (null != nativeAd.getAdIcon())
        ao.a(getContext()).a(nativeAd.getAdIcon().getUrl()).a(iconImage, null);
        title.setText(nativeAd.getAdTitle());
        // Focus and selection let the title marquee scroll when the layout enables that ellipsize
        // mode.
        title.requestFocus();
        title.setSelected(true);
        // Tries body, then social context, then subtitle, moving on only when the text is null or
        // empty; for example, a null body and a null social context with subtitle "Tools" shows
        // "Tools".
        String socialContext = nativeAd.getAdBody();
        if (TextUtils.isEmpty(socialContext)) {
            socialContext = nativeAd.getAdSocialContext();
        }
        if (TextUtils.isEmpty(socialContext)) {
            socialContext = nativeAd.getAdSubtitle();
        }
        summary.setText(socialContext);
        callToAction.setText(nativeAd.getAdCallToAction());
        callToAction.setTextColor(getResources().getColor(ColorIds.white));
		// Unregistering first frees the ad from any previous view before rootLayout is registered.
		nativeAd.unregisterView();
		// no extra clickable views are collected, so the whole root layout gets registered
		List<View> clickableViews = new ArrayList<View>();
        if (clickableViews.size() > 0) {
			nativeAd.registerViewForInteraction(rootLayout,clickableViews);
        } else {
			nativeAd.registerViewForInteraction(rootLayout);
        }
		// The display is logged after registration, and the click tracker gets the same position
		// plus a Style7ClickWatcher for this view.
		AdEventLogger.logEvent(getContext(), nativeAd, posNameTag, adPos, 1);
		AdEventLogger.trackClickWithListener(getContext(), nativeAd, posNameTag, adPos, new Style7ClickWatcher(this));
        if (showDialog) {
            // Scheduled through rootLayout's handler, so the task runs on the UI thread 800 ms
            // after binding.
            rootLayout.postDelayed(new Style7DialogTask(this, nativeAd, posNameTag, adPos), 800L);
        }
    }

	/**
	 * Width is screen width minus margin_46 on both sides; height keeps a 280:170 ratio. For
	 * example, a 1080 px screen with a 138 px margin gives 804 wide and 804*170/280 = 488 high, as
	 * integer division truncates 488.14. Null layout params leave the size unchanged.
	 */
	private void resizeCoverImage(ImageView coverImage2) {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		ViewGroup.LayoutParams params = coverImage2.getLayoutParams();
		final int imageWidth = width - getResources().getDimensionPixelSize(DimenRes.margin_46)*2;
		final int height = imageWidth*170/280;
		if (params != null) {
			// 图片等比例缩放,将广告图片填充到横幅图位置
			params.width = imageWidth;
			params.height = height;
			coverImage2.setLayoutParams(params);
		}
		
	}
	
	public void setOnAdClickedListener(AdClickCallback listener) {
		this.onAdClickedListener = listener;
	}
	
	/**
	 * Binds from adData. URLs are loaded only when non-null, the description fills summary with no
	 * fallback, and adLayout is passed to registerAdView. There is no display logging and no
	 * dialog on this path.
	 */
	@Override
    public final void setNativeAdTransferFlows(AdTransferFlow transferFlow) {
		inflateAdView(0);
        setViews(getResources().getColor(R.color.theme_color_primary));
		// Stored so the flow is released in onDetachedFromWindow.
		this.transferFlow = transferFlow;

		AdTransferData data = transferFlow.adData;

		if (data.coverUrl != null) {
			resizeCoverImage(coverImage);
			ao.a(getContext()).a(data.coverUrl).a(coverImage, null);
		}
		
		if (null != data.iconUrl)
	        ao.a(getContext()).a(data.iconUrl).a(iconImage, null);
		
		title.setText(data.title);
        title.requestFocus();
        title.setSelected(true);
        
        String socialContext = data.description;
		summary.setText(socialContext);
        callToAction.setText(data.callToAction);
		callToAction.setTextColor(getResources().getColor(ColorIds.white));
        
        transferFlow.registerAdView(data, adLayout, null);
	}

	/**
	 * Binds an AdMob app-install ad. The first image only becomes the cover. The asset views are
	 * registered on the NativeAppInstallAdView before setNativeAd, which is called last.
	 */
	@Override
	public final void setNativeAdAdMobForApp(NativeAppInstallAd appInstallAd) {
		
		NativeAppInstallAdView adView = (NativeAppInstallAdView) inflateAdView(1);
        setViews(getResources().getColor(R.color.theme_color_primary));
		if (appInstallAd.getImages() != null && !appInstallAd.getImages().isEmpty()) {
			resizeCoverImage(coverImage);
			ao.a(getContext()).a(((com.google.android.gms.ads.formats.NativeAd.Image) appInstallAd.getImages().get(0)).getUri().toString())
					.a(coverImage, new Style7AppInstallCoverCallback(this, appInstallAd));
        }
        if (appInstallAd.getIcon() != null) {
			ao.a(getContext()).a(appInstallAd.getIcon().getUri().toString())
					.a(iconImage, null);
        }
        title.setText(appInstallAd.getHeadline());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(appInstallAd.getBody());
        callToAction.setText(appInstallAd.getCallToAction());
        callToAction.setTextColor(getResources().getColor(ColorIds.white));
		adView.setImageView(coverImage);
		adView.setIconView(iconImage);
		adView.setHeadlineView(title);
		adView.setBodyView(summary);
		// The call-to-action registration uses the shimmer container, so its whole area is the
		// tappable button.
		adView.setCallToActionView(shimmerLayout);
		adView.setNativeAd(appInstallAd);
	}

	/**
	 * Mirrors the app-install path for a content ad; the logo fills the icon slot and is
	 * registered as the logo view.
	 */
	@Override
	public final void setNativeAdAdMobForContent(NativeContentAd contentAd) {
		NativeContentAdView adView = (NativeContentAdView) inflateAdView(2);
        setViews(getResources().getColor(R.color.theme_color_primary));
		if (contentAd.getImages() != null && !contentAd.getImages().isEmpty()) {
			resizeCoverImage(coverImage);
			ao.a(getContext()).a(((com.google.android.gms.ads.formats.NativeAd.Image) contentAd.getImages().get(0)).getUri().toString())
					.a(coverImage, new Style7ContentCoverCallback(this, contentAd));
        }
        if (contentAd.getLogo() != null) {
        	ao.a(getContext()).a(contentAd.getLogo().getUri().toString())
        			.a(iconImage, null);
        }
        title.setText(contentAd.getHeadline());
        title.requestFocus();
        title.setSelected(true);
        summary.setText(contentAd.getBody());
        callToAction.setText(contentAd.getCallToAction());
        callToAction.setTextColor(getResources().getColor(ColorIds.white));
        adView.setImageView(coverImage);
        adView.setLogoView(iconImage);
        adView.setHeadlineView(title);
        adView.setBodyView(summary);
        adView.setCallToActionView(shimmerLayout);
        adView.setNativeAd(contentAd);
	}
	
	/**
	 * Release failures are printed and swallowed so detaching finishes; on the Facebook and AdMob
	 * paths transferFlow stays null and this does nothing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != transferFlow) {
			try {
				transferFlow.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Draws the bitmap into the view through the image effect library; failures are only logged.
	static void renderBitmapInto(AdFullScreenStyle7 style, ImageView view, Bitmap bitmap) {
		// Static, so the owning view is passed in to supply the context; nothing is returned, so a
		// caller cannot tell whether drawing succeeded.
		try {
			d.a.a.a_2.a(style.getContext()).a().b().a(bitmap).a(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
