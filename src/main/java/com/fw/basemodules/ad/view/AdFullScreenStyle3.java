/*
 * Builds one full-screen native ad inside this RelativeLayout from a Facebook NativeAd, an
 * AdTransferFlow or one of two AdMob formats. Each bind method inflates layoutRes through
 * createAdView, which clears the previous copy, optionally wraps it for AdMob and attaches it.
 * setViews then finds the children by id and starts the call-to-action shimmer before texts,
 * images and clicks are set. setLayoutRes and setIsShowDialog must precede a bind, and a stored
 * transfer flow is released on detach.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class AdFullScreenStyle3 extends RelativeLayout implements
		AdViewBinder {
	/**
	 * These view references stay null until setViews runs, and each bind points them at the newly
	 * inflated tree.
	 */
	public ImageView coverImage;
	public View imageBackground;
	public ImageView iconImage;
	public TextView titleText;
	public TextView bodyText;
	public RobotoTextView openButton;
	public LinearLayout detailLayout;
	public RelativeLayout rootLayout;
	public ViewGroup imageLayout;
	public RelativeLayout adLayout;
	public ShimmerFrameLayout openLayout;
	public View placeholderView;

	/**
	 * The replacement layout given to setLayoutRes must define root_layout, image_bg and
	 * ad_open_layout, because setViews calls methods on them unchecked.
	 */
	private int layoutRes = LayoutRes.ad_style_full_screen_3;
	AdClickListener3 onAdClickedListener;
	private AdTransferFlow transferFlow;
	/**
	 * Only bindNativeAd reads this flag, so it must be set before that call.
	 */
	private boolean showDialog;
	private Context context;

	/**
	 * RelativeLayout has this four-argument constructor only from API 21, and this path leaves the
	 * context field unset.
	 */
	@TargetApi(21)
	public AdFullScreenStyle3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AdFullScreenStyle3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AdFullScreenStyle3(Context context) {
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
		// Inflated with no parent, so the layout root's own layout attributes are not applied at
		// this step.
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
		// Any ADTYPE other than 0, 1 or 2 leaves root null, and addView then throws. Each call
		// replaces any earlier inflated copy with the new one.
		AdFullScreenStyle3.this.removeAllViews();
		// Attaching the tree makes its children reachable through this.findViewById in setViews.
		AdFullScreenStyle3.this.addView(root);
		return root;
	}

	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	/**
	 * Must follow createAdView. themeColor fills root_layout's background.
	 */
	public void setViews(int themeColor) {
		// findViews
		rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
		rootLayout.setBackgroundColor(themeColor);
		coverImage = (ImageView) findViewById(IdRes.image1);
		imageBackground = findViewById(IdRes.image_bg);
		iconImage = (ImageView) findViewById(IdRes.ad_icon);
		titleText = (TextView) findViewById(IdRes.title);
		bodyText = (TextView) findViewById(IdRes.summary);
		openButton = (RobotoTextView) findViewById(IdRes.ad_open);
		imageLayout = (ViewGroup) findViewById(IdRes.image_layout);
		detailLayout = (LinearLayout) findViewById(IdRes.ad_detail);
		adLayout = (RelativeLayout) findViewById(IdRes.ad_layout);
		openLayout = (ShimmerFrameLayout) findViewById(IdRes.ad_open_layout);
		// initial visibility and shimmer setup
		imageBackground.setVisibility(GONE);
		// The shimmer is configured and started on every bind, because setViews runs once per bind
		// method.
		openLayout.useDefaults();
		openLayout.setBaseAlpha(0.8f);
		openLayout.setDropoff(0.1f);
		openLayout.setTilt(45);
		openLayout.startShimmerAnimation();
	}

	@Override
	public final void bindNativeAd(NativeAd nativeAd, int index, String tag) {
		// Type 0 is the plain layout. Inflation must precede setViews, and Facebook registration
		// later uses rootLayout rather than the returned view.
		AdFullScreenStyle3.this.createAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));
		if (nativeAd.getAdCoverImage() != null) {
			// The cover is sized before its URL, the view and a listener holding only this view
			// are passed to ao.
			resizeImage(coverImage);
			ao.a(getContext()).a(nativeAd.getAdCoverImage().getUrl()).a(coverImage, new CoverLoadListener3(this));
		}
		if (nativeAd.getAdIcon() != null) {
			ao.a(getContext()).a(nativeAd.getAdIcon().getUrl()).a(iconImage, null);
		}

		titleText.setText(nativeAd.getAdTitle());
		// Focus plus selection lets a marquee-ellipsized title scroll on its own.
		titleText.requestFocus();
		titleText.setSelected(true);
		// The description falls back from body to social context to subtitle. For example, an
		// empty body and an empty social context leave the subtitle. If all are empty, an empty
		// text is set.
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
		// Drops any earlier registration before the ad is tied to the current rootLayout.
		nativeAd.unregisterView();
		List<View> clickableViews = new ArrayList<View>();
		getContext();
		if(clickableViews.size()>0) {
			nativeAd.registerViewForInteraction(rootLayout, clickableViews);
		} else {
			nativeAd.registerViewForInteraction(rootLayout);
		}
		// Logs event code 1 with the caller's tag and index, which also key the click callback.
		AdEventLogger.logEvent(getContext(), nativeAd, tag, index, 1);
		AdEventLogger.setClickCallback(getContext(), nativeAd, tag, index, new ClickCallback3(this));
		if (showDialog) {
			// DelayedShowTask3 runs 800 ms later on the UI thread, with the same ad, tag and
			// index.
			rootLayout.postDelayed(new DelayedShowTask3(this, nativeAd, tag, index), 800);
		}
	}

	private void resizeImage(ImageView icon) {
		// The cover gets the screen width minus margin_20 per side, at a 178:320 height. With a
		// 1080 px screen and a 60 px margin, the width is 960 and the height is 960*178/320 = 534,
		// computed in int before the float conversion.
		int width = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = icon.getLayoutParams();
		int cutWidth = getResources().getDimensionPixelSize(
				DimenRes.margin_20);
		width = width - cutWidth * 2;
		float ratio = width * 178 / 320;
		// A view without LayoutParams is left at its current size.
		if (lp != null) {
			lp.width = width;
			lp.height = (int) ratio;
			icon.setLayoutParams(lp);
		}
	}

	public void setOnAdClickedListener(AdClickListener3 l) {
		this.onAdClickedListener = l;
	}

	@Override
	public final void setNativeAdTransferFlows(AdTransferFlow transferFlow) {
		AdFullScreenStyle3.this.createAdView(0);
		setViews(getResources().getColor(R.color.theme_color_primary));
		// Stored so that onDetachedFromWindow can release it.
		this.transferFlow = transferFlow;
		AdTransferData adData = transferFlow.data;
		if (adData.coverImageUrl != null) {
			resizeImage(coverImage);
			ao.a(getContext()).a(adData.coverImageUrl).a(coverImage, new TransferCoverListener3(this));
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
		// The flow binds its own handling onto adLayout. This path logs nothing and ignores
		// showDialog.
		transferFlow.bindView(adData, adLayout, null);
	}
	@Override
	public final void setNativeAdAdMobForApp(com.google.android.gms.ads.formats.f_2 nativeAd) {
		// Type 1 wraps the layout, and this cast matches what createAdView returns for it.
		com.google.android.gms.ads.formats.h root = (com.google.android.gms.ads.formats.h) AdFullScreenStyle3.this
				.createAdView(1);
		setViews(getResources().getColor(R.color.theme_color_primary));
		// Cover work is skipped when c() is null or empty.
		if (nativeAd.c() != null && !nativeAd.c().isEmpty()) {
			resizeImage(coverImage);
			// Only the first entry is used.
			ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) nativeAd.c().get(0)).b().toString()).a(coverImage, new AdMobAppCoverListener3(this));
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
		// The assets are assigned before setNativeAd, which comes last. The shimmering openLayout
		// serves as the call-to-action view.
		root.setImageView(coverImage);
		root.setIconView(iconImage);
		root.setHeadlineView(titleText);
		root.setBodyView(bodyText);
        root.setCallToActionView(openLayout);
        root.setNativeAd(nativeAd);
	}

	@Override
	public final void setNativeAdAdMobForContent(com.google.android.gms.ads.formats.i nativeAd) {
		// Type 2 wraps the layout in NativeContentAdView, which is what this cast expects.
		NativeContentAdView root = (NativeContentAdView) AdFullScreenStyle3.this
				.createAdView(2);
		setViews(getResources().getColor(R.color.theme_color_primary));
		if (nativeAd.c() != null && !nativeAd.c().isEmpty()) {
			resizeImage(coverImage);
			// Only the first media entry is used, and it is fetched by URL like the app-install
			// cover rather than set as a drawable. image_bg stays hidden.
			ao.a(getContext()).a(((com.google.android.gms.ads.formats.b_2) nativeAd.c().get(0)).b().toString()).a(coverImage, new AdMobContentCoverListener3(this));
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
		// The mapping matches the app-install path, except that the icon is registered as the logo
		// view.
		root.setImageView(coverImage);
		root.setLogoView(iconImage);
		root.setHeadlineView(titleText);
		root.setBodyView(bodyText);
		root.setCallToActionView(openLayout);
		root.setNativeAd(nativeAd);
	}

	@Override
	protected void onDetachedFromWindow() {
		// super runs first. A failing release is printed and swallowed so detaching still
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
