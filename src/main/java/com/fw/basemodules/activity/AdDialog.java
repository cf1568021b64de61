/*
 * Shows one Facebook native ad in a centered window whose width comes from the shorter screen
 * edge. The ad is either the one placed in the static pendingAd or, when there is none, one
 * requested from the shared AdLoader for the key in the launch intent. Both paths end in
 * showNativeAd, which binds images, text and touch handling and then schedules a delayed reveal of
 * the details, the open button and the lights. The stopped flag is set in onStop and cleared in
 * onResume; it keeps the reveal from being posted while the dialog is stopped and makes onResume
 * replay the reveal. onDestroy detaches the loader listener, releases and clears pendingAd, and
 * cancels any animator that was created.
 */
package com.fw.basemodules.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.ao;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ColorIds;
import com.fw.basemodules.DimenRes;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.IntegerRes;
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

// Dialog showing a Facebook native ad, either a pending one or one loaded by placement key.
public class AdDialog extends android.support.v7.a.ae {

    // The loaded native ad (set statically before the dialog is shown)
    public static NativeAd pendingAd = null;
    /**
     * Assigned only on the load path and stays null when a pending ad is shown, which is why
     * onDestroy null-checks it before removing the listener.
     */
    private AdLoader adLoader;

    /**
     * Window width in pixels, computed in onCreate before any ad is bound; showNativeAd derives
     * the cover and overlay size from it.
     */
    private int adWidth; // adapt to screen width

    private int type; // used when loading ad
    protected String placementKey; // used when loading ad
    int viewId; // used when loading ad
    private int position;
    private boolean openOnClick;
    private boolean sendImpressionLog;
    boolean eggsEnabled;

    /**
     * Stays null unless the intent's view id is 105.
     */
    String dialogTag;

    /**
     * True from onStop until the next onResume; scheduleReveal posts nothing while it is set, and
     * onResume uses it to hide the views and replay the reveal.
     */
    private boolean stopped;

    private TextView adTitle;
    private TextView adContent;
    private TextView adOpenLink;
    private ImageView adImage;
    private ImageView adIcon;
    private ImageView adCloseButton;
    private View adLayout;
    private View coverLayout;
    private View topContentLayout;

    private View iconLayout;
    View openLayout;

    private View adImageForeground;
    View topDetailsLayout;
    ImageView lightsImage;

    /**
     * Each animator field stays null until the code that creates it runs, so onDestroy null-checks
     * every one before cancelling it.
     */
    ObjectAnimator rotateAnimator;
    AnimatorSet introAnimSet, outroAnimSet;
    ObjectAnimator fadeInAnimator, pulseAnimator, shineAnimator;

    int fadeDuration = 800;
    /**
     * Delay in milliseconds that scheduleReveal waits before RevealRunnable runs.
     */
    int revealDelay = 200;

    /**
     * Package-level static route that lets other classes in this package call the private
     * showNativeAd on a given dialog.
     */
    static void showLoadedAd(AdDialog dialog, NativeAd ad) {
        dialog.showNativeAd(ad);
    }

    // Endless rotation of the lights behind the ad
    static void startLightsRotation(AdDialog dialog) {
        // One full turn every 5000 ms with a linear interpolator and infinite RESTART repeats
        // gives a constant spin that only stops when onDestroy cancels it.
        dialog.rotateAnimator = ObjectAnimator.ofFloat(dialog.lightsImage, "rotation", 0f, 360f);
        dialog.rotateAnimator.setDuration(5000L);
        dialog.rotateAnimator.setInterpolator(new LinearInterpolator());
        dialog.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        dialog.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dialog.rotateAnimator.start();
    }

    /**
     * Takes the lights from fully transparent to opaque over 800 ms with an accelerating curve,
     * and attaches LightsFadeInListener to the animator before starting it.
     */
    static void fadeInLights(AdDialog dialog) {
        dialog.fadeInAnimator = ObjectAnimator.ofFloat(dialog.lightsImage, "alpha", 0f, 1f);
        dialog.fadeInAnimator.setDuration(800L);
        dialog.fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        dialog.fadeInAnimator.addListener(new LightsFadeInListener(dialog));
        dialog.fadeInAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false); // forbidden user to click on background to close this dialog

        setContentView(LayoutRes.ad_style_dialog);

        // Size the dialog to the shorter screen edge minus a margin
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: on a 1080 x 1920 display with the margin resolving to 24 px, the width is 1080
        // - 48 = 1032; taking the minimum of both edges gives the same width in portrait and
        // landscape.
        params.width = Math.min(display.getWidth(), display.getHeight())
                - getResources().getDimensionPixelSize(DimenRes.ad_notification_big_img_window_margin) * 2;
        // Kept so that showNativeAd can size the cover image to the window rather than to the
        // image's own pixels.
        adWidth = params.width;
        getWindow().setAttributes(params);

        Intent parentIntent = getIntent();
        // Without an intent every field keeps its default and the key stays null, so the load path
        // below is skipped.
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
        coverLayout = findViewById(IdRes.cover_layout);
        topDetailsLayout = findViewById(IdRes.top_details_layout);
        topContentLayout = findViewById(IdRes.top_content_layout);
        iconLayout = findViewById(IdRes.icon_layout);
        openLayout = findViewById(IdRes.open_layout);
        adImageForeground = findViewById(IdRes.ad_image_fg);

        // content Views
        adImage = (ImageView) findViewById(IdRes.ad_image);
        lightsImage = (ImageView) findViewById(IdRes.lights);
        adIcon = (ImageView) findViewById(IdRes.ad_icon);
        adTitle = (TextView) findViewById(IdRes.ad_title);
        adContent = (TextView) findViewById(IdRes.ad_content);
        adOpenLink = (TextView) findViewById(IdRes.ad_open_link);
        adCloseButton = (ImageView) findViewById(IdRes.ad_close);

        adCloseButton.setOnClickListener(new CloseClickListener(this));

        // These views start hidden and become visible only through the delayed reveal, which is
        // scheduled once an ad has been bound.
        topDetailsLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        lightsImage.setVisibility(View.INVISIBLE);

        if (pendingAd != null) {  // there is a pending ad
            pendingAd.setImpressionListener(null);  // no need listener since not need to load, just show
            showNativeAd(pendingAd);

            // The shown event is logged only on the pending path; showNativeAd can also log an
            // impression when send_impression_log was set, so one pending ad may produce both
            // logs.
            AdEventLogger.logAdShown(getApplicationContext(), pendingAd, viewId, position, placementKey); // log show

        } else {  // no pending ad, load a new one

            // With no pending ad and an empty or missing key, nothing is requested; the title
            // stays empty, so scheduleReveal never posts and the hidden views stay hidden.
            if (!TextUtils.isEmpty(placementKey)) {
                // Request with a single placement for this key
                AdRequest adRequest = new AdRequest();
                // The same viewId keys the listener registration below, so the removeListener call
                // in onDestroy has to use this value.
                adRequest.viewId = viewId;
                adRequest.details = new ArrayList<>();
                AdRequestDetail detail = new AdRequestDetail();
                detail.priority = 1;
                detail.type = type;
                // Priority 1, one ad and a single placement make this a request for exactly one ad
                // for this key.
                detail.adCount = 1;
                AdPlacement placement = new AdPlacement();
                placement.key = placementKey;
                placement.platform = 1;
                detail.placements.add(placement);
                adRequest.details.add(detail);
                adLoader = AdLoader.getInstance(this);
                // loadListener is a field initializer, so it already exists when onCreate runs
                // even though it is declared further down; it is added before loadAd is called so
                // that it is in place for whatever the request delivers.
                adLoader.addListener(viewId, loadListener);
                adLoader.loadAd(adRequest);
            }
        }
    }

    // Listener registered with the ad loader for this view id
    private AdLoadListener loadListener = new DialogAdLoadListener(this);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNativeAd(NativeAd nativeAd) {
        // A null ad returns before anything is bound, so the title stays empty and no reveal is
        // scheduled.
        if (null == nativeAd) {
            return;
        }

        // Load the images ourselves, NativeAd doesn't do this for us
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        if (coverImage != null) {
            ao.a(getApplicationContext()).a(coverImage.getUrl()).a(coverImage.getWidth(),
                    coverImage.getHeight()).a(adImage, null);

            // The cover and its foreground overlay get identical sizes so the overlay lines up
            // with the image; both params objects are changed in place.
            ViewGroup.LayoutParams coverParams = adImage.getLayoutParams();
            ViewGroup.LayoutParams overlayParams = adImageForeground.getLayoutParams();

            // Covers taller than they are wide use the fixed ratio from the integer resources;
            // other covers keep their own aspect. Example: a 1200 x 628 cover at adWidth 1032
            // gives 1032 * 628 / 1200 = 540 after integer truncation. The float cast affects only
            // the comparison, and a zero width with a positive height makes the ratio infinite,
            // which selects the resource branch.
            int expectedHeight = (float) coverImage.getHeight() / coverImage.getWidth() > 1f ?
                    adWidth * getResources().getInteger(IntegerRes.ad_size_rate_height) / getResources().getInteger(IntegerRes.ad_size_rate_width) :
                    adWidth * coverImage.getHeight() / coverImage.getWidth();

            coverParams.width = overlayParams.width = adWidth;
            coverParams.height = overlayParams.height = expectedHeight;
        }
        NativeAd.Image iconImage = nativeAd.getAdIcon();
        if (null != iconImage) {
            ao.a(getApplicationContext()).a(iconImage.getUrl()).a(iconImage.getWidth(),
                    iconImage.getHeight()).a(adIcon, null);
        }
        // Setting the Text
        adTitle.setText(nativeAd.getAdTitle());
        adContent.setText(nativeAd.getAdBody());
        // From here the ad SDK handles clicks and impressions on the whole ad layout; onDestroy
        // calls unregisterView on pendingAd.
        nativeAd.registerViewForInteraction(adLayout);
        int whiteColor = getResources().getColor(ColorIds.white);

        // ad open link
        adOpenLink.setText(nativeAd.getAdCallToAction());
        adOpenLink.setTextColor(whiteColor);

        nativeAd.setOnTouchListener(new AdTouchListener(this, nativeAd));

        // This has to come after the title is set, because scheduleReveal posts only when the
        // title text is non-empty.
        scheduleReveal();

        // Runs on both the pending and the loaded path whenever the intent asked for it.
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
        if (stopped) { // need to update latest data
            stopped = false;
            // The revealed views are hidden again so the reveal starts over from the beginning;
            // scheduleReveal then posts it again if a title is already set.
            topDetailsLayout.setVisibility(View.INVISIBLE);
            openLayout.setVisibility(View.INVISIBLE);
            lightsImage.setVisibility(View.INVISIBLE);
            scheduleReveal();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An ad bound while this is true is not revealed until onResume clears the flag and
        // schedules the reveal.
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the listener stops the shared loader from calling back into this destroyed
        // dialog.
        if (adLoader != null) {
            adLoader.removeListener(viewId, loadListener);
        }
        if (pendingAd != null) {
            pendingAd.unregisterView();
        }
        // pendingAd is static, so clearing it makes the next dialog of this class load by key
        // instead of showing the same ad again.
        pendingAd = null;
        // The rotation repeats forever, so it has to be cancelled here or it keeps animating after
        // the dialog is gone.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (introAnimSet != null) {
            introAnimSet.cancel();
        }
        if (outroAnimSet != null) {
            outroAnimSet.cancel();
        }
        System.gc();
    }

    private void scheduleReveal() {
        // Example: after onStop, stopped is true and nothing is posted; onResume clears the flag
        // and calls this again. The runnable goes on topDetailsLayout's message queue and runs
        // revealDelay ms later.
        if (!stopped && adTitle.getText().length() > 0) {
            topDetailsLayout.postDelayed(new RevealRunnable(this), revealDelay);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every intent started through this dialog also posts an AdEvent to the default EventBus,
        // carrying AdEventLogger's static clicked view id, position and key together with this
        // dialog and the intent.
        EventBus.getDefault().post(new AdEvent(AdEventLogger.clickedViewId, AdEventLogger.clickedPosition, AdEventLogger.clickedKey, this, intent));
    }


}
