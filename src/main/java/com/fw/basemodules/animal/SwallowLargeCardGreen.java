/*
 * Shows one native ad as a full-screen card whose cover image appears twice, in two image frames
 * inside imageLayout. onCreate sizes the window and both frames, then binds the static preloadedAd
 * if it is set, or else asks AdCache to load the intent's key, with adListener passing any
 * Facebook result to bindAd. bindAd fills both images and the texts, and keeps boundAd as the ad
 * registered on adLayout, unregistering the previous ad when a different one arrives. A lifted
 * touch on the ad logs a click and finishes the activity. onDestroy unregisters preloadedAd and
 * boundAd and clears both.
 */
package com.fw.basemodules.animal;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.AppResources;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.event.StartActivityEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SwallowLargeCardGreen extends AppCompatActivity {

    private View openLayout;
    private ImageView coverImageView1;
    private ImageView coverImageView2;
    private FrameLayout imageLayout;
    private FrameLayout image1Frame;
    private FrameLayout image2Frame;
    private TextView titleView;
    private TextView bodyView;
    private TextView callToActionView;
    private View headerLayout;
    private View adLayout;
    private View footerLayout;
    /**
     * From the "key" extra. A non-empty key starts a load when no preloaded ad exists, and it is
     * also passed to click logging.
     */
    protected String intentKey;
    private boolean sendImpressionLog;
    private int type;
    private boolean click;
    private int position;
    /**
     * Placement id from "view_id", default 0. It serves as the AdCache listener key, the request's
     * placementId and the placement in the click log.
     */
    int viewId;
    /**
     * Assigned only on the load path, so onDestroy removes the listener only when one was added.
     */
    private AdCache adManager;
    private int screenWidth;
    /**
     * Set true by onStop and cleared by onResume.
     */
    private boolean stopped;
    /**
     * The ad last registered on adLayout, or null. bindAd and onDestroy use it to unregister the
     * old ad before it is dropped.
     */
    private NativeAd boundAd;
    /**
     * Static slot shared by the class. onCreate binds it before trying any load, and onDestroy
     * unregisters and clears it.
     */
    public static NativeAd preloadedAd;
    /**
     * From the "eggs" extra. When true, a click also refreshes AwesomeFramework's configuration.
     */
    boolean eggs;
    /**
     * Source passed to click logging; it stays null unless the placement id is 105.
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.ad_style_dialog_large_card_green);

        // Stretch the window to the full display and keep its width, which resizeFrame reads.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        this.screenWidth = params.width;
        getWindow().setAttributes(params);

        Intent intent = getIntent();
        if(intent != null) {
            this.intentKey = intent.getStringExtra("key");
            this.type = intent.getIntExtra("type", 0);
            this.viewId = intent.getIntExtra("view_id", 0);
            this.position = intent.getIntExtra("position", 0);
            this.click = intent.getBooleanExtra("click", false);
            this.sendImpressionLog = intent.getBooleanExtra("send_impression_log", false);
            this.eggs = intent.getBooleanExtra("eggs", false);

            if(viewId == 105) {
                source = "lockScreenDialog";
            }
        }

        adLayout = findViewById(AppResources.ResourceIds.ad_layout);
        headerLayout = findViewById(AppResources.ResourceIds.header_layout);
        footerLayout = findViewById(AppResources.ResourceIds.footer_layout);
        openLayout = findViewById(AppResources.ResourceIds.open_layout);

        coverImageView1 = (ImageView) findViewById(AppResources.ResourceIds.ad_image1);
        coverImageView2 = (ImageView) findViewById(AppResources.ResourceIds.ad_image2);
        imageLayout = (FrameLayout) findViewById(AppResources.ResourceIds.image_layout);
        image1Frame = (FrameLayout) findViewById(AppResources.ResourceIds.ad_image1_frame);
        image2Frame = (FrameLayout) findViewById(AppResources.ResourceIds.ad_image2_frame);
        titleView = (TextView) findViewById(AppResources.ResourceIds.ad_title);
        bodyView = (TextView) findViewById(AppResources.ResourceIds.ad_content);
        callToActionView = (TextView) findViewById(AppResources.ResourceIds.ad_open_link);

        // Both frames get the same size. Each call also recomputes imageLayout's height from that
        // size, so the second call repeats the same value.
        resizeFrame(image1Frame);
        resizeFrame(image2Frame);

        // An empty listener makes the footer clickable, so taps on it are consumed and do nothing.
        findViewById(AppResources.ResourceIds.footer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A preloaded ad takes precedence. Otherwise a non-empty key builds a response with one
        // group holding one item, and the result arrives through adListener. With neither, the
        // card stays empty.
        if(SwallowLargeCardGreen.preloadedAd != null) {
            bindAd(preloadedAd);
        } else if(!TextUtils.isEmpty(intentKey)){
            AdResponse response = new AdResponse();
            response.placementId = viewId;
            response.groups = new ArrayList<>();
            AdResponse.AdGroup group = new AdResponse.AdGroup();
            group.priority = 1;
            // The "type" extra becomes the group's maxShow.
            group.maxShow = type;
            group.rate = 1;
            AdItem item = new AdItem();
            item.text = intentKey;
            item.type = 1;
            group.items.add(item);
            response.groups.add(group);
            adManager = AdCache.getInstance(this);
            // Register for viewId before handing over the response, so results for this placement
            // reach adListener.
            adManager.addListener(viewId, adListener);
            adManager.handleResponse(response);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindAd(final NativeAd ad) {
        if(ad != null) {

            int color;
            NativeAd.Image cover = ad.getAdCoverImage();
            if(cover != null) {
                // The same cover URL goes into both image views, each request resized to the
                // cover's reported dimensions and loaded asynchronously without a callback.
                Picasso.with(getApplicationContext())
                    .load(cover.getUrl())
                    .resize(cover.getWidth(), cover.getHeight())
                    .into(coverImageView1, null);
                Picasso.with(getApplicationContext())
                    .load(cover.getUrl())
                    .resize(cover.getWidth(), cover.getHeight())
                    .into(coverImageView2, null);
            }

            titleView.setText(ad.getAdTitle());
            bodyView.setText(ad.getAdBody());

            // Connect the Native Ad to the Ad View.
            if (boundAd != null && boundAd != ad) {
                boundAd.unregisterView();
            }
            boundAd = ad;
            ad.registerViewForInteraction(adLayout);

            // Sets the text color for the Ad Call to Action.
            color = getResources().getColor(AppResources.ColorIds.white);
            callToActionView.setText(ad.getAdCallToAction());
            callToActionView.setTextColor(color);

            // When the touch is lifted, log the click, refresh configuration if eggs is set, and
            // finish. Returning false leaves the touch unconsumed for other handling.
            ad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        AdLogger.logAdClick(SwallowLargeCardGreen.this, ad, viewId, 1, intentKey, source);

                        if(eggs) {
                            AwesomeFramework.getInstance(getApplication()).confManager.refresh();
                        }

                        finish();
                    }
                    return false;
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(stopped) {
            stopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the load path added a listener, so removal is skipped when adManager is null.
        if(adManager != null) {
            adManager.removeListener(viewId, adListener);
        }

        if (preloadedAd != null) {
            preloadedAd.unregisterView();
        }
        // preloadedAd was unregistered just above, so boundAd is skipped when it is the same
        // object. This way one ad is not unregistered twice.
        if (boundAd != null && boundAd != preloadedAd) {
            boundAd.unregisterView();
        }
        boundAd = null;
        // Clearing the static slot keeps a later instance from rebinding this ad unless it is set
        // again.
        preloadedAd = null;

        // Only a request for garbage collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Sizes a frame to the card width, which is the screen minus margin_42 on each side, at
     * 258:125 with integer division, then makes imageLayout a third taller than the frame. For
     * example, 1080 px with a 126 px margin gives 828 by 401, and imageLayout height 401 + 401/3 =
     * 534. It reads screenWidth and imageLayout, so it must run after both are set in onCreate.
     */
    private void resizeFrame(FrameLayout image1Frame) {
        int padding = getResources().getDimensionPixelSize(AppResources.DimenIds.margin_42);
        int dialogRealWidth = screenWidth - padding * 2;
        ViewGroup.LayoutParams imageParams = image1Frame.getLayoutParams();
        int width = dialogRealWidth;
        int height = width * 125 / 258;
        imageParams.width = width;
        imageParams.height = height;
        image1Frame.setLayoutParams(imageParams);

        ViewGroup.LayoutParams imageLayoutParams = imageLayout.getLayoutParams();
        imageLayoutParams.height = imageParams.height + imageParams.height / 3;
        imageLayout.setLayoutParams(imageLayoutParams);
    }

    /**
     * Receives AdCache results for viewId and binds only FacebookAd results, casting getAd() to
     * NativeAd. Responses and failures are ignored.
     */
    private CacheListener adListener = new CacheListener() {

        @Override
        public void onAdResponse(AdResponse response) {
        }

        @Override
        public void onAdLoaded(AbstractAd ad) {
            if(null != ad) {
                if (ad instanceof FacebookAd) {
                    NativeAd nativeAd = (NativeAd) ad.getAd();
                    bindAd(nativeAd);
                }
            }
        }

        @Override
        public void onAdUpdated(AbstractAd ad) {
            if(null != ad) {
                if (ad instanceof FacebookAd) {
                    NativeAd nativeAd = (NativeAd) ad.getAd();
                    bindAd(nativeAd);
                }
            }
        }

        @Override
        public void onAdFailed() {
        }
    };

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // After launching, posts a StartActivityEvent on the default EventBus with AdLogger's
        // current click source, placement and ad, plus this activity and the intent.
        EventBus.getDefault().post(new StartActivityEvent(AdLogger.clickSource, AdLogger.clickPlacement, AdLogger.clickAd, this, intent));
    }
}
