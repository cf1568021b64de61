/*
 * Shows one Facebook native ad as a full-screen card whose cover is bound into two image views,
 * each in an equally sized frame inside a shared image layout. The ad comes from the static
 * pendingAd when it is set, or else from the shared AdLoader asked for one ad for the key in the
 * launch intent. Both paths reach showNativeAd, which binds the cover into both views, sets the
 * text, registers the layout with the SDK and attaches the touch listener. onCreate has to resolve
 * the views and the screen width before resizeImageFrame runs. onDestroy detaches the listener and
 * releases and clears pendingAd.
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
import android.widget.FrameLayout;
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

public class AdDialogLargeCardGreen extends android.support.v7.a.ae {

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
     * Taken from the display width in onCreate, before resizeImageFrame reads it.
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

    private ImageView adImage1;
    private ImageView adImage2;
    private FrameLayout imageLayout;
    private FrameLayout adImage1Frame;
    private FrameLayout adImage2Frame;
    private View adLayout;
    private View headerLayout;
    private View footerLayout;

    private View openLayout;

    /**
     * Package-level static route into the private showNativeAd for other classes in this package.
     */
    static void showLoadedAd(AdDialogLargeCardGreen green, NativeAd ad) {
        green.showNativeAd(ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // layout main content.
        setContentView(LayoutRes.ad_style_dialog_large_card_green);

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
        adImage1 = (ImageView) findViewById(IdRes.ad_image1);
        adImage2 = (ImageView) findViewById(IdRes.ad_image2);
        // imageLayout has to be assigned before the resizeImageFrame calls below, because each of
        // them changes its height.
        imageLayout = (FrameLayout) findViewById(IdRes.image_layout);
        adImage1Frame = (FrameLayout) findViewById(IdRes.ad_image1_frame);
        adImage2Frame = (FrameLayout) findViewById(IdRes.ad_image2_frame);
        adTitle = (TextView) findViewById(IdRes.ad_title);
        adContent = (TextView) findViewById(IdRes.ad_content);
        adOpenLink = (TextView) findViewById(IdRes.ad_open_link);

        // Both frames get the same size, so the second call sets imageLayout to the same height as
        // the first.
        resizeImageFrame(adImage1Frame);
        resizeImageFrame(adImage2Frame);

        findViewById(IdRes.footer_layout).setOnClickListener(new GreenFooterClickListener(AdDialogLargeCardGreen.this));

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
    private AdLoadListener loadListener = new AdDialogListener(this);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNativeAd(NativeAd nativeAd) {
        // A null ad returns before anything is bound.
        if (null == nativeAd) {
            return;
        }

        // Load the images ourselves, NativeAd doesn't do this for us
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();

        if (null != coverImage) {
            // The identical chain runs once for each image view, with the cover's URL and size,
            // and only the target view differs between the two.
            ao.a(getApplicationContext()).a(coverImage.getUrl()).a(coverImage.getWidth(),
                    coverImage.getHeight()).a(adImage1, null);

            ao.a(getApplicationContext()).a(coverImage.getUrl()).a(coverImage.getWidth(),
                    coverImage.getHeight()).a(adImage2, null);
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

        nativeAd.setOnTouchListener(new GreenCardTouchListener(this, nativeAd));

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

    // Sizes the frame to the screen width and makes the image layout a third taller than it
    private void resizeImageFrame(FrameLayout frameLayout) {
        // Example: on a 1080-px-wide display with margin_42 resolving to 126 px, imageWidth is
        // 1080 - 252 = 828.
        int imageWidth = screenWidth - getResources().getDimensionPixelSize(DimenRes.margin_42) * 2;

        ViewGroup.LayoutParams imageLayoutParams = frameLayout.getLayoutParams();

        // Multiplying first keeps the 125:258 ratio in integer math: 125 * 828 / 258 = 103500 /
        // 258 = 401 after truncation.
        int expectedHeight = 125 * imageWidth / 258;

        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = expectedHeight;

        // The modified params are set back on the frame so that it takes the new size.
        frameLayout.setLayoutParams(imageLayoutParams);

        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        // With a 401-px frame, 401 / 3 is 133 in integer division, so the shared layout becomes
        // 534 px tall.
        layoutParams.height = imageLayoutParams.height + imageLayoutParams.height / 3;
        imageLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Any intent started through this card also posts an AdEvent with AdEventLogger's static
        // clicked fields, this card and the intent.
        EventBus.getDefault().post(new AdEvent(AdEventLogger.clickedViewId, AdEventLogger.clickedPosition, AdEventLogger.clickedKey, this, intent));
    }


}
