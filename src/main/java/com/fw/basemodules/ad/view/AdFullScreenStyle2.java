/*
 * Builds one full-screen native ad inside this RelativeLayout from one of four sources: a Facebook
 * NativeAd, an AdTransferFlow, or one of the two AdMob formats taken by setNativeAdAdMobForApp and
 * setNativeAdAdMobForContent. Each bind method first inflates layoutRes through createAdView,
 * which wraps it in an AdMob view on the AdMob paths. Then setViews looks up the children by id
 * and starts the shimmer on the call-to-action area. Only after that are the texts, images and
 * click handling filled in. setLayoutRes and setIsShowDialog take effect only if called before a
 * bind method, and a stored transfer flow is released when the view leaves the window.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.fw.basemodules.view.AudiCTV;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class AdFullScreenStyle2 extends RelativeLayout implements AdViewBinder {

	/**
	 * These public view references are null until setViews runs, and each bind reassigns them from
	 * the newly inflated tree.
	 */
	public ImageView coverImage;
	public View imageBackground;
	public ImageView backgroundImage;
	public ImageView iconImage;
	public TextView titleText;
	public TextView bodyText;
	public RobotoTextView openButton;
	public LinearLayout detailLayout;
	public RelativeLayout rootLayout;
	public ViewGroup imageLayout;
	public RelativeLayout adLayout;
	public View adTagView;
	public ShimmerFrameLayout openLayout;
	public View placeholderView;
	public AudiCTV clickTrackView;

	/**
	 * createAdView inflates this layout, and setLayoutRes can replace it. Any replacement must
	 * define root_layout, image_bg, ad_tag and ad_open_layout, because setViews calls methods on
	 * those results without a null check.
	 */
	private int layoutRes = LayoutRes.ad_style_full_screen_2;
	AdClickListener2 onAdClickedListener;
	private AdTransferFlow transferFlow;
	/**
	 * Read only in bindNativeAd, so setIsShowDialog must be called before that bind to have any
	 * effect.
	 */
	private boolean showDialog;
	private Context context;

	/**
	 * RelativeLayout has this four-argument constructor only from API 21, and this path leaves the
	 * context field unset.
	 */
	@TargetApi(21)
	public AdFullScreenStyle2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AdFullScreenStyle2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AdFullScreenStyle2(Context context) {
		super(context);
		this.context = context;
	}

	public void setIsShowDialog(boolean isShow) {
		this.showDialog = isShow;
	}

	// 0: plain layout, 1: wrapped in an AdMob app install view, 2: wrapped in an AdMob content view
	private View createAdView(int ADTYPE) {
		View root = null;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so attributes on its root such as layout_width
		// are not turned into LayoutParams here.
		View view = inflater.inflate(layoutRes, null, false);
		if (ADTYPE == 0) {
			root = view;
		} else if (ADTYPE == 1) {
			root = new com.google.android.gms.ads.formats.h(getContext());
			((com.google.android.gms.ads.formats.h) root).addView(view);
		} else if (ADTYPE == 2) {
			root = new NativeContentAdView(getContext());
			((NativeContentAdView) root).addView(view);
		}
		// Attaching the new tree to this view is what lets the later this.findViewById calls in
		// setViews reach its children.
		AdFullScreenStyle2.this.addView(root);
		return root;
	}

	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	/**
	 * Must run after createAdView. themeColor becomes the background of root_layout, and a missing
	 * id there throws at the first call on it.
	 */
	public void setViews(int themeColor) {
		// findViews
		rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
		rootLayout.setBackgroundColor(themeColor);
		coverImage = (ImageView) findViewById(IdRes.image1);
		imageBackground = findViewById(IdRes.image_bg);
		backgroundImage = (ImageView) findViewById(IdRes.background);
		iconImage = (ImageView) findViewById(IdRes.ad_icon);
		titleText = (TextView) findViewById(IdRes.title);
		bodyText = (TextView) findViewById(IdRes.summary);
		openButton = (RobotoTextView) findViewById(IdRes.ad_open);
		imageLayout = (ViewGroup) findViewById(IdRes.image_layout);
		detailLayout = (LinearLayout) findViewById(IdRes.ad_detail);
		adLayout = (RelativeLayout) findViewById(IdRes.ad_layout);
		openLayout = (ShimmerFrameLayout) findViewById(IdRes.ad_open_layout);
		adTagView = (View) findViewById(IdRes.ad_tag);
		clickTrackView = (AudiCTV) findViewById(IdRes.click_track_view);
		// initial visibility and shimmer setup
		imageBackground.setVisibility(GONE);
		// Like imageBackground above, the ad tag starts hidden, and only
		// setNativeAdAdMobForContent makes either of them visible again.
		adTagView.setVisibility(GONE);
		openLayout.useDefaults();
		openLayout.setBaseAlpha(0.8f);
		openLayout.setDropoff(0.1f);
		openLayout.setTilt(45);
		openLayout.startShimmerAnimation();
	}

	@Override
	public final void bindNativeAd(NativeAd nativeAd, int index, String tag) {
		// Type 0 gives the plain layout. Inflation has to come before setViews, and the returned
		// view is not kept because Facebook registration uses rootLayout.
		AdFullScreenStyle2.this.createAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));
		if (nativeAd.getAdCoverImage() != null) {
			// The cover's size is fixed before its URL, the view and a listener holding this view
			// and the ad are handed to ao.
			resizeImage(coverImage);
			ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(coverImage, new CoverLoadListener2(this, nativeAd));
		}

		if (nativeAd.getAdIcon() != null) {
			ao.a(getContext()).a(nativeAd.getAdIcon().getUrl()).a(iconImage, null);
		}

		titleText.setText(nativeAd.getAdTitle());
		// Focus plus selection lets a title with marquee ellipsizing scroll without the user
		// touching it.
		titleText.requestFocus();
		titleText.setSelected(true);
		// The description falls back from body to social context to subtitle. For example, an
		// empty body with a social context present shows the social context. If all three are
		// empty, the last empty value is set.
		String desc = nativeAd.getAdBody();
		if (TextUtils.isEmpty(desc)) {
			desc = nativeAd.getAdSocialContext();
		}
		if (TextUtils.isEmpty(desc)) {
			desc = nativeAd.getAdSubtitle();
		}
		bodyText.setText(desc);
		openButton.setText(nativeAd.getAdCallToAction());
		openButton.setTextColor(getResources().getColor(ColorIds.white));
		// Clears any earlier registration of this ad before it is registered again against the
		// newly found rootLayout.
		nativeAd.unregisterView();
		List<View> clickableViews = new ArrayList<View>();
		getContext();
		if (clickableViews.size() > 0) {
			nativeAd.registerViewForInteraction(rootLayout, clickableViews);
		} else {
			nativeAd.registerViewForInteraction(rootLayout);
		}
		// Logs event code 1 with the caller's tag and index, which also identify the ad to the
		// click callback set next.
		AdEventLogger.logEvent(getContext(), nativeAd, tag, index, 1);
		AdEventLogger.setClickCallback(getContext(), nativeAd, tag, index, new ClickCallback2(this));
		if (showDialog) {
			// DelayedShowTask2 runs 800 ms later on the UI thread, holding the same ad, tag and
			// index.
			rootLayout.postDelayed(new DelayedShowTask2(this, nativeAd, tag, index), 800);
		}
	}

	@Override
	public final void setNativeAdTransferFlows(AdTransferFlow transferFlow) {
		AdFullScreenStyle2.this.createAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));
		// Kept so that onDetachedFromWindow can release it.
		this.transferFlow = transferFlow;
		AdTransferData adData = transferFlow.data;
		if (adData.coverImageUrl != null) {
			resizeImage(coverImage);
			ao.a(getContext()).a(adData.coverImageUrl).a(coverImage, new TransferCoverListener2(this, adData));
		}
		if (adData.iconUrl != null) {
			ao.a(getContext()).a(adData.iconUrl).a(iconImage, null);
		}
		titleText.setText(adData.title);
		titleText.requestFocus();
		titleText.setSelected(true);
		String desc = adData.description;
		bodyText.setText(desc);
		openButton.setText(adData.callToAction);
		openButton.setTextColor(getResources().getColor(ColorIds.white));
		// The flow attaches its own handling to adLayout. No event is logged on this path, and
		// showDialog is not consulted.
		transferFlow.bindView(adData, adLayout, null);
	}

	@Override
	public final void setNativeAdAdMobForApp(com.google.android.gms.ads.formats.f_2 nativeAd) {
		// Type 1 wraps the inflated layout, and the cast matches what createAdView builds for that
		// type.
		com.google.android.gms.ads.formats.h root = (com.google.android.gms.ads.formats.h) AdFullScreenStyle2.this.createAdView(1);
		setViews(getResources().getColor(R.color.theme_color_primary));
		// Cover work is skipped when c() is null or empty.
		if (nativeAd.c() != null && !nativeAd.c().isEmpty()) {
			resizeImage(coverImage);
			// Only the first entry is used.
			ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) nativeAd.c().get(0)).b().toString()).a(coverImage, new AdMobAppCoverListener2(this, nativeAd));
		}
		if (nativeAd.e() != null) {
			ao.a(getContext()).a(nativeAd.e().b().toString()).a(iconImage, null);
		}
		titleText.setText(nativeAd.b());
		titleText.requestFocus();
		titleText.setSelected(true);
		bodyText.setText(nativeAd.d());
		openButton.setText(nativeAd.f());
		openButton.setTextColor(getResources().getColor(ColorIds.white));
		// The asset views are assigned first and setNativeAd comes last. The shimmering
		// openLayout, not the button text, is the call-to-action view, so its whole area counts.
		root.setImageView(coverImage);
		root.setIconView(iconImage);
		root.setHeadlineView(titleText);
		root.setBodyView(bodyText);
		root.setCallToActionView(openLayout);
		root.setNativeAd(nativeAd);
	}

	@Override
	public final void setNativeAdAdMobForContent(com.google.android.gms.ads.formats.i nativeAd) {
		NativeContentAdView root = (NativeContentAdView) AdFullScreenStyle2.this.createAdView(2);
		setViews(getResources().getColor(R.color.theme_color_primary));
		if (nativeAd.c() != null && !nativeAd.c().isEmpty()) {
			resizeImage(coverImage);
			com.google.android.gms.ads.formats.b_2 imageMedia = (com.google.android.gms.ads.formats.b_2) nativeAd.c().get(0);
			// The first media entry's drawable is shown directly instead of being fetched by URL.
			Drawable drawable = imageMedia.a();
			coverImage.setImageDrawable(drawable);
			imageBackground.setVisibility(VISIBLE);
			adTagView.setVisibility(VISIBLE);
			// The cast requires a BitmapDrawable. Any other Drawable type throws
			// ClassCastException here, outside loadBitmap's try block.
			loadBitmap(backgroundImage, ((BitmapDrawable) drawable).getBitmap());
		}
		if (nativeAd.e() != null) {
			iconImage.setImageDrawable(nativeAd.e().a());
		}
		titleText.setText(nativeAd.b());
		titleText.requestFocus();
		titleText.setSelected(true);
		bodyText.setText(nativeAd.d());
		openButton.setText(nativeAd.f());
		openButton.setTextColor(getResources().getColor(ColorIds.white));
		root.setImageView(coverImage);
		root.setLogoView(iconImage);
		root.setHeadlineView(titleText);
		root.setBodyView(bodyText);
		root.setCallToActionView(openLayout);
		root.setNativeAd(nativeAd);
	}

	private void resizeImage(ImageView icon) {
		// The cover gets the screen width minus margin_8 on each side, with a 180:344 height. With
		// a 1080 px screen and a 24 px margin, the width is 1032 and the height is 1032*180/344 =
		// 540. This is computed in int before the float conversion, so any fraction is dropped.
		int width = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = icon.getLayoutParams();
		int cutWidth = getResources().getDimensionPixelSize(
				DimenRes.margin_8);
		width = width - cutWidth * 2;
		float ratio = width * 180 / 344;
		// A view with no LayoutParams yet keeps whatever size it gets later.
		if (lp != null) {
			lp.width = width;
			lp.height = (int) ratio;
			icon.setLayoutParams(lp);
		}
	}

	/**
	 * Any exception thrown by the chain is printed and swallowed, so the caller continues.
	 */
	final void loadBitmap(ImageView backIcon, Bitmap bitmap) {
		try {
			d.a.a.a_2.a(getContext()).a().b().a(bitmap)
					.a(backIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnAdClickedListener(AdClickListener2 l) {
		this.onAdClickedListener = l;
	}

	@Override
	protected void onDetachedFromWindow() {
		// super runs first. A release that throws is printed and swallowed so that detaching still
		// completes.
		super.onDetachedFromWindow();
		if (transferFlow != null) {
			try {
				transferFlow.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
