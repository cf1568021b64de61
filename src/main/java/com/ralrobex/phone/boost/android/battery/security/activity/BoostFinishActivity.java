/*
 * Shows the result screen after a boost, cooler, junk clean or notification clean finishes.
 * onCreate reads the PAGE_FROM, TOTAL_BOOSTED_MEMORY and IS_DIRECT_FINISH extras, maps the source
 * page to an ad placement number, and picks one of seven layouts from the style of the first ad
 * source configured for that placement. It then either starts an ad load at once (notification
 * clean) or runs an entry animation on the rocket, its tail and three stars, whose listener is
 * handed this activity. showResult later replaces the animation area with a loaded ad (type 1), a
 * list of feature entries (type 0) or a smart lock promotion (type 2), and postShowResult defers
 * that call through a Handler. showResult reads nativeAd, admobAd, transferFlowAd and adView,
 * which this class never assigns; they are package-private so the helper listener and runnable
 * classes built with this activity can reach them.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.AppsManager;
import com.ralrobex.phone.boost.android.battery.security.event.BoostFinishEvent;
import com.ralrobex.phone.boost.android.battery.security.event.CoolerFinishEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationAggregationUtils;
import com.ralrobex.phone.boost.android.battery.security.util.AppLockUtils;
import com.ralrobex.phone.boost.android.battery.security.util.CleanRecordUtils;
import com.ralrobex.phone.boost.android.battery.security.util.CommonUtils;
import com.ralrobex.phone.boost.android.battery.security.util.CustomInterpolator;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.config.AdPlacementConfig;
import com.fw.basemodules.ad.config.AdSourceConfig;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.LoadTask;
import com.fw.basemodules.ad.loader.NativeAdLoader;
import com.fw.basemodules.ad.transferflows.TransferFlowsAd;
import com.fw.basemodules.ad.view.AdFullScreenStyle;
import com.fw.basemodules.ad.view.AdFullScreenStyle2;
import com.fw.basemodules.ad.view.AdFullScreenStyle3;
import com.fw.basemodules.ad.view.AdFullScreenStyle4;
import com.fw.basemodules.ad.view.AdFullScreenStyle5;
import com.fw.basemodules.ad.view.AdFullScreenStyle6;
import com.fw.basemodules.ad.view.AdFullScreenStyle7;
import com.fw.basemodules.ad.view.FullScreenAdView;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BoostFinishActivity extends BaseActivity {
    //the placement of ad
    int adPlacement;
    /**
     * showResult uses at most one of nativeAd, admobAd and transferFlowAd, checking them in that
     * order.
     */
    NativeAd nativeAd;
    TransferFlowsAd transferFlowAd;
    /**
     * onCreate sets only the adStyle field whose class matches the chosen layout; the rest stay
     * null, and showResult picks its styling from the first non-null one.
     */
    AdFullScreenStyle adStyle1;
    AdFullScreenStyle2 adStyle2;
    AdFullScreenStyle3 adStyle3;
    AdFullScreenStyle4 adStyle4;
    AdFullScreenStyle5 adStyle5;
    AdFullScreenStyle6 adStyle6;
    AdFullScreenStyle7 adStyle7;
    com.google.android.gms.ads.formats.NativeAd admobAd;
    /**
     * Passed with adPlacement to adView.setNativeAd; it stays empty unless another class sets it.
     */
    String adPlacementKey = "";
    ImageView rocket;
    /**
     * One of the PAGE_ strings; it decides the ad placement, icons, toolbar title, feature
     * entries, texts and the event sent in onDestroy.
     */
    String pageFrom;
    /**
     * Pixel size of R.dimen.rocket_translation; the rocket and tail start their entry animation at
     * this translationY and end at 0.
     */
    private int rocketTranslation;
    /**
     * Pixel size of R.dimen.star_translation; each star starts at the negative of this
     * translationY.
     */
    private int starTranslation;
    /**
     * Layout chosen in onCreate; its value decides which ad style view is looked up and cast.
     */
    private int layoutId;
    TextView cleanedSizeText;
    /**
     * Screen height in pixels, used to size completeLayout above the entry list.
     */
    int screenHeight;
    TextView completeTipText;
    ImageView completeHeaderIcon; //the icon in the header of finish page
    TextView cleanedInfoSummary;
    TextView filesSizeText;
    Toolbar toolbar;
    ImageView adFlagImage;
    LinearLayout headerContainer;
    LinearLayout completeLayout;
    ListView cleanCompleteList;
    /**
     * Read from IS_DIRECT_FINISH only when the page is PAGE_COOLER, and read a second time while
     * setting up the cooler images.
     */
    boolean directFinishFromCooler = false;
    /**
     * Read from IS_DIRECT_FINISH for every page, and also set to true by markDirectFinish.
     */
    boolean directFinish = false;
    View boostCompleteLayout;
    View cleanedSizeInfo;
    View rocketTail;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    /**
     * Set to true by every showResult call, including the entry-list and promotion cases.
     */
    boolean adShown = false;
    LayoutInflater layoutInflater;
    /**
     * The entries built by showResult type 0; its size sets the height of completeLayout.
     */
    List<FinishEntry> entryItems;
    FinishEntryAdapter entryAdapter;
    FullScreenAdView adView = null;
    /**
     * Zero when the extra is missing. For notification clean it is a count shown with singular or
     * plural text, and for the other pages it is passed to CommonUtils.formatSize.
     */
    long totalBoostedMemory;
    /**
     * Attached to the slide-in of the ad view in showResult type 1.
     */
    com.e.a.b_2 adAnimatorListener = new AdShowAnimatorListener(this);


    /**
     * The layout must be chosen before setContentView, so the ad config lookup runs before any
     * view is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both resources turns off the window transition animation.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent != null) {
            totalBoostedMemory = intent.getLongExtra("TOTAL_BOOSTED_MEMORY", 0);
            pageFrom = intent.getStringExtra("PAGE_FROM");
            // A value that matches no case leaves adPlacement at 0, which is then used for the ad
            // config lookup and the ad load.
            switch (pageFrom) {
                case "PAGE_BOOST":
                    adPlacement = 10;
                    break;
                case "PAGE_HOME":
                    adPlacement = 1;
                    break;
                case "PAGE_COOLER":
                    adPlacement = 5;
                    directFinishFromCooler = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
                    break;
                case "PAGE_CLEAN":
                    adPlacement = 9;
                    break;
                case "PAGE_NOTIFICATION_CLEAN":
                    adPlacement = 17;
                    break;
            }
            // Read again for every page, so directFinish and directFinishFromCooler both hold
            // IS_DIRECT_FINISH when the page is the cooler.
            directFinish = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
        }

        // The default layout is kept when ads are hidden, when no config or source exists, or when
        // the style is outside 1 to 7.
        layoutId = R.layout.activity_boost_finish_new;
        if (!CommonUtils.shouldHideAds(this)) {
            AdPlacementConfig adRequest = AdConfigManager.getPlacementConfig(this, adPlacement, null);
            if (adRequest != null && adRequest.sources != null && adRequest.sources.size() > 0) {
                // Only the first configured source decides the style; for example style 3 selects
                // activity_boost_finish_new3 and style 9 keeps the default.
                AdSourceConfig placement = (AdSourceConfig) adRequest.sources.get(0);
                if (placement != null) {
                    switch (placement.style) {
                        case 1:
                            layoutId = R.layout.activity_boost_finish_new;
                            break;
                        case 2:
                            layoutId = R.layout.activity_boost_finish_new2;
                            break;
                        case 3:
                            layoutId = R.layout.activity_boost_finish_new3;
                            break;
                        case 4:
                            layoutId = R.layout.activity_boost_finish_new4;
                            break;
                        case 5:
                            layoutId = R.layout.activity_boost_finish_new5;
                            break;
                        case 6:
                            layoutId = R.layout.activity_boost_finish_new6;
                            break;
                        case 7:
                            layoutId = R.layout.activity_boost_finish_new7;
                            break;
                    }
                }
            }
        }

        // Every findViewById below depends on this layout, and the ad_layout view has a different
        // class in each layout.
        setContentView(layoutId);
        layoutInflater = LayoutInflater.from(this);
        cleanCompleteList = (ListView) findViewById(R.id.clean_complete_lv);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);
        completeLayout = (LinearLayout) findViewById(R.id.id_clean_complete_layout);
        filesSizeText = (TextView) findViewById(R.id.clean_files_size);
        completeTipText = (TextView) findViewById(R.id.clean_complete_tip);
        completeHeaderIcon = (ImageView) findViewById(R.id.complete_header_icon);
        adFlagImage = (ImageView) findViewById(R.id.ad_flag_img);
        cleanCompleteList = (ListView) findViewById(R.id.clean_complete_lv);

        // The branch keys on layoutId so the cast of ad_layout matches the class in that layout; a
        // mismatch would throw a ClassCastException.
        if (layoutId == R.layout.activity_boost_finish_new) {
            adStyle1 = (AdFullScreenStyle) findViewById(R.id.ad_layout);
            adStyle1.setOnAdClickedListener(new AdStyle1ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new2) {
            adStyle2 = (AdFullScreenStyle2) findViewById(R.id.ad_layout);
            adStyle2.setOnAdClickedListener(new AdStyle2ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new3) {
            adStyle3 = (AdFullScreenStyle3) findViewById(R.id.ad_layout);
            adStyle3.setOnAdClickedListener(new AdStyle3ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new4) {
            adStyle4 = (AdFullScreenStyle4) findViewById(R.id.ad_layout);
            adStyle4.setOnAdClickedListener(new AdStyle4ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new5) {
            adStyle5 = (AdFullScreenStyle5) findViewById(R.id.ad_layout);
            adStyle5.setOnAdClickedListener(new AdStyle5ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new6) {
            adStyle6 = (AdFullScreenStyle6) findViewById(R.id.ad_layout);
            adStyle6.setOnAdClickedListener(new AdStyle6ClickListener(this));
        } else if (layoutId == R.layout.activity_boost_finish_new7) {
            adStyle7 = (AdFullScreenStyle7) findViewById(R.id.ad_layout);
            adStyle7.setOnAdClickedListener(new AdStyle7ClickListener(this));
        }


        boostCompleteLayout = findViewById(R.id.boost_complete_layout);

        rocketTail = findViewById(R.id.rocket_tail);
        rocket = (ImageView) findViewById(R.id.rocket);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        cleanedSizeInfo = findViewById(R.id.cleaned_size_info);
        cleanedSizeText = (TextView) findViewById(R.id.cleaned_size);
        cleanedInfoSummary = (TextView) findViewById(R.id.cleaned_info_summary);

        // Dimension resources are converted to whole pixels here, so the animation offsets follow
        // screen density.
        rocketTranslation = getResources().getDimensionPixelSize(R.dimen.rocket_translation);
        starTranslation = getResources().getDimensionPixelSize(R.dimen.star_translation);
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Rocket and star images are set to defaults first, and the switch below overrides them
        // per page; boost and home keep the rocket, and notification clean sets no header icon
        // here.
        rocket.setImageResource(R.drawable.ic_complete_rocket);
        star1.setImageResource(R.drawable.ic_complete_star);
        star2.setImageResource(R.drawable.ic_complete_star);
        star3.setImageResource(R.drawable.ic_complete_star);

        switch (pageFrom) {
            case "PAGE_BOOST":
                completeHeaderIcon.setImageResource(R.drawable.ic_boost_complete);
                break;
            case "PAGE_HOME":
                completeHeaderIcon.setImageResource(R.drawable.ic_home_boost_complete);
                break;
            case "PAGE_COOLER":
                directFinishFromCooler = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
                rocket.setImageResource(R.drawable.ic_complete_big_snowflake);
                star1.setImageResource(R.drawable.ic_complete_small_snowflake);
                star2.setImageResource(R.drawable.ic_complete_small_snowflake);
                star3.setImageResource(R.drawable.ic_complete_small_snowflake);
                completeHeaderIcon.setImageResource(R.drawable.ic_snowflake);
                break;
            case "PAGE_CLEAN":
                rocket.setImageResource(R.drawable.ic_complete_broom);
                completeHeaderIcon.setImageResource(R.drawable.ic_clean_complete);
                break;
        }

        // The toolbar becomes the action bar, so its back arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        // Any page other than cooler, clean or notification clean, including home, gets the phone
        // boost title.
        if (pageFrom.equals("PAGE_COOLER")) {
            setTitle(getString(R.string.cpu_cooler));
        } else if (pageFrom.equals("PAGE_CLEAN")) {
            setTitle(getString(R.string.junk_clean));
        } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
            setTitle(R.string.notification_cleaner);
        } else {
            setTitle(getString(R.string.phone_boost));
        }

        // Notification clean skips the splash animation and starts the ad load straight away;
        // every other page runs the splash, and its listener receives this activity.
        if (pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
            loadAd();
        } else {
            ////////////////////////////////////////////////////////
            ////////////////For rocket splash /////////////////////
            ////////////////////////////////////////////////////////
            // default run the splash animation
            final com.e.a.d_2 animatorSet = new com.e.a.d_2();
            // The rocket and tail each get a translationY from rocketTranslation to 0 and an alpha
            // from 0 to 1.
            com.e.a.t animation1 = com.e.a.t.a(rocket, "translationY",
                    rocketTranslation, 0);
            com.e.a.t animation2 = com.e.a.t.a(rocketTail, "translationY",
                    rocketTranslation, 0);
            com.e.a.t animation3 = com.e.a.t.a(rocket, "alpha",
                    0, 1);
            com.e.a.t animation4 = com.e.a.t.a(rocketTail, "alpha",
                    0, 1);
            // Star 1 turns to +360 degrees while stars 2 and 3 turn to -360, so they spin in
            // opposite directions.
            com.e.a.d_2 animatorSet1 = createRotationAnimator(star1, true);
            com.e.a.d_2 animatorSet2 = createRotationAnimator(star2, false);
            com.e.a.d_2 animatorSet3 = createRotationAnimator(star3, false);
            animatorSet.a(new SplashAnimatorListener(this));
            // All seven animations are given in one call, after the listener is attached.
            animatorSet.a(
                    animation1, animation3, animation2,
                    animation4, animatorSet1, animatorSet2, animatorSet3);

            // Translate Duration
            animatorSet.b(1000);
            // The set uses the app's CustomInterpolator, while each star set keeps its own linear
            // interpolator.
            animatorSet.a(new CustomInterpolator());
            animatorSet.a();
        }

        // A clean is recorded and counted toward the rating prompt only when something was freed
        // and the page is not the cooler.
        if (totalBoostedMemory > 0) {
            if (!pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
                CleanRecordUtils.record(this);
                long cleanedSize = totalBoostedMemory;
                /////添加评价弹框///////
                SharedPreferences sp = getSharedPreferences(
                        "sort", Context.MODE_PRIVATE);
                // The counter stops at 9. Starting from a stored 2, this run writes 3 and sets the
                // rating flag; a stored 7 becomes 8 and sets it again; a stored 9 skips the whole
                // block.
                int cleanTimes = sp.getInt("clean_times", 0);
                if (cleanTimes < 9) {
                    SharedPreferences.Editor editor = sp.edit();
                    cleanTimes++;
                    editor.putInt("clean_times", cleanTimes);
                    if (cleanTimes == 3 || cleanTimes == 8) {
                        // The flag and the freed size stay stored until other code reads them.
                        editor.putBoolean("show_rating_on_restart_or_exit", true);
                        editor.putLong("show_rating_clean_size", cleanedSize);
                    }
                    // commit writes synchronously on the main thread, so the stored values are
                    // updated before onCreate continues.
                    editor.commit();
                }
            }
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true shows an empty options menu.
        menu.clear();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the page, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads a view animation resource and sets it to repeat forever; a null view or an id of 0 or
     * less does nothing, and any load error is swallowed, leaving the view still.
     */
    private void startAnimation(View view, int animId) {
        if (view != null && animId > 0) {
            try {
                Animation rocketAnimation = AnimationUtils.loadAnimation(this, animId);
                rocketAnimation.setRepeatCount(Animation.INFINITE);
                view.startAnimation(rocketAnimation);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds one star's set: a full turn to +360 or -360 degrees while translationY goes from
     * -starTranslation to 0, linear, over 1000 ms.
     */
    private com.e.a.d_2 createRotationAnimator(View view, boolean clockwise) {
        com.e.a.d_2 animatorSet = new com.e.a.d_2();
        com.e.a.t rotationAnimation = com.e.a.t.a(view, "rotation",
                0, clockwise ? 360 : -360);
        com.e.a.t translationAnimation = com.e.a.t.a(view, "translationY",
                -starTranslation, 0);
        animatorSet.a(rotationAnimation, translationAnimation);
        animatorSet.a(new LinearInterpolator());
        animatorSet.b(1000);
        return animatorSet;
    }

    /////////////////////////////////////////////
    ///////Load ad here on finish page//////
    /////////////////////////////////////////////
    public final void loadAd() {
        // The loader is created for the current adPlacement and given an AdLoadListener holding
        // this activity; then loading is set, a LoadTask is scheduled with zero delay on the
        // loader's executor, and retryCount is reset.
        AdLoader loader = new NativeAdLoader(this, adPlacement);
        loader.listener = new AdLoadListener(this);
        loader.loading = true;
        loader.executor.schedule(new LoadTask(loader), 0L, TimeUnit.SECONDS);
        loader.retryCount = 0;
    }

    /**
     * Releases the Audience Network ad's view binding, if an ad was set, before sending the
     * page-specific finish event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        //////////////////Post the finish event of the page it came from/////
        if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            de.a.a.c_2.a().c(new CoolerFinishEvent());
        } else if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            de.a.a.c_2.a().c(new BoostFinishEvent());
        }

    }

    /**
     * The Handler binds to the calling thread's Looper, so ResultRunnable runs in a later loop
     * pass, after the current work finishes; the caller must be on a thread with a Looper.
     */
    void postShowResult() {
        new Handler().post(new ResultRunnable(this));
    }

    // type 1 shows the loaded ad, 0 the feature entry list, 2 the smart lock promotion
    void showResult(int type) {
        // Every type first hides the animation area and clears view animations, such as the star
        // rotations started by startAnimation.
        boostCompleteLayout.setVisibility(View.GONE);
        rocket.clearAnimation();
        rocketTail.clearAnimation();
        star1.clearAnimation();
        star2.clearAnimation();
        star3.clearAnimation();
        cleanedSizeText.clearAnimation();
        adShown = true;
        if (type == 1) {
            new ArrayList<>();
            // The ad view gets the first non-null source; if all three are null the view is still
            // styled and animated with no ad set.
            if (nativeAd != null) {
                adView.setNativeAd(nativeAd, adPlacement, adPlacementKey);
            } else if (admobAd != null) {
                // An AdMob ad that is not an app install ad is cast to a content ad.
                if (admobAd instanceof NativeAppInstallAd) {
                    adView.setNativeAdAdMobForApp((NativeAppInstallAd) admobAd);
                } else {
                    adView.setNativeAdAdMobForContent((NativeContentAd) admobAd);
                }
            } else if (transferFlowAd != null) {
                adView.setNativeAdTransferFlows(transferFlowAd);
            }
            // Style 1 keeps the toolbar background, styles 2 to 7 make it transparent, style 6
            // uses a different blue background, and style 7 also clears the title.
            if (adStyle1 != null) {
                adStyle1.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
                adStyle1.actionButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
                adStyle1.actionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else if (adStyle2 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle2.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
                adStyle2.actionButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
            } else if (adStyle3 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle3.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
            } else if (adStyle4 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle4.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
                adStyle4.actionButton.setBackgroundResource(R.drawable.ad_button_bg_blue_round);
            } else if (adStyle5 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle5.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
            } else if (adStyle6 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle6.backgroundLayout.setBackgroundResource(R.color.full_screen_ad_bg_blue);
            } else if (adStyle7 != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                adStyle7.backgroundLayout.setBackgroundResource(R.color.theme_color_primary);
                setTitle("");
            }
            // adView is cast to View and the SlideInUp composer gets 600 ms in field c, the shared
            // listener and an accelerate-decelerate interpolator in field e before it is applied
            // to that view.
            View adContentView = (View) adView;
            com.c.a.a.d_2 composer = com.c.a.a.c_2.a(com.c.a.a.b_2.SlideInUp);
            composer.c = 600L;
            com.c.a.a.d_2 listenedComposer = composer.a(adAnimatorListener);
            listenedComposer.e = new AccelerateDecelerateInterpolator();
            listenedComposer.a(adContentView);
        } else if (type == 0) {
            // Entries are added in a fixed order, each under its own condition; for example the
            // cooler page with smart lock on and apps locker set up gets only junk clean and
            // booster.
            List<FinishEntry> list = new ArrayList<>();
            if (!SettingsPrefs.isSmartLockEnabled(this)) {
                list.add(new FinishEntry(this, 0, R.drawable.ic_guide_charge,
                        R.string.charge_function_entry_title,
                        R.string.charge_function_entry_summary,
                        R.string.enable,
                        R.color.boost_finish_entry_battery_image_bg,
                        true, null, new ChargeEntryClickListener(this)));
            }
            // The notification cleaner entry needs Android 4.3 (API 18) or later and appears on
            // the clean page when the feature is off or its permission is missing.
            if (pageFrom.equals("PAGE_CLEAN") && Build.VERSION.SDK_INT >= 18
                    && (!NotificationAggregationUtils.isEnabled(this)
                    || !NotificationAggregationUtils.isPermissionGranted(this))) {
                list.add(new FinishEntry(this, 8,
                        R.drawable.ic_guide_notification_cleaner,
                        R.string.notification_cleaner,
                        R.string.junk_notifications_lagging_device,
                        R.string.clean_now_count_time,
                        R.color.boost_finish_entry_ignore_list_image_bg,
                        true, null, new NotificationCleanerEntryClickListener(this)));
            }
            if (pageFrom.equals("PAGE_CLEAN")) {
                list.add(new FinishEntry(this, 4,
                        R.drawable.ic_guide_large_file,
                        R.string.large_files,
                        R.string.large_file_function_entry_summary,
                        R.string.clean,
                        R.color.boost_finish_entry_ignore_list_image_bg,
                        false, null, new LargeFileEntryClickListener(this)));
            }
            // Boost and home offer the ignore list instead of the booster entry, which is added
            // for every other page.
            if (pageFrom.equals("PAGE_BOOST") || pageFrom.equals("PAGE_HOME")) {
                list.add(new FinishEntry(this, 2,
                        R.drawable.ic_guide_ignore_list,
                        R.string.ignore_list_function_entry_title,
                        R.string.ignore_list_function_entry_summary,
                        R.string.add,
                        R.color.boost_finish_entry_ignore_list_image_bg,
                        false, null, new IgnoreListEntryClickListener(this)));
            }
            if (!pageFrom.equals("PAGE_CLEAN")) {
                list.add(new FinishEntry(this, 0,
                        R.drawable.ic_guide_junk_clean,
                        R.string.clean_function_entry_title,
                        R.string.clean_function_entry_summary,
                        R.string.clean,
                        R.color.boost_finish_entry_clean_image_bg,
                        false, null, new JunkCleanEntryClickListener(this)));
            }
            if (!pageFrom.equals("PAGE_BOOST") && !pageFrom.equals("PAGE_HOME")) {
                list.add(new FinishEntry(this, 3, R.drawable.ic_guide_booster,
                        R.string.boost_function_entry_title,
                        R.string.boost_function_entry_summary,
                        R.string.boost,
                        R.color.boost_finish_entry_clean_image_bg,
                        false, null, new BoostEntryClickListener(this)));
            }
            // The apps locker entry stays unless it is both initialized and has its permission,
            // and it carries the apps returned by AppsManager.getAppsToLock.
            if (!(getSharedPreferences("CleanMyPhone", 0).getBoolean("apps_locker_initialized", false)
                    && AppLockUtils.hasPermission(this))) {
                list.add(new FinishEntry(this, 6,
                        R.drawable.ic_guide_apps_locker,
                        R.string.apps_locker_function_entry_title,
                        R.string.apps_locker_function_entry_summary,
                        R.string.lock,
                        R.color.boost_finish_entry_ignore_list_image_bg,
                        false,
                        AppsManager.getAppsToLock(this), new AppsLockerEntryClickListener(this)));
            }
            // The list is kept for the height calculation below and is not attached to an adapter
            // in this method.
            entryItems = list;
            completeLayout.setVisibility(View.VISIBLE);
            if (totalBoostedMemory > 0L) {
                if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                    // A count of exactly 1 uses the singular string; any other count is formatted
                    // into the plural string and highlighted.
                    if (totalBoostedMemory == 1L) {
                        CommonUtils.setHighlightText(this, filesSizeText, 1.0F, "1",
                                getString(R.string.bottom_sheet_list_title1),
                                R.color.theme_color_accent);
                    } else {
                        CommonUtils.setHighlightText(this, filesSizeText, 1.0F,
                                "" + totalBoostedMemory,
                                getString(R.string.bottom_sheet_list_title2,
                                        String.valueOf(totalBoostedMemory)),
                                R.color.theme_color_accent);
                    }
                    completeTipText.setText(R.string.cleaned);
                } else {
                    // The first two parts of the formatted size are joined with a space, and only
                    // the first part is highlighted in the accent color.
                    String[] sizeParts = CommonUtils.formatSize(totalBoostedMemory);
                    String sizeText = sizeParts[0] + " " + sizeParts[1];
                    CommonUtils.setHighlightText(this, filesSizeText, 1.0F, sizeParts[0], sizeText,
                            R.color.theme_color_accent);
                    completeTipText.setText(R.string.released);
                }
            } else {
                // With nothing freed the size line is hidden, and the tip gets up to two lines for
                // a page-specific completion message.
                filesSizeText.setVisibility(View.GONE);
                completeTipText.setMaxLines(2);
                if (pageFrom.equals("PAGE_COOLER")) {
                    completeTipText.setText(R.string.cooling_completed);
                } else if (pageFrom.equals("PAGE_CLEAN")) {
                    completeTipText.setText(R.string.junk_files_cleaned);
                } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                    completeTipText.setText(R.string.all_cleaned);
                } else {
                    completeTipText.setText(R.string.process_clean_done_title2);
                }
            }
            // fill the space above the entry list, but not below the minimum height
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) completeLayout.getLayoutParams();
            // The system status_bar_height dimension is looked up by name; if it is not found the
            // height counts as 0.
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarHeightId > 0 ? getResources().getDimensionPixelSize(statusBarHeightId) : 0;
            // For example, a 1920 px screen minus a 112 px action bar, three 200 px entries, a 16
            // px margin and a 48 px status bar gives 1144 px, and any result below minHeight is
            // raised to minHeight.
            int height = screenHeight - getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                    - entryItems.size() * getResources().getDimensionPixelSize(R.dimen.boost_finish_entry_item_height)
                    - getResources().getDimensionPixelSize(R.dimen.margin_8) - statusBarHeight;
            int minHeight = getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance);
            layoutParams.height = height >= minHeight ? height : minHeight;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            completeLayout.setLayoutParams(layoutParams);
            g.a.i.a(cleanCompleteList).a(headerContainer).b().a();
            // The completion layout fades in over 1000 ms with an EntryListAnimatorListener
            // holding this activity.
            com.c.a.a.d_2 composer = com.c.a.a.c_2.a(com.c.a.a.b_2.FadeIn);
            composer.c = 1000L;
            composer.a(new EntryListAnimatorListener(this)).a(completeLayout);
        } else if (type == 2 && adStyle1 != null) {
            // The style 1 ad view is filled by hand with smart lock content, and the ad flag is
            // hidden because no ad is shown.
            adStyle1.setAdType(0);
            adStyle1.setViews(getResources().getColor(R.color.theme_color_primary));
            adStyle1.setVisibility(View.VISIBLE);
            adFlagImage.setVisibility(View.GONE);
            RelativeLayout rootLayout = (RelativeLayout) adStyle1.findViewById(R.id.root_layout);
            ImageView image1 = (ImageView) adStyle1.findViewById(R.id.image1);
            ImageView image2 = (ImageView) adStyle1.findViewById(R.id.image2);
            ImageView adIcon = (ImageView) adStyle1.findViewById(R.id.ad_icon);
            TextView title = (TextView) adStyle1.findViewById(R.id.title);
            TextView summary = (TextView) adStyle1.findViewById(R.id.summary);
            RobotoTextView openButton = (RobotoTextView) adStyle1.findViewById(R.id.ad_open);
            ShimmerFrameLayout openLayout = (ShimmerFrameLayout) adStyle1.findViewById(R.id.ad_open_layout);
            // The shimmer gets a base alpha of 0.8, a dropoff of 0.1 and a 45 degree tilt between
            // its a() and b() calls.
            openLayout.a();
            openLayout.setBaseAlpha(0.8F);
            openLayout.setDropoff(0.1F);
            openLayout.setTilt(45.0F);
            openLayout.b();
            image1.setImageResource(R.drawable.ic_finish_page_ad_charge);
            image2.setImageResource(R.drawable.ic_finish_page_ad_charge);
            adIcon.setImageResource(R.drawable.ic_finish_page_ad_charge_circle);
            title.setText(R.string.smart_lock);
            summary.setText(R.string.finish_ad_page_charge_summary);
            openButton.setText(R.string.ok);
            rootLayout.setBackgroundResource(R.color.theme_color_primary);
            openButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
            openButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            // The whole root layout takes the click, not just the OK button.
            rootLayout.setOnClickListener(new SmartLockPromoClickListener(this));
            // The promotion slides in over 600 ms like an ad but gets no listener.
            com.c.a.a.d_2 composer = com.c.a.a.c_2.a(com.c.a.a.b_2.SlideInUp);
            composer.c = 600L;
            composer.e = new AccelerateDecelerateInterpolator();
            composer.a(adStyle1);
        }
    }

    /**
     * Chooses the summary text: released for boost, home and any unmatched page, cleaned for
     * clean, and the waiting tip for cooler; the summary view is set only when something was
     * freed.
     */
    void animateCleanedInfo() {
        int summaryRes = R.string.released;
        if (!pageFrom.equalsIgnoreCase("PAGE_BOOST") && !pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            if (pageFrom.equalsIgnoreCase("PAGE_CLEAN")) {
                summaryRes = R.string.cleaned;
            } else if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
                summaryRes = R.string.cpu_cooler_waiting_tips;
            }
        }
        com.e.a.d_2 animatorSet = new com.e.a.d_2();
        // The size info fades from 0 to 1 over 600 ms.
        com.e.a.t fadeInAnimation = com.e.a.t.a(cleanedSizeInfo, "alpha", new float[]{0.0F, 1.0F});
        fadeInAnimation.b(600L);
        fadeInAnimation.a(new AccelerateDecelerateInterpolator());
        if (totalBoostedMemory > 0L) {
            cleanedInfoSummary.setText(summaryRes);
            // When something was freed, a second animation runs values 0 to 100 over 1500 ms,
            // reported to CleanedSizeUpdateListener, alongside the fade.
            com.e.a.an countAnimation = new com.e.a.an();
            countAnimation.a(new Object[]{0, 100});
            countAnimation.c(1500L);
            countAnimation.a(new CleanedSizeUpdateListener(this));
            animatorSet.a(fadeInAnimation, countAnimation);
        } else {
            animatorSet.a(new com.e.a.a_2[]{fadeInAnimation});
        }
        // summaryRes is handed to the end listener as well, so it gets the same text choice.
        animatorSet.a(new CleanedInfoAnimatorListener(this, summaryRes));
        animatorSet.a();
    }

    /**
     * Star 1 uses the forward rotation resource and stars 2 and 3 the reverse one; each repeats
     * until showResult clears it.
     */
    void startSnowRotation() {
        startAnimation(star1, R.anim.snow_rotate_anim);
        startAnimation(star2, R.anim.snow_rotate_reverse_anim);
        startAnimation(star3, R.anim.snow_rotate_reverse_anim);
    }

    /**
     * Moves the rocket and tail together from translationY 0 to -50 px over 4000 ms at a linear
     * pace, with a RocketFloatAnimatorListener holding this activity.
     */
    void startRocketFloat() {
        com.e.a.d_2 animatorSet = new com.e.a.d_2();
        animatorSet.a(com.e.a.t.a(rocket, "translationY", new float[]{0.0F, -50.0F}),
                com.e.a.t.a(rocketTail, "translationY", new float[]{0.0F, -50.0F}));
        animatorSet.b(4000L);
        animatorSet.a(new RocketFloatAnimatorListener(this));
        animatorSet.a(new LinearInterpolator());
        animatorSet.a();
    }

    /**
     * Sets directFinish and always returns true.
     */
    boolean markDirectFinish() {
        directFinish = true;
        return true;
    }
}
