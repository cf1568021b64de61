/*
 * Renders one full-screen ad from one of four sources: a Facebook NativeAd, an AdTransferFlow, or
 * the objects passed to setNativeAdAdMobForApp and setNativeAdAdMobForContent. Each bind method
 * first inflates the layout, which may be wrapped in a host view. setViews then copies the child
 * views into public fields and starts the shimmer. Next the cover images are sized and loaded and
 * the texts filled. Finally the views are registered with the source so clicks are handled. The
 * transfer flow is kept so it can be destroyed when the view leaves the window.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.event.AdEventLogger;
import com.fw.basemodules.ad.transferflows.AdTransferData;
import com.fw.basemodules.ad.transferflows.AdTransferFlow;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.b_2;
import com.google.android.gms.ads.formats.f_2;
import com.google.android.gms.ads.formats.h;
import com.google.android.gms.ads.formats.i;

import java.util.ArrayList;
import java.util.List;

public class AdFullScreenStyle extends RelativeLayout implements AdViewBinder {

	@TargetApi(21)
	public AdFullScreenStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AdFullScreenStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AdFullScreenStyle(Context context) {
		super(context);
		mContext = context;
	}

	private Context mContext;

	/**
	 * Inflates layoutRes without a parent and adds it, or the host wrapping it, as a new child of
	 * this layout. Callers for types 1 and 2 cast the returned view back to their host class.
	 */
	public final View inflateAdView(int type){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflaterView = inflater.inflate(layoutRes, null, false);
		View realhost = null;
		// 0: plain layout, 1: app install ad host, 2: content ad host
		if (type == 0) {
			realhost = inflaterView;
		} else if (type == 1) {
			realhost = new h(getContext());
			((h)realhost).addView(inflaterView);
		} else if (type == 2) {
			realhost = new NativeContentAdView(getContext());
			((NativeContentAdView)realhost).addView(inflaterView);
		}

		addView(realhost);
		return realhost;
	}

	@Override
	public final void bindAd(NativeAd nativeAd, int p, String placement) {
		// Inflation must come before setViews, which finds children by id and would get null
		// before the layout is added.
		inflateAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));

		if (nativeAd.getAdCoverImage() != null) {
			// Both image views show the same cover. They are sized first so each slot has its
			// final dimensions when the image loads.
			sizeCoverImages(nativeAd, firstImage, secondImage);
			ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(firstImage, null);
			ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(secondImage, null);
		}
		if (nativeAd.getAdIcon() != null) {
			ao.a(getContext()).a(nativeAd.getAdIcon().getUrl()).a(iconImage, null);
		}

		titleText.setText(nativeAd.getAdTitle());
		// Focus together with selection is what lets a TextView with marquee ellipsizing scroll
		// its text.
		titleText.requestFocus();
		titleText.setSelected(true);
		// The summary falls back from body to social context to subtitle, skipping null or empty
		// values.
		String summary = nativeAd.getAdBody();
		if (TextUtils.isEmpty(summary)){
			summary = nativeAd.getAdSocialContext();
		}
		if (TextUtils.isEmpty(summary)) {
			summary = nativeAd.getAdSubtitle();
		}
		summaryText.setText(summary);
		actionText.setText(nativeAd.getAdCallToAction());
		actionText.setTextColor(getResources().getColor(com.fw.basemodules.ColorIds.white));

		nativeAd.unregisterView();
		List<View> clickableViews = new ArrayList<View>();
		getContext();
		if (clickableViews.size() > 0) {
			nativeAd.registerViewForInteraction(rootLayout, clickableViews);
		} else {
			nativeAd.registerViewForInteraction(rootLayout);
		}

		AdEventLogger.logAdEvent(getContext(), nativeAd, placement, p, 1);
		AdEventLogger.trackAdWithCallback(getContext(), nativeAd, placement, p, new FullScreenAdCallback(this));
		// The 800 ms delay is queued on rootLayout's handler, so it counts from the end of
		// binding.
		if (showDialog) {
			rootLayout.postDelayed(new ShowDialogRunnable(this, nativeAd, placement, p), 800);
		}
	}

	/**
	 * Both views get a width equal to boost_finish_ad_image_width minus twice margin_5. A
	 * landscape cover keeps its aspect ratio: a 1200x628 cover with arrImgW 300 gives 628*300/1200
	 * = 157. Otherwise, or when ad is null and no size is known, the height is
	 * boost_finish_ad_image_height minus the same margins.
	 */
	private void sizeCoverImages(NativeAd ad, ImageView firstView, ImageView secondView) {
		int imageW = 0;
		int imageH = 0;
		if (ad != null) {
			imageW = ad.getAdCoverImage().getWidth();
			imageH = ad.getAdCoverImage().getHeight();
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) firstView.getLayoutParams();
		int arrImgW = getResources().getDimensionPixelSize(com.fw.basemodules.DimenRes.boost_finish_ad_image_width)
				- getResources().getDimensionPixelSize(com.fw.basemodules.DimenRes.margin_5) * 2;

		boolean isLandscape = false;
		int arrImgH;
		// Checking imageH first avoids dividing by zero; with a null ad both sizes stay 0 and the
		// fixed height is used. A landscape result also guarantees imageW is positive for the
		// division below.
		if (imageH > 0) {
			isLandscape = (float) imageW / (float) imageH > 1;
		}

		if (isLandscape) {
			arrImgH = imageH * arrImgW / imageW;
		} else {
			arrImgH = getResources().getDimensionPixelSize(com.fw.basemodules.DimenRes.boost_finish_ad_image_height)
					- getResources().getDimensionPixelSize(com.fw.basemodules.DimenRes.margin_5) * 2;
		}

		if (lp != null) {
			lp.width = arrImgW;
			lp.height = arrImgH;
			firstView.setLayoutParams(lp);
			// Both views share one params object, so they always receive identical sizes.
			secondView.setLayoutParams(lp);
		}
	}

	/**
	 * Set only by setNativeAdTransferFlows. When it is non-null, onDetachedFromWindow destroys it.
	 */
	private AdTransferFlow transferFlow;

	public void setOnAdClickedListener(OnAdClickedListener l) {
		this.adClickListener = l;
	}

	@Override
	public final void setNativeAdTransferFlows(AdTransferFlow adTransferFlow) {
		inflateAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));

		this.transferFlow = adTransferFlow;
		// Transfer data carries no image size, so sizeCoverImages gets null and falls back to the
		// fixed box.
		final AdTransferData data = adTransferFlow.adData;
		if (data.coverUrl != null) {
			sizeCoverImages(null, firstImage, secondImage);
			ao.a(getContext()).a(data.coverUrl).a(firstImage, null);
			ao.a(getContext()).a(data.coverUrl).a(secondImage, null);
		}

		if (data.iconUrl != null) {
			ao.a(getContext()).a(data.iconUrl).a(iconImage, null);
		}

		titleText.setText(data.title);
		titleText.requestFocus();
		titleText.setSelected(true);
		String summary = data.description;
		summaryText.setText(summary);
		actionText.setText(data.callToAction);
		actionText.setTextColor(getResources().getColor(com.fw.basemodules.ColorIds.white));

		// Here registration is on adLayout, whereas the NativeAd path registers rootLayout.
		adTransferFlow.registerView(data, adLayout, null);
	}

	@Override
	public final void setNativeAdAdMobForApp(f_2 adMobNativeAppInstallAd) {
		// The cast holds because type 1 always wraps the inflated layout in an h.
		h host = (h) inflateAdView(1);
		setViews(getResources().getColor(R.color.theme_color_primary));

		if (adMobNativeAppInstallAd.c() != null && !adMobNativeAppInstallAd.c().isEmpty()) {
			sizeCoverImages(null, firstImage, secondImage);
			b_2 images = (b_2) adMobNativeAppInstallAd.c().get(0);
			Uri mainImageUri = images.b();
			if (mainImageUri != null) {
				ao.a(getContext()).a(mainImageUri.toString()).a(firstImage, null);
				ao.a(getContext()).a(mainImageUri.toString()).a(secondImage, null);
			}
		}

		if (adMobNativeAppInstallAd.e() != null) {
			b_2 icon = adMobNativeAppInstallAd.e();
			Uri iconUri = icon.b();
			if (iconUri != null) {
				ao.a(getContext()).a(iconUri.toString()).a(iconImage, null);
			}
		}

		titleText.setText(adMobNativeAppInstallAd.b());
		titleText.requestFocus();
		titleText.setSelected(true);
		summaryText.setText(adMobNativeAppInstallAd.d());
		actionText.setText(adMobNativeAppInstallAd.f());
		actionText.setTextColor(getResources().getColor(com.fw.basemodules.ColorIds.white));

		// The host receives its views before setNativeAd. The shimmer container, rather than
		// actionText, is passed as the call-to-action view.
		host.setImageView(firstImage);
		host.setIconView(iconImage);
		host.setHeadlineView(titleText);
		host.setBodyView(summaryText);
		host.setCallToActionView(shimmerLayout);
		host.setNativeAd(adMobNativeAppInstallAd);
	}

	@Override
	public final void setNativeAdAdMobForContent(i adMobNativeContentAd) {
		// Same flow as the app variant, except the host is a NativeContentAdView and the icon goes
		// to setLogoView.
		NativeContentAdView host = (NativeContentAdView) inflateAdView(2);
		setViews(getResources().getColor(R.color.theme_color_primary));
		if (adMobNativeContentAd.c() != null && !adMobNativeContentAd.c().isEmpty()) {
			sizeCoverImages(null, firstImage, secondImage);
			b_2 images = (b_2) adMobNativeContentAd.c().get(0);
			Uri mainImageUri = images.b();
			if (mainImageUri != null) {
				ao.a(getContext()).a(mainImageUri.toString()).a(firstImage, null);
				ao.a(getContext()).a(mainImageUri.toString()).a(secondImage, null);
			}
		}

		if (adMobNativeContentAd.e() != null) {
			b_2 icon = adMobNativeContentAd.e();
			Uri iconUri = icon.b();
			if (iconUri != null) {
				ao.a(getContext()).a(iconUri.toString()).a(iconImage, null);
			}
		}

		titleText.setText(adMobNativeContentAd.b());
		titleText.requestFocus();
		titleText.setSelected(true);
		summaryText.setText(adMobNativeContentAd.d());
		actionText.setText(adMobNativeContentAd.f());
		actionText.setTextColor(getResources().getColor(com.fw.basemodules.ColorIds.white));

		host.setImageView(firstImage);
		host.setLogoView(iconImage);
		host.setHeadlineView(titleText);
		host.setBodyView(summaryText);
		host.setCallToActionView(shimmerLayout);
		host.setNativeAd(adMobNativeContentAd);
	}

	
	public RelativeLayout rootLayout;
	public ImageView firstImage;
	public ImageView secondImage;
	public ImageView iconImage;
	public TextView titleText;
	public TextView summaryText;
	public RobotoTextView actionText;
	/**
	 * Defaults to false, so no delayed dialog is shown unless setIsShowDialog(true) is called
	 * before bindAd.
	 */
	private boolean showDialog;
	OnAdClickedListener adClickListener;
	/**
	 * The layout inflated by inflateAdView for all four bind paths.
	 */
	private int layoutRes = com.fw.basemodules.LayoutRes.ad_style_full_screen;
	public FrameLayout imageLayout;
	public LinearLayout detailLayout;
	public RelativeLayout adLayout;
	public ShimmerFrameLayout shimmerLayout;
	public View placeholderView;

	/**
	 * Must run after inflation. It refreshes every public view field from the current children,
	 * resets the shimmer to its defaults, then applies its own settings and starts it.
	 */
	public void setViews(int bgColor) {
		rootLayout = (RelativeLayout)findViewById(com.fw.basemodules.IdRes.root_layout);
		rootLayout.setBackgroundColor(bgColor);
		imageLayout  = (FrameLayout)findViewById(com.fw.basemodules.IdRes.image_layout);
		firstImage = (ImageView)findViewById(com.fw.basemodules.IdRes.image1);
		secondImage = (ImageView)findViewById(com.fw.basemodules.IdRes.image2);
		iconImage = (ImageView)findViewById(com.fw.basemodules.IdRes.ad_icon);
		titleText = (TextView)findViewById(com.fw.basemodules.IdRes.title);
		summaryText = (TextView)findViewById(com.fw.basemodules.IdRes.summary);
		actionText = (RobotoTextView)findViewById(com.fw.basemodules.IdRes.ad_open);
		detailLayout = (LinearLayout)findViewById(com.fw.basemodules.IdRes.ad_detail);
		adLayout = (RelativeLayout)findViewById(com.fw.basemodules.IdRes.ad_layout);
		shimmerLayout = (ShimmerFrameLayout)findViewById(com.fw.basemodules.IdRes.ad_open_layout);
		shimmerLayout.resetDefaults();
		shimmerLayout.setBaseAlpha((float) 0.8);
		shimmerLayout.setDropoff((float) 0.1);
		shimmerLayout.setTilt(45);
		shimmerLayout.startShimmer();
	}

	public void setIsShowDialog(boolean isShowDialog){
		this.showDialog = isShowDialog;
	}
	public void setLayoutRes(int layoutRes){
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Exceptions from destroy are printed and swallowed, so an error there does not propagate
		// out of the detach callback.
		if (transferFlow != null) {
			try {
				transferFlow.destroy();
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}
}
