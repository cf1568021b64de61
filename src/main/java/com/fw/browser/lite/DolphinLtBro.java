/*
 * Runs a single-tab browser screen with a search bar, a grid of shortcut sites, a web content
 * frame and a native ad slot. Typed text, the search icon, a tapped shortcut or a "url" extra all
 * go through loadUrl, which creates the BrowserTab when the content frame is empty and then loads
 * either the URL or a search query. The tab reports back through the BrowserUiCallbacks methods
 * for progress, address text, fullscreen video and file picking. The back key first walks tab
 * history, then returns to the home grid, and with twice-exit on it needs a second press within
 * five seconds to leave. The ad slot follows ad cache slot 112, subscribed in onCreate and
 * unsubscribed in onDestroy.
 */
package com.fw.browser.lite;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.anthonycr.progress.AnimatedProgressBar;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.traffic.BydABS;
import com.fw.browser.lite.model.SiteItem;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.fw.browser.lite.ui.BrowserUiCallbacks;
import com.fw.browser.lite.utils.DisplayUtils;
import com.fw.browser.lite.utils.UrlUtils;
import com.fw.browser.lite.view.BrowserTab;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DolphinLtBro extends AppCompatActivity implements BrowserUiCallbacks {
	/**
	 * Record the last state passed to setFullscreenUi.
	 */
	private boolean fullscreenModeSet = false;
	private boolean fullscreenEnabled = false;

	private View homeContent;
	private FrameLayout contentFrame;
	private AnimatedProgressBar progressBar;
	private ProgressBar centerProgressBar;

	/**
	 * Becomes true once any load reports 100; from then on low progress values no longer reveal
	 * the center spinner.
	 */
	private boolean progressComplete;
	/**
	 * The only tab, created by loadUrl; null until the first load, so every caller checks it
	 * before use.
	 */
	private BrowserTab currentTab;
	/**
	 * Shared match-parent params for both the fullscreen container and the custom view placed
	 * inside it.
	 */
	private static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Main-thread handler that runs the delayed exit-hint reset.
	 */
	private Handler handler = new Handler();

	EditText searchEdit;
	View deleteLayout;
	/**
	 * Width in pixels of the right-edge touch zone that onTouch treats as the clear or reload
	 * icon.
	 */
	private int clearIconWidth;
	private ImageView searchIcon;

	/**
	 * Set together by showCustomView and cleared by hideCustomView; a non-null customView means a
	 * fullscreen view is showing and makes showCustomView refuse a second one.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Orientation before fullscreen started, restored by hideCustomView.
	 */
	private int originalOrientation;
	private View customView;
	private FrameLayout fullscreenContainer;
	/**
	 * The VideoView found inside the custom view, kept so hideCustomView can stop it and detach
	 * its listeners.
	 */
	private VideoView videoView;
	/**
	 * Shortcut sites filled in onCreate; SiteAdapter reads them by position, so list order is grid
	 * order.
	 */
	private List<SiteItem> siteList = new ArrayList<SiteItem>();

	private RecyclerView commonSiteList;

	private SiteAdapter siteAdapter;

	/**
	 * The WebView's pending file request; at most one is held, and onActivityResult answers and
	 * clears it.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * "file:"-prefixed path of the camera temp photo, returned as the result when the camera sends
	 * no data back.
	 */
	private String cameraPhotoPath;

	// twiceExitEnabled:如果两次点击返回键退出app,则true,否则false
	private boolean twiceExitEnabled;
	/**
	 * Zero means the next back press at home only shows the hint; ExitHintTask puts it back to
	 * zero five seconds later.
	 */
	private int exitPressCount = 0;
	private ExitHintTask exitHintTask = new ExitHintTask();

	public BydABS adView;
	AdCache adManager;
	/**
	 * Fills adView from the primary ad of slot 112; onAdUpdated and onAdLoaded run identical code,
	 * so a change to one must be copied to the other.
	 */
	private CacheListener adListener = new CacheListener() {

		@Override
		public void onAdUpdated(AbstractAd darlingAd) {
            // Reads the primary ad from the cache instead of using the passed ad.
            AbstractAd primaryAd =  AdCache.getInstance(DolphinLtBro.this).getPrimaryAd(112);
            if(primaryAd != null ){
                // The cast expects slot 112 to hold a Facebook NativeAd.
                NativeAd nativeAd = (NativeAd) primaryAd.getAd();
                String mPosId = primaryAd.getAdUnitId();

                if(nativeAd != null && nativeAd.isAdLoaded()) {
                    adView.setVisibility(View.VISIBLE);

                    //layout
                    LinearLayout mRootLayout = (LinearLayout)adView.findViewById(com.fw.basemodules.R.id.root);
                    ImageView mAdImageIv = (ImageView)adView.findViewById(com.fw.basemodules.R.id.ad_img);
                    TextView mAdTitleTv = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_title);
                    TextView mAdContentTv = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_desc);
                    ImageView mAdIconIv = (ImageView)adView.findViewById(com.fw.basemodules.R.id.ad_icon);
                    TextView mAdCTA = (TextView)adView.findViewById(com.fw.basemodules.R.id.ad_action);
                    LinearLayout mAdChoiceContaner =(LinearLayout) adView.findViewById(com.fw.basemodules.R.id.ad_choices_container);

                    //content
                    if(nativeAd.getAdCoverImage() != null) {
                        DisplayMetrics metrics = adView.getResources().getDisplayMetrics();
                        int h = nativeAd.getAdCoverImage().getHeight();
                        int w = nativeAd.getAdCoverImage().getWidth();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdImageIv.getLayoutParams();

                        // A wide cover (width over height above 1) takes its height from the
                        // screen width times the configured height:width rates; with rates 9 and
                        // 16 a 1080 px screen gives 1080 * 9 / 16 = 607. Otherwise the padded
                        // screen width is scaled by w / h, for example (1080 - 2 * 20) * 400 / 500
                        // = 832 for a 400x500 image.
                        if(((float)w/h) > 1.0f){
                            lp.height = metrics.widthPixels * adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_height) / adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_width);
                        }else{
                            lp.height = (metrics.widthPixels - adView.getResources().getDimensionPixelSize(com.fw.basemodules.R.dimen.ad_box_padding)*2) * w / h;
                        }

                        Picasso.with(adView.getContext()).load(nativeAd.getAdCoverImage().getUrl()).into(mAdImageIv, null);
                    }

                    if(nativeAd.getAdIcon() != null) {
                        Picasso.with(adView.getContext()).load(nativeAd.getAdIcon().getUrl()).into(mAdIconIv, null);
                    }

                    mAdTitleTv.setText(nativeAd.getAdTitle());
                    mAdContentTv.setText(nativeAd.getAdBody());
                    mAdCTA.setText(nativeAd.getAdCallToAction());

                    // Removes the previous AdChoices view so repeated updates do not stack several
                    // of them.
                    if(mAdChoiceContaner != null && mAdChoiceContaner.getChildCount() > 0 ){
                        mAdChoiceContaner.removeAllViews();
                    }

                    AdChoicesView mAdChoiceView = new AdChoicesView(adView.getContext(), nativeAd, true);
                    mAdChoiceContaner.addView(mAdChoiceView);
                    //start register
                    nativeAd.unregisterView();
                    nativeAd.registerViewForInteraction(mRootLayout);

                    //fb impression
                    AdLogger.logImpression(adView.getContext(), nativeAd, mPosId, 112, null);

                } else {
                    adView.setVisibility(View.GONE);
                }

            } else {
                adView.setVisibility(View.VISIBLE);
            }

		}

		// Same rendering as onAdUpdated, run when the cache first loads an ad for this slot.
		@Override
		public void onAdLoaded(AbstractAd darlingAd) {
            AbstractAd primaryAd =  AdCache.getInstance(DolphinLtBro.this).getPrimaryAd(112);
            if(primaryAd != null ){
                NativeAd nativeAd = (NativeAd) primaryAd.getAd();
                String mPosId = primaryAd.getAdUnitId();

                if(nativeAd != null && nativeAd.isAdLoaded()) {
                    adView.setVisibility(View.VISIBLE);

                    //layout
                    LinearLayout mRootLayout = (LinearLayout)adView.findViewById(com.fw.basemodules.R.id.root);
                    ImageView mAdImageIv = (ImageView)adView.findViewById(com.fw.basemodules.R.id.ad_img);
                    TextView mAdTitleTv = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_title);
                    TextView mAdContentTv = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_desc);
                    ImageView mAdIconIv = (ImageView)adView.findViewById(com.fw.basemodules.R.id.ad_icon);
                    TextView mAdCTA = (TextView)adView.findViewById(com.fw.basemodules.R.id.ad_action);
                    LinearLayout mAdChoiceContaner =(LinearLayout) adView.findViewById(com.fw.basemodules.R.id.ad_choices_container);

                    //content
                    if(nativeAd.getAdCoverImage() != null) {
                        DisplayMetrics metrics = adView.getResources().getDisplayMetrics();
                        int h = nativeAd.getAdCoverImage().getHeight();
                        int w = nativeAd.getAdCoverImage().getWidth();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdImageIv.getLayoutParams();

                        if(((float)w/h) > 1.0f){
                            lp.height = metrics.widthPixels * adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_height) / adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_width);
                        }else{
                            lp.height = (metrics.widthPixels - adView.getResources().getDimensionPixelSize(com.fw.basemodules.R.dimen.ad_box_padding)*2) * w / h;
                        }

                        Picasso.with(adView.getContext()).load(nativeAd.getAdCoverImage().getUrl()).into(mAdImageIv, null);
                    }

                    if(nativeAd.getAdIcon() != null) {
                        Picasso.with(adView.getContext()).load(nativeAd.getAdIcon().getUrl()).into(mAdIconIv, null);
                    }

                    mAdTitleTv.setText(nativeAd.getAdTitle());
                    mAdContentTv.setText(nativeAd.getAdBody());
                    mAdCTA.setText(nativeAd.getAdCallToAction());

                    if(mAdChoiceContaner != null && mAdChoiceContaner.getChildCount() > 0 ){
                        mAdChoiceContaner.removeAllViews();
                    }

                    AdChoicesView mAdChoiceView = new AdChoicesView(adView.getContext(), nativeAd, true);
                    mAdChoiceContaner.addView(mAdChoiceView);
                    //start register
                    nativeAd.unregisterView();
                    nativeAd.registerViewForInteraction(mRootLayout);

                    //fb impression
                    AdLogger.logImpression(adView.getContext(), nativeAd, mPosId, 112, null);

                } else {
                    adView.setVisibility(View.GONE);
                }

            } else {
                adView.setVisibility(View.VISIBLE);
            }

		}

		// Failures and raw responses are ignored, so adView keeps whatever visibility it had.
		@Override
		public void onAdFailed() {

		}

		@Override
		public void onAdResponse(AdResponse adResponse) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_browser_main);

		Intent intent = getIntent();
		// A zero color or drawable keeps the layout's own background; if the intent is null,
		// twiceExitEnabled keeps its field default of false.
		int searchBrColor = 0;
		int adBtnBrDrawable = 0;
		if (intent != null) {
			searchBrColor = intent.getIntExtra("SEARCH_BAR_BG_COLOR", 0);
			adBtnBrDrawable = intent.getIntExtra("AD_BTN_BG_DRAWABLE", 0);
			twiceExitEnabled = intent.getBooleanExtra("TWICE_EXIT", true);
		}

		commonSiteList = (RecyclerView) findViewById(R.id.common_site);
		homeContent = findViewById(R.id.home_content_layout);
		adView = (BydABS) findViewById(R.id.ad_content);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		progressBar = (AnimatedProgressBar) findViewById(R.id.progress_view);
		centerProgressBar = (ProgressBar) findViewById(R.id.center_progressbar);

		// The color applies when it is not zero, the drawable only above zero. When both are given,
		// the drawable is applied second and replaces the color.
		if (searchBrColor != 0) {
			findViewById(R.id.search_bar_layout).setBackgroundColor(searchBrColor);
		}

		if (adBtnBrDrawable > 0) {
			findViewById(R.id.search_bar_layout).setBackgroundResource(adBtnBrDrawable);
		}

		searchEdit = (EditText) findViewById(R.id.search_edit);
		deleteLayout = findViewById(R.id.delete_layout);
		// Hides the button and clears the text; the text watcher then sees an empty string and
		// sets the button INVISIBLE, which replaces the GONE set here.
		deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteLayout.setVisibility(View.GONE);
				searchEdit.setText("");
			}
		});

		searchIcon = (ImageView) findViewById(R.id.search_icon);
		// Loads only non-empty text, so tapping the icon with an empty bar does nothing.
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(searchEdit.getText())) {
					loadUrl(searchEdit.getText().toString());
				}
			}
		});

		// One listener object serves key, focus, editor-action and touch events for the search
		// bar.
		SearchInputListener inputListener = new SearchInputListener();
		searchEdit.setCompoundDrawablePadding(DisplayUtils.dpToPx(3.0F));
		searchEdit.setOnKeyListener(inputListener);
		searchEdit.setOnFocusChangeListener(inputListener);
		searchEdit.setOnEditorActionListener(inputListener);
		searchEdit.setOnTouchListener(inputListener);
		clearIconWidth = DisplayUtils.dpToPx(24.0F);
		// Shows the delete button while the bar holds any text and makes it INVISIBLE when the
		// text is empty.
		searchEdit.addTextChangedListener(new TextWatcher() {
			// 输入的内容变化的监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					deleteLayout.setVisibility(View.INVISIBLE);
				}
			}

			// 输入前的监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 输入后的监听
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// fake list
		SiteItem siteItem1 = new SiteItem();
		// Eight shortcuts in a four-column grid give two rows; each is opened through loadUrl with
		// its full URL.
		siteItem1.url = "https://www.google.com";
		siteItem1.iconResId = R.drawable.google;
		siteItem1.name = "Google";
		siteList.add(siteItem1);

		SiteItem siteItem2 = new SiteItem();
		siteItem2.url = "https://m.facebook.com";
		siteItem2.iconResId = R.drawable.facebook;
		siteItem2.name = "Facebook";
		siteList.add(siteItem2);

		SiteItem siteItem3 = new SiteItem();
		siteItem3.url = "https://www.youtube.com";
		siteItem3.iconResId = R.drawable.youtube;
		siteItem3.name = "Youtube";
		siteList.add(siteItem3);

		SiteItem siteItem4 = new SiteItem();
		siteItem4.url = "https://news.google.com";
		siteItem4.iconResId = R.drawable.news;
		siteItem4.name = "news";
		siteList.add(siteItem4);

		SiteItem siteItem6 = new SiteItem();
		siteItem6.url = "https://www.yahoo.com";
		siteItem6.iconResId = R.drawable.yahoo;
		siteItem6.name = "Yahoo";
		siteList.add(siteItem6);

		SiteItem siteItem7 = new SiteItem();
		siteItem7.url = "https://www.amazon.com";
		siteItem7.iconResId = R.drawable.amazon;
		siteItem7.name = "Amazon";
		siteList.add(siteItem7);

		SiteItem siteItem8 = new SiteItem();
		siteItem8.url = "https://m.ebay.com";
		siteItem8.iconResId = R.drawable.ebay;
		siteItem8.name = "eBay";
		siteList.add(siteItem8);

		SiteItem siteItem9 = new SiteItem();
		siteItem9.url = "https://mobile.twitter.com";
		siteItem9.iconResId = R.drawable.twitter;
		siteItem9.name = "Twitter";
		siteList.add(siteItem9);

		siteAdapter = new SiteAdapter();
		commonSiteList.setAdapter(siteAdapter);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		commonSiteList.setLayoutManager(gridLayoutManager);

		// Runs after the views are found, because loadUrl needs contentFrame and opens the page at
		// once.
		Intent recIntent = getIntent();
		if (recIntent != null) {
			String url = recIntent.getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				loadUrl(url);
			}
		}

		// Removing the listener before adding it keeps slot 112 to one subscription, and clearing
		// the cached ads makes the fetch supply a new ad for this screen.
		adManager = AdCache.getInstance(this);
		adManager.removeListener(112, adListener);
		adManager.clearAds(112);
		adManager.addListener(112, adListener);
		adManager.fetchAds(112);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending exit-count reset so it does not run after the activity is gone.
		handler.removeCallbacks(exitHintTask);
		// Stops any page load; exceptions from the tab are caught and printed so teardown
		// continues to the ad cleanup.
		try {
			if (currentTab != null) {
				currentTab.stopLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unsubscribes so the cache stops calling into a destroyed activity.
		if (null != adManager) {
			adManager.removeListener(112, adListener);
		}
	}

	@Override
	public void onBackPressed() {
		// True only when a tab exists and its WebView has history to go back to.
		boolean isCanGoBack = false;
		if (currentTab != null) {
			BrowserTab browserTab = currentTab;
			isCanGoBack = (browserTab.webView != null && browserTab.webView.canGoBack());
		}

		if (isCanGoBack) {
			// When the page is shown, history goes back one step; otherwise the tab is hidden
			// behind a fullscreen view, and that view is closed instead.
			if (currentTab.isPageShown()) {
				currentTab.goBack();
			} else {
				hideCustomView();
			}
			return;
		}

		// contentFrame becomes visible only in loadUrl, which also creates currentTab, so the tab
		// exists here. This branch returns to the home grid: it hides the frame, clears the bar
		// and loads an empty URL into the tab.
		if (contentFrame.isShown()) {
			contentFrame.setVisibility(View.GONE);
			searchEdit.clearFocus();
			searchEdit.setText("");
			deleteLayout.setVisibility(View.GONE);
			contentFrame.clearFocus();
			// set progress to full when web content is hidden
			progressBar.setProgress(100);
			currentTab.loadUrl("");
		} else {
			// With twice-exit on, the first press shows the hint, sets the count to 1 and
			// schedules a reset in 5000 ms; a press within that window cancels the reset and
			// exits. Pressing at 0 s and again at 3 s exits, while a second press at 6 s only
			// shows the hint again.
			boolean shouldExit = false;
			if (twiceExitEnabled) {
				if (exitPressCount <= 0) {
					shouldExit = false;
					Toast.makeText(this, getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
					exitPressCount++;
					handler.postDelayed(exitHintTask, 5000);
				} else {
					handler.removeCallbacks(exitHintTask);
					shouldExit = true;
				}
			}
			if (shouldExit) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Scheduled by onBackPressed; clearing the count restarts the two-press sequence.
	 */
	private final class ExitHintTask implements Runnable {
		@Override
		public final void run() {
			exitPressCount = 0;
		}
	}

	/**
	 * Closes fullscreen video when playback ends. onError returns false, so MediaPlayer also calls
	 * onCompletion after an error, and the video is closed then too.
	 */
	private final class VideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		@Override
		public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
			return false;
		}

		@Override
		public final void onCompletion(MediaPlayer mediaPlayer) {
			hideCustomView();
		}
	}

	@Override
	public final void setSearchText(String url, boolean forceReplace) {
		if (url != null && searchEdit != null && !searchEdit.hasFocus()) {
			String searchUrl = url;
			if (forceReplace) {
				searchUrl = DisplayUtils.formatUrl(url.replaceFirst("http://", ""));
			}
			searchEdit.setText(searchUrl);
		}
	}

	private final class SearchInputListener implements View.OnFocusChangeListener, View.OnKeyListener,
			View.OnTouchListener, TextView.OnEditorActionListener {

		@Override
		public final boolean onKey(View view, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				loadUrl(searchEdit.getText().toString());
				if (currentTab != null) {
					currentTab.requestFocusOnWebView();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				searchEdit.clearFocus();
				break;
			}
			return false;
		}

		@Override
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				loadUrl(searchEdit.getText().toString());
				if (currentTab != null) {
					currentTab.requestFocusOnWebView();
				}
				return true;
			}
			return false;
		}

		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			BrowserTab tab = currentTab;
			if (!hasFocus && tab != null) {

				tab.getProgress();
				if (!searchEdit.hasFocus()) {
					deleteLayout.setVisibility(View.INVISIBLE);
				}

				String url = (tab.webView != null && tab.webView.getUrl() != null) ? tab.webView.getUrl() : "";
				setSearchText(url, true);
			}
			// The keyboard is hidden on every focus loss, even when no tab exists yet.
			if (!hasFocus) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			// index 2 is the right-hand compound drawable (the clear/reload icon)
			if (searchEdit.getCompoundDrawables()[2] != null
					&& (event.getX() > searchEdit.getWidth() - searchEdit.getPaddingRight() - clearIconWidth)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// While the bar is focused the icon clears the text; otherwise it stops a page
					// still loading (progress below 100) or reloads a finished one.
					if (searchEdit.hasFocus()) {
						searchEdit.setText("");
					} else {
						BrowserTab browserTab = currentTab;
						if (browserTab == null) {
							return true;
						}
						if (browserTab.getProgress() < 100) {
							browserTab.stopLoading();
						} else {
							browserTab.reload();
						}
					}
				}

				return true;
			}
			return false;
		}
	}

	@Override
	public final void setLoadProgress(int progress) {
		progressBar.setProgress(progress);
		if (progress < 50) {
			if (!progressComplete) {
				centerProgressBar.setVisibility(View.VISIBLE);
			}
		} else if (progress >= 50) {
			centerProgressBar.setVisibility(View.GONE);
		}

		if (progress >= 100) {
			progressComplete = true;
		}
	}

	@Override
	public final synchronized void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		showCustomView(view, callback, originalOrientation = getRequestedOrientation());
	}

	@Override
	public final synchronized void showCustomView(View view, WebChromeClient.CustomViewCallback callback,
			int requestedOrientation) {
		BrowserTab browserTab = currentTab;

		if (view != null && customView == null) {
			try {
				view.setKeepScreenOn(true);
			} catch (SecurityException ignored) {
			}
			// Saved before the orientation changes, so hideCustomView restores the orientation in
			// use before fullscreen.
			originalOrientation = getRequestedOrientation();
			customViewCallback = callback;
			customView = view;
			setRequestedOrientation(requestedOrientation);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			fullscreenContainer = new FrameLayout(this);
			fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
			// Video listeners are attached when the view is a VideoView or a FrameLayout whose
			// focused child is one, so the end of playback or an error closes fullscreen.
			if (view instanceof FrameLayout) {
				if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
					videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
					videoView.setOnErrorListener(new VideoListener());
					videoView.setOnCompletionListener(new VideoListener());
				}
			} else if (view instanceof VideoView) {
				videoView = (VideoView) view;
				videoView.setOnErrorListener(new VideoListener());
				videoView.setOnCompletionListener(new VideoListener());
			}
			// The black container is added to the decor view on top of all content, then the
			// custom view goes inside it.
			decor.addView(fullscreenContainer, fullScreenParams);
			fullscreenContainer.addView(customView, fullScreenParams);
			decor.requestLayout();
			setFullscreenUi(true);
			if (browserTab != null) {
				browserTab.setVisibility(View.INVISIBLE);
			}
		} else if (callback != null) {
			try {
				callback.onCustomViewHidden();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public final void hideCustomView() {
		BrowserTab browserTab = currentTab;

		if (customView != null && customViewCallback != null && browserTab != null) {
			browserTab.setVisibility(View.VISIBLE);
			try {
				customView.setKeepScreenOn(false);
			} catch (SecurityException ignored) {
			}
			setFullscreenUi(false);
			if (fullscreenContainer != null) {
				ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
				if (parent != null) {
					parent.removeView(fullscreenContainer);
				}
				fullscreenContainer.removeAllViews();
			}
			fullscreenContainer = null;
			customView = null;
			if (videoView != null) {
				videoView.stopPlayback();
				videoView.setOnErrorListener(null);
				videoView.setOnCompletionListener(null);
				videoView = null;
			}
			if (customViewCallback != null) {
				try {
					customViewCallback.onCustomViewHidden();
				} catch (Exception ignored) {
				}
			}
			customViewCallback = null;

			setRequestedOrientation(originalOrientation);
		} else {
			if (customViewCallback != null) {
				try {
					customViewCallback.onCustomViewHidden();
				} catch (Exception ignored) {
				}

				customViewCallback = null;
			}
		}
	}

	@Override
	public final void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
		if (this.filePathCallback != null) {
			this.filePathCallback.onReceiveValue(null);
		}
		this.filePathCallback = filePathCallback;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				// createTempFile adds random characters between this prefix and ".jpg", so names
				// stay unique within the same second.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";
				photoFile = File.createTempFile(imageFileName, ".jpg",
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

				takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The "file:" prefix lets onActivityResult turn the path back into a file Uri with
				// Uri.parse.
				cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				// A null intent removes the camera entry from the chooser below.
				takePictureIntent = null;
			}
		}

		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("*/*");

		// With no camera intent, the chooser shows only the content picker.
		Intent[] intentArray = takePictureIntent != null
				? new Intent[] { takePictureIntent }
				: new Intent[0];

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

		// Request code 1 is the only one onActivityResult handles.
		startActivityForResult(chooserIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or a result with no pending request, are ignored. A handled request
		// is always answered and then cleared.
		if (requestCode != 1 || filePathCallback == null) {
			return;
		}
		// The picked content, or the camera photo when no data came back; null when cancelled.
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (data != null && data.getData() != null) {
				results = new Uri[] { data.getData() };
			} else if (cameraPhotoPath != null) {
				results = new Uri[] { Uri.parse(cameraPhotoPath) };
			}
		}
		filePathCallback.onReceiveValue(results);
		filePathCallback = null;
	}

	private void setFullscreenUi(boolean enable) {
		fullscreenModeSet = true;
		fullscreenEnabled = enable;

		Window window = getWindow();
		View decor = window.getDecorView();

		if (enable) {
			// Hides the status and navigation bars in sticky immersive mode; disabling clears
			// every system UI flag.
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			decor.setSystemUiVisibility(0);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Binds siteList entries into grid cells; clicking a cell opens that site's URL through
	 * loadUrl.
	 */
	final class SiteAdapter extends RecyclerView.Adapter {

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder siteViewHolder, int position) {
			SiteViewHolder holder = ((SiteViewHolder) siteViewHolder);
			final SiteItem item = DolphinLtBro.this.siteList.get(position);
			holder.siteIcon.setImageResource(item.iconResId);
			holder.siteName.setText(item.name);

			// A new listener is set on every bind, so a recycled cell opens the item it now shows.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadUrl(item.url);
				}
			});

		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_item, parent, false);
			return new SiteViewHolder(view);
		}

		@Override
		public final int getItemCount() {
			// An empty count when siteList is null keeps the grid empty instead of failing.
			return (siteList != null ? siteList.size() : 0);
		}
	}

	/**
	 * Keeps the cell's views found once at creation so binding does not search for them again.
	 */
	final class SiteViewHolder extends RecyclerView.ViewHolder {

		View itemLayout;
		ImageView siteIcon;
		TextView siteName;

		public SiteViewHolder(View rootView) {
			super(rootView);
			itemLayout = rootView.findViewById(R.id.item);
			siteIcon = (ImageView) rootView.findViewById(R.id.site_icon);
			siteName = (TextView) rootView.findViewById(R.id.site_name);

		}
	}

	/**
	 * Shows the content frame and creates the tab only when the frame has no children, removing
	 * the old tab's WebView first.
	 */
	private void loadUrl(String url) {
		contentFrame.setVisibility(View.VISIBLE);
		if (contentFrame.getChildCount() <= 0) {
			if (currentTab != null) {
				contentFrame.removeView(currentTab.getWebView());
			}
			currentTab = new BrowserTab(this, "");
			WebView newWebView = currentTab.getWebView();
			contentFrame.addView(newWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			newWebView.requestFocus();
		}

		String smartUrl = url.trim();
		if (currentTab != null) {
			// Stops the current load before starting the new one.
			currentTab.stopLoading();

			if (!smartUrl.startsWith("http") && !smartUrl.startsWith("www")) {
				// should google search
				currentTab.loadUrl(UrlUtils.buildSearchUrl(smartUrl,
						"https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=%s"));
			} else {
				currentTab.loadUrl(smartUrl);
			}
		}
	}
}
