/*
 * Shows one Facebook native ad as a large card in a window stretched to the full display size. The
 * ad comes from the static pendingAd when it is set, or else from the shared AdLoader, which is
 * asked for one ad for the key in the launch intent. onCreate reads the intent, sizes the cover
 * image, binds the footer click and then takes one of the two paths. Both paths end in
 * showNativeAd, which binds the cover, the text, the SDK view registration and the touch listener.
 * onDestroy detaches the loader listener and releases and clears pendingAd so the next card starts
 * fresh.
 */
package com.fw.basemodules.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ColorIds;
import com.fw.basemodules.DimenRes;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.LayoutRes;
import com.fw.basemodules.ad.request.AdPlacement;
import com.fw.basemodules.ad.request.AdRequest;
import com.fw.basemodules.ad.request.AdRequestDetail;
import com.fw.basemodules.ad.loader.AdLoadListener;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.logging.AdEventLogger;
import com.fw.basemodules.event.AdEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AdDialogLargeCard extends android.support.v7.a.ae {

    // The loaded native ad
    public static NativeAd pendingAd = null;
    /**
     * Non-null only on the load path, hence the null check in onDestroy.
     */
    private AdLoader gServerAdLoader;

    private int type; // used when loading ad
    protected String placementKey; // used when loading ad
    int viewId; // used when loading ad
    private int position;
    private boolean openOnClick;
    private boolean sendImpressionLog;
    boolean eggsEnabled;
    /**
     * Display width read in onCreate; the cover width is derived from it.
     */
    private int screenWidth;

    /**
     * Stays null unless the intent's view id is 105.
     */
    String dialogTag;

    private boolean stopped;

    private TextView adTitle;
    private TextView adContent;
    private TextView adOpenLink;

    private ImageView adImage;
    private View adLayout;
    private View headerLayout;
    private View footerLayout;

    private View openLayout;

    /**
     * Package-level static route into the private showNativeAd for other classes in this package.
     */
    static void showLoadedAd(AdDialogLargeCard card, NativeAd ad) {
        card.showNativeAd(ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // layout main content.
        setContentView(LayoutRes.ad_style_dialog_large_card);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height both come from the display, so the card window covers the whole screen.
        params.width = display.getWidth();
        params.height = display.getHeight();
        screenWidth = params.width;
        getWindow().setAttributes(params);

        Intent parentIntent = getIntent();
        // With no intent the key stays null, which skips the load path below.
        if (parentIntent != null) {
            placementKey = parentIntent.getStringExtra("key");
            type = parentIntent.getIntExtra("type", 0);
            viewId = parentIntent.getIntExtra("view_id", 0);
            position = parentIntent.getIntExtra("position", 0);
            openOnClick = parentIntent.getBooleanExtra("click", false);
            sendImpressionLog = parentIntent.getBooleanExtra("send_impression_log", false);
            eggsEnabled = parentIntent.getBooleanExtra("eggs", false);
            if (viewId == 105) {
                dialogTag = "lockScreenDialog";
            }
        }

        // layout Views
        adLayout = findViewById(IdRes.ad_layout);
        headerLayout = findViewById(IdRes.header_layout);
        footerLayout = findViewById(IdRes.footer_layout);
        openLayout = findViewById(IdRes.open_layout);

        // content Views
        adImage = (ImageView) findViewById(IdRes.ad_image);
        adTitle = (TextView) findViewById(IdRes.ad_title);
        adContent = (TextView) findViewById(IdRes.ad_content);
        adOpenLink = (TextView) findViewById(IdRes.ad_open_link);

        // Example: on a 1080-px-wide display with margin_52 resolving to 156 px, imageWidth is
        // 1080 - 312 = 768.
        int imageWidth = screenWidth - getResources().getDimensionPixelSize(DimenRes.margin_52) * 2;

        ViewGroup.LayoutParams imageLayoutParams = adImage.getLayoutParams();

        // Multiplying before dividing keeps the 125:258 ratio in integer math, since 125 / 258
        // alone would be 0. For 768 px this is 96000 / 258 = 372 after truncation.
        int expectedHeight = 125 * imageWidth / 258;

        // The cover size is fixed here before any ad is bound, whatever the ad image's own
        // dimensions turn out to be.
        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = expectedHeight;

        findViewById(IdRes.footer_layout).setOnClickListener(new FooterClickListener(AdDialogLargeCard.this));

        // pendingAd is static and shared by every instance of this class; it is read here and
        // cleared in onDestroy.
        if (pendingAd != null) {
            pendingAd.setImpressionListener(null);
            showNativeAd(pendingAd);

            // log show
            AdEventLogger.logAdShown(getApplicationContext(), pendingAd, viewId, position, placementKey);
        } else {
            // An empty or null key with no pending ad leaves the card without any ad content.
            if(!TextUtils.isEmpty(placementKey)) {

                // Request with a single placement for this key
                AdRequest adRequest = new AdRequest();
                adRequest.viewId = viewId;
                adRequest.details = new ArrayList<>();
                AdRequestDetail detail = new AdRequestDetail();
                detail.priority = 1;
                detail.type = type;
                detail.adCount = 1;
                AdPlacement placement = new AdPlacement();
                placement.key = placementKey;
                placement.platform = 1;
                detail.placements.add(placement);
                adRequest.details.add(detail);
                // loadListener is a field initializer, so it is non-null here despite being
                // declared below; it is registered under viewId, and onDestroy must remove it
                // under the same id.
                gServerAdLoader = AdLoader.getInstance(this);
                gServerAdLoader.addListener(viewId, loadListener);
                gServerAdLoader.loadAd(adRequest);
            }
        }
    }

    // Listener registered with the ad loader for this view id
    private AdLoadListener loadListener = new LargeCardLoadListener(this);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNativeAd(NativeAd nativeAd) {
        // A null ad returns before anything is bound.
        if (null == nativeAd) {
            return;
        }

        // Load the image ourselves, NativeAd doesn't do this for us
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        if (null != coverImage) {
            ao.a(getApplicationContext()).a(coverImage.getUrl()).a(coverImage.getWidth(),
                    coverImage.getHeight()).a(adImage, null);
        }

        // Setting the Text
        adTitle.setText(nativeAd.getAdTitle());
        adContent.setText(nativeAd.getAdBody());
        // From here the ad SDK handles clicks and impressions on the whole ad layout.
        nativeAd.registerViewForInteraction(adLayout);
        int whiteColor = getResources().getColor(ColorIds.white);

        // ad open link
        adOpenLink.setText(nativeAd.getAdCallToAction());
        adOpenLink.setTextColor(whiteColor);

        nativeAd.setOnTouchListener(new LargeCardTouchListener(this, nativeAd));

        // When the intent set send_impression_log, this logs an impression on both paths, in
        // addition to the shown event on the pending path.
        if(sendImpressionLog) {
            // log show
            AdEventLogger.logImpression(getApplicationContext(), nativeAd, placementKey, viewId, position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stopped) {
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

        // Removing the listener stops the shared loader from calling back into this destroyed
        // card.
        if (gServerAdLoader != null) {
            gServerAdLoader.removeListener(viewId, loadListener);
        }

        if (pendingAd != null) {
            pendingAd.unregisterView();
        }
        // Clearing the static ad makes the next card of this class request an ad by key instead of
        // showing this one again.
        pendingAd = null;

        System.gc();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Any intent started through this card also posts an AdEvent with AdEventLogger's static
        // clicked fields, this card and the intent.
        EventBus.getDefault().post(new AdEvent(AdEventLogger.clickedViewId, AdEventLogger.clickedPosition, AdEventLogger.clickedKey, this, intent));
    }


}
