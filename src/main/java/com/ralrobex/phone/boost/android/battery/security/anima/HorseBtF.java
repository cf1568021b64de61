/*
 * Shows the result screen after a boost, junk clean, CPU cooler or notification-clean run, picked
 * by the PAGE_FROM intent extra, then fills it with ads or a list of further functions. onCreate
 * maps the page to a placement number and a layout variant and wires that variant's ad view. It
 * then either plays the rocket or snowflake entrance animation or, for notification clean, calls
 * loadAd(true) at once. The entrance animation ends in runCompleteAnimation, whose end handler
 * calls loadAd(false) and, one second later, showContent with 0, 1 or 2. showContent(0) builds the
 * FunctionEntry rows shown by FunctionAdapter, whose ad rows are filled from pendingNativeAd (fed
 * by adListener) and from adLoader (created in loadFinishAds); the flags nativeAdPending and
 * whirlAdShown, shared by the adapter and these callbacks, keep a filled ad row from being rebound
 * until a fresh ad arrives.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.raltaria.core.AnimationComposer;
import com.raltaria.core.YoYoEffect;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.d.ResetEvent;
import com.ralrobex.phone.boost.android.battery.security.d.StartEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;
import com.ralrobex.phone.boost.android.battery.security.stats.ClickLogThread;
import com.ralrobex.phone.boost.android.battery.security.util.AdLoadTask;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.DialogShowRecord;
import com.ralrobex.phone.boost.android.battery.security.util.QuartDecelerateInterpolator;
import com.ralrobex.phone.boost.android.battery.security.util.RatingUpdateDialogs;
import com.ralrobex.phone.boost.android.battery.security.util.UicaReceiver;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;
import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.cache.AdUtils;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.adapters.FacebookInterstitialAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;
import com.fw.basemodules.ad.record.ClickDatabase;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.response.AdResponseLoader;
import com.fw.basemodules.ad.traffic.AdSlotView;
import com.fw.basemodules.ad.traffic.LexusAFSS;
import com.fw.basemodules.ad.traffic.LexusAFSS11;
import com.fw.basemodules.ad.traffic.LexusAFSS2;
import com.fw.basemodules.ad.traffic.LexusAFSS3;
import com.fw.basemodules.ad.traffic.LexusAFSS4;
import com.fw.basemodules.ad.traffic.LexusAFSS5;
import com.fw.basemodules.ad.traffic.LexusAFSS6;
import com.fw.basemodules.ad.traffic.LexusAFSS7;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.ad.strategy.ChargingFinishStrategy;
import com.fw.basemodules.ad.trigger.tool.NotifyCleanerGuideTrigger;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.stats.model.ClickLog;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.basemodules.view.RobotoTextView;
import com.fw.basemodules.view.ShimmerFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HorseBtF extends BaseActivity {
    /**
     * Read from IS_DIRECT_FINISH only when the page is PAGE_COOLER; runCompleteAnimation uses it
     * to show the cooling-completed text instead of the 60s countdown figure.
     */
    boolean directFinish = false; // IS_DIRECT_FINISH
    /**
     * Read from IS_DIRECT_FINISH for every page, and forced to true in the notification-clean
     * branch of runCompleteAnimation.
     */
    boolean finishDirectly = false;
    /**
     * Set true once the ENTRY_TYPE_AD row at position 0 has been bound to pendingNativeAd;
     * adListener sets it back to false when a new ad is polled, so that row is rebound only after
     * a fresh ad arrives.
     */
    private boolean nativeAdPending = false;
    /**
     * One guard shared by ENTRY_TYPE_AD rows at positions above 0 and by the ENTRY_TYPE_AD2 row:
     * set true when one of them is filled, and reset to false by the adLoader callback in
     * loadFinishAds before the list is refreshed.
     */
    boolean whirlAdShown = false;
    /**
     * Latest ad polled from the cache by adListener; only an ENTRY_TYPE_AD row at position 0
     * displays it.
     */
    private NativeAd pendingNativeAd;
    /**
     * The ad last registered by the adapter; onDestroy unregisters it, recordAdClick reads its
     * target and call-to-action, and showContent(0) adds an ENTRY_TYPE_AD row only while it is
     * still null.
     */
    NativeAd nativeAd;
    String pageFrom;
    /**
     * Comes from TOTAL_BOOSTED_MEMORY with default 0; for PAGE_NOTIFICATION_CLEAN it is shown as a
     * count, for other pages as a size via AppUtils.splitSizeParts, and a value of 0 or less hides
     * the figure.
     */
    long totalBoostedMemory;

    private LayoutInflater inflater;
    private LinearLayout headerContainer;
    private LinearLayout completeLayout;
    private TextView filesSizeView;
    private Toolbar toolbar;
    ListView completeList;
    private TextView tipText;

    ImageView headerIcon;
    FunctionAdapter adapter; // 列表adapter
    /**
     * Built by showContent(0); showFunctionList hands it to a new FunctionAdapter and its size
     * drives the header height calculation.
     */
    List<FunctionEntry> entries; // 列表项

    private LexusAFSS adLayout1;
    private LexusAFSS2 adLayout2;
    private LexusAFSS3 adLayout3;
    private LexusAFSS4 adLayout4;
    private LexusAFSS5 adLayout5;
    private LexusAFSS6 adLayout6;
    private LexusAFSS7 adLayout7;
    /**
     * Assigned only when the activity_boost_finish_new11 layout is used; the cooler branch of
     * loadAd returns at once while it is null.
     */
    LexusAFSS11 adLayout11;

    /**
     * Starts as the default layout and is replaced by a variant in onCreate; the ad-view wiring
     * and showContent(2) both branch on it.
     */
    private int layoutId; // 布局

    /**
     * Pixel offset from R.dimen.rocket_translation; the rocket and its tail slide from this
     * translationY back to 0 when the screen opens.
     */
    private int rocketTranslation; //火箭
    /**
     * Pixel offset from R.dimen.star_translation; each star drops from minus this value to 0.
     */
    private int starTranslation; //星星
    /**
     * Screen height in pixels, the starting point for the header height computed in
     * showContent(0).
     */
    private int screenHeight; // 屏幕高度

    View rocketTail;
    ImageView rocketImage;
    ImageView star1Image;
    ImageView star2Image;
    ImageView star3Image;
    private View boostCompleteLayout;
    View cleanedSizeInfo;
    TextView cleanedSize;
    TextView cleanedInfoSummary;

    private ImageView adFlagImage;
    ImageView adCloseButton;
    /**
     * Set true by showContent once the entrance views have been hidden and their view animations
     * cleared.
     */
    boolean animationDone = false; //动画交互是否完成
    AdSlotView adView = null;   //广告view
    AdLoadTask adLoadTask;

    /**
     * Set by the cooler branch of loadAd when the ad is drawn into adLayout11; the delayed step in
     * runCompleteAnimation then prefers showContent(1) over showContent(0).
     */
    boolean adShown = false; // 广告是否显示
    /**
     * Placement number mapped from PAGE_FROM in onCreate, left at 0 for pages the switch does not
     * list; it selects the ad response for the layout variant and is written into click logs.
     */
    int adViewId; // 广告id
    String adKey = "";  // 广告KEY
    /**
     * Non-null only after loadFinishAds passes its check; onDestroy uses it to release slot 36 and
     * drop adListener.
     */
    private AdCache adManager; // AD管理器
    private AdLoader adLoader; // AD 加载类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the window transition so only this screen's own entrance animations are seen.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent != null) {
            totalBoostedMemory = intent.getLongExtra("TOTAL_BOOSTED_MEMORY", 0L);
            pageFrom = intent.getStringExtra("PAGE_FROM");
            // PAGE_FROM must be present: a switch on a null String throws NullPointerException,
            // and later equals calls on pageFrom need it as well.
            switch (pageFrom) {
                case "PAGE_HOME":
                    adViewId = 1;
                    break;
                case "PAGE_NOTIFICATION_CLEAN":
                    adViewId = 17;
                    break;
                case "PAGE_BOOST":
                    adViewId = 10;
                    break;
                case "PAGE_CLEAN":
                    adViewId = 9;
                    break;
                case "PAGE_COOLER":
                    adViewId = 29;
                    // Only the cooler page reads directFinish here; it is read again in the page
                    // switch further down.
                    directFinish = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
                    break;
                default:
                    break;
            }
            // Unlike directFinish, finishDirectly is read for every page.
            finishDirectly = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
        }
        layoutId = R.layout.activity_boost_finish_new;
        // The layout variant is chosen only when AppUtils.shouldShowAd returns false: the rate of
        // the first ad group for this placement picks the layout, e.g. rate 4 selects
        // activity_boost_finish_new4, and rates not listed keep the default.
        if (!AppUtils.shouldShowAd(this)) {
            AdResponse response = AdResponseLoader.buildAdResponseForPlacement(this, adViewId, null);
            if (response != null && response.groups != null && response.groups.size() > 0) {
                AdResponse.AdGroup adGroup = response.groups.get(0);
                if (adGroup != null) {
                    switch (adGroup.rate) {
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
                        case 11:
                            layoutId = R.layout.activity_boost_finish_new11;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Inside this branch the cooler page always ends on the new11 layout, whatever the
            // rate; outside it the cooler keeps the default layout, adLayout11 stays null and
            // loadAd shows nothing for it.
            if ("PAGE_COOLER".equalsIgnoreCase(pageFrom)) {
                layoutId = R.layout.activity_boost_finish_new11;
            }
        }

        setContentView(layoutId);
        inflater = LayoutInflater.from(this);
        completeList = (ListView) findViewById(R.id.clean_complete_lv);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);
        completeLayout = (LinearLayout) findViewById(R.id.id_clean_complete_layout);
        filesSizeView = (TextView) findViewById(R.id.clean_files_size);
        tipText = (TextView) findViewById(R.id.clean_complete_tip);
        headerIcon = (ImageView) findViewById(R.id.complete_header_icon);
        adFlagImage = (ImageView) findViewById(R.id.ad_flag_img);

        completeList = (ListView) findViewById(R.id.clean_complete_lv);

        // Only the block matching layoutId runs, so just one adLayout field is assigned and the
        // rest stay null. Layouts new and new4 count and log ad clicks through UicaReceiver and
        // recordAdClick, and layout new11 gets a close button that finishes the screen.
        if (layoutId == R.layout.activity_boost_finish_new) {
            adLayout1 = (LexusAFSS) findViewById(R.id.ad_layout);
            adLayout1.setOnAdClickedListener(new LexusAFSS.OnAdClickedListener() {
                @Override
                public void onAdClicked() {
                    UicaReceiver.incrementClickCount(getApplicationContext());
                    recordAdClick();
                }
            });


        } else if (layoutId == R.layout.activity_boost_finish_new2) {
            adLayout2 = (LexusAFSS2) findViewById(R.id.ad_layout);

            adLayout2.setOnAdClickedListener(new LexusAFSS2.OnAdClickedListener() {
            });

        } else if (layoutId == R.layout.activity_boost_finish_new3) {
            adLayout3 = (LexusAFSS3) findViewById(R.id.ad_layout);

            adLayout3.setOnAdClickedListener(new LexusAFSS3.OnAdClickedListener() {
            });


        } else if (layoutId == R.layout.activity_boost_finish_new4) {

            adLayout4 = (LexusAFSS4) findViewById(R.id.ad_layout);

            adLayout4.setOnAdClickedListener(new LexusAFSS4.OnAdClickedListener() {
                @Override
                public void onAdClicked() {
                    UicaReceiver.incrementClickCount(getApplicationContext());
                    recordAdClick();
                }
            });


        } else if (layoutId == R.layout.activity_boost_finish_new5) {
            adLayout5 = (LexusAFSS5) findViewById(R.id.ad_layout);

            adLayout5.setOnAdClickedListener(new LexusAFSS5.OnAdClickedListener() {
            });

        } else if (layoutId == R.layout.activity_boost_finish_new6) {
            adLayout6 = (LexusAFSS6) findViewById(R.id.ad_layout);

            adLayout6.setOnAdClickedListener(new LexusAFSS6.OnAdClickedListener() {
            });

        } else if (layoutId == R.layout.activity_boost_finish_new7) {
            adLayout7 = (LexusAFSS7) findViewById(R.id.ad_layout);

            adLayout7.setOnAdClickedListener(new LexusAFSS7.OnAdClickedListener() {
            });
        } else if (layoutId == R.layout.activity_boost_finish_new11) {
            adLayout11 = (LexusAFSS11) findViewById(R.id.ad_layout);
            adCloseButton = (ImageView) findViewById(R.id.ad_close);
            adCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Views used by the entrance animation and the cleaned-size text; boostCompleteLayout is
        // hidden again by showContent.
        boostCompleteLayout = findViewById(R.id.boost_complete_layout);
        rocketTail = findViewById(R.id.rocket_tail);
        rocketImage = (ImageView) findViewById(R.id.rocket);
        star1Image = (ImageView) findViewById(R.id.star1);
        star2Image = (ImageView) findViewById(R.id.star2);
        star3Image = (ImageView) findViewById(R.id.star3);
        cleanedSizeInfo = findViewById(R.id.cleaned_size_info);
        cleanedSize = (TextView) findViewById(R.id.cleaned_size);
        cleanedInfoSummary = (TextView) findViewById(R.id.cleaned_info_summary);

        rocketTranslation = getResources().getDimensionPixelSize(R.dimen.rocket_translation);
        starTranslation = getResources().getDimensionPixelSize(R.dimen.star_translation);
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Rocket and star images are set first as defaults so the page switch below only has to
        // override them.
        rocketImage.setImageResource(R.drawable.ic_complete_rocket);
        star1Image.setImageResource(R.drawable.ic_complete_star);
        star2Image.setImageResource(R.drawable.ic_complete_star);
        star3Image.setImageResource(R.drawable.ic_complete_star);

        // The clean page swaps the rocket for a broom, and the cooler page swaps all four images
        // for snowflakes and rereads directFinish.
        switch (pageFrom) {
            case "PAGE_CLEAN":
                rocketImage.setImageResource(R.drawable.ic_complete_broom);
                headerIcon.setImageResource(R.drawable.ic_clean_complete);
                break;
            case "PAGE_BOOST":
                headerIcon.setImageResource(R.drawable.ic_boost_complete);
                break;
            case "PAGE_HOME":
                headerIcon.setImageResource(R.drawable.ic_home_boost_complete);
                break;
            case "PAGE_COOLER":
                directFinish = getIntent().getBooleanExtra("IS_DIRECT_FINISH", false);
                rocketImage.setImageResource(R.drawable.ic_complete_big_snowflake);
                star1Image.setImageResource(R.drawable.ic_complete_small_snowflake);
                star2Image.setImageResource(R.drawable.ic_complete_small_snowflake);
                star3Image.setImageResource(R.drawable.ic_complete_small_snowflake);
                headerIcon.setImageResource(R.drawable.ic_snowflake);
                break;
            default:
                break;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        // These comparisons are case-sensitive; home, boost and any unlisted page fall through to
        // the phone-boost title.
        if (pageFrom.equals("PAGE_COOLER")) {
            setTitle(getString(R.string.cpu_cooler));
        } else if (pageFrom.equals("PAGE_CLEAN")) {
            setTitle(getString(R.string.junk_clean));
        } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
            setTitle(R.string.notification_cleaner);
        } else {
            setTitle(getString(R.string.phone_boost));
        }

        // Notification clean skips the entrance animation: loadAd(true) takes the non-cooler
        // branch and calls showContent(0) immediately, so runCompleteAnimation never runs for that
        // page.
        if (pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
            loadAd(true);
        } else {
            AnimatorSet rocketAnimator = new AnimatorSet();
            // The rocket and its tail rise from rocketTranslation pixels to 0 while fading in, and
            // each star turns once (the first clockwise, the others anticlockwise) while dropping
            // from minus starTranslation.
            ObjectAnimator rocketTranslation1 = ObjectAnimator.ofFloat(rocketImage, "translationY", new float[]{rocketTranslation, 0.0F});
            ObjectAnimator rocketTranslation2 = ObjectAnimator.ofFloat(rocketTail, "translationY", new float[]{rocketTranslation, 0.0F});
            ObjectAnimator rocketTranslation3 = ObjectAnimator.ofFloat(rocketImage, "alpha", new float[]{0.0F, 1.0F});
            ObjectAnimator rocketTranslation4 = ObjectAnimator.ofFloat(rocketTail, "alpha", new float[]{0.0F, 1.0F});
            AnimatorSet star1Anim = createStarAnimator(star1Image, true);
            AnimatorSet star2Anim = createStarAnimator(star2Image, false);
            AnimatorSet star3Anim = createStarAnimator(star3Image, false);

            // The tail is made visible only for home and boost, so the clean broom and the cooler
            // snowflake appear without it; once the entrance ends, the info text, endless star
            // spins and slow rocket drift start together.
            rocketAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    rocketImage.setVisibility(View.VISIBLE);
                    star1Image.setVisibility(View.VISIBLE);
                    star2Image.setVisibility(View.VISIBLE);
                    star3Image.setVisibility(View.VISIBLE);
                    if (pageFrom.equalsIgnoreCase("PAGE_HOME")
                            || pageFrom.equalsIgnoreCase("PAGE_BOOST")) {
                        rocketTail.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runCompleteAnimation();
                    startRocketSpins();
                    startRocketFloat();
                }
            });

            rocketAnimator.playTogether(rocketTranslation1, rocketTranslation3, rocketTranslation2, rocketTranslation4, star1Anim, star2Anim, star3Anim);
            // The set's 1000 ms duration and quart-decelerate interpolator are applied to every
            // child, the star sets included, replacing the values given in createStarAnimator.
            rocketAnimator.setDuration(1000);
            rocketAnimator.setInterpolator(new QuartDecelerateInterpolator());
            rocketAnimator.start();
        }

        // 更新评价界面状态
        if (totalBoostedMemory > 0 && !pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            RatingUpdateDialogs.create(this);
            // 记录清理大小
            long sizeToClean = totalBoostedMemory;
            SharedPreferences preferences = getSharedPreferences("sort", MODE_PRIVATE);
            int cleanTimesBefore = preferences.getInt("clean_times", 0);
            if (cleanTimesBefore < 9) {
                SharedPreferences.Editor editor = preferences.edit();
                int timesToSet = cleanTimesBefore + 1;
                editor.putInt("clean_times", timesToSet);
                if (timesToSet == 3 || timesToSet == 8) {
                    editor.putBoolean("show_rating_on_restart_or_exit", true);
                    editor.putLong("show_rating_clean_size", sizeToClean);
                }
                editor.commit();
            }
        }

        // Runs for every page at the end of onCreate, independent of the entrance animation, so
        // the list's ad rows can have ads ready by the time the list appears.
        loadFinishAds();
    }


    // 创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the toolbar with no option items, only the
        // back navigation icon.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back icon closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // 旋转
    private void startSpin(View target, int animationId) {
        // A null view or a non-positive resource id is ignored; an exception while loading the
        // animation is swallowed, leaving the view still.
        if (target == null || animationId <= 0) {
            return;
        }

        try {
            Animation animation = AnimationUtils.loadAnimation(this, animationId);
            // Forces endless repetition whatever the animation resource says; only clearAnimation
            // in showContent stops it.
            animation.setRepeatCount(Animation.INFINITE);
            target.startAnimation(animation);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one star's entrance: a full turn whose sign comes from clockwise (360 or -360
     * degrees) played with a drop from minus starTranslation to 0; the caller's set replaces the
     * 1000 ms duration and linear interpolator set here.
     */
    private AnimatorSet createStarAnimator(View starImage, boolean clockwise) {
        AnimatorSet starAnimator = new AnimatorSet();
        ObjectAnimator rotateObjectAnimator = ObjectAnimator.ofFloat(starImage,
                "rotation", new float[]{0.0F, clockwise ? 360.0F : -360.0F});
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(starImage, "translationY", new float[]{-starTranslation, 0.0F});
        starAnimator.playTogether(rotateObjectAnimator, translateAnimator);

        starAnimator.setInterpolator(new LinearInterpolator());
        starAnimator.setDuration(1000);

        return starAnimator;
    }

    // 显示内容
    final void showContent(int type) {
        // Hides the entrance layout and clears the view animations, which stops the endless spins
        // from startSpin; type 1 slides in the ad view, type 0 shows the function list, and type 2
        // shows the charging promotion inside adLayout1.
        boostCompleteLayout.setVisibility(View.GONE);
        rocketImage.clearAnimation();
        rocketTail.clearAnimation();
        star1Image.clearAnimation();
        star2Image.clearAnimation();
        star3Image.clearAnimation();
        cleanedSize.clearAnimation();
        animationDone = true; // 动画是否完成
        // 广告显示动画
        if (type == 1) {
            // adView must already be set: it is assigned only in the cooler branch of loadAd
            // before showContent(1) can be reached.
            View v = (View) adView;
            AnimationComposer.Builder composer = AnimationComposer.with(YoYoEffect.SlideInUp);
            composer.duration = 600L;
            AnimationComposer.Builder listenerComposer = composer.addListener(animationListener);
            listenerComposer.interpolator = new AccelerateDecelerateInterpolator();
            listenerComposer.playOn(v);
        } else if (type == 0) { // 推荐显示动画
            // Row order is charging, ad placeholder, notification cleaner, large files, ignore
            // list, junk clean, boost, apps locker, then AD2 last, each added only under its own
            // condition. E.g. for PAGE_BOOST with the global switch on, nativeAd null and the apps
            // locker set up with usage access, the list is AD, ignore list, junk clean, AD2: four
            // rows.
            List<FunctionEntry> functionEntries = new ArrayList<>();
            if (!SettingsPrefs.isGlobalSwitchOn(HorseBtF.this)) {
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_CHARGING,
                        R.drawable.ic_guide_charge, R.string.charge_function_entry_title,
                        R.string.charge_function_entry_summary, R.string.enable,
                        R.color.boost_finish_entry_battery_image_bg, Boolean.valueOf(true), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsPrefs.setGlobalSwitch(
                                HorseBtF.this.getApplicationContext(), true);
                        startActivity(new Intent(HorseBtF.this, SheepSet.class));
                        finish();
                    }
                }));
            }

            // The placeholder row is added only while no ad has been registered yet, so a second
            // call to showContent(0) does not add another one.
            if (nativeAd == null) {
                FunctionEntry functionEntry = new FunctionEntry();
                functionEntry.type = FunctionEntry.ENTRY_TYPE_AD;
                functionEntries.add(functionEntry);
            }

            // The notification-cleaner row needs API level 18, where notification listeners were
            // introduced, and is offered when either the listener or quiet notifications are off.
            if (pageFrom.equals("PAGE_CLEAN") && Build.VERSION.SDK_INT >= 18) {
                if (!NotificationUtils.isNotificationListenerEnabled(HorseBtF.this) || !NotificationUtils.isQuietNotificationsEnabled(HorseBtF.this)) {
                    functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_NOTIFICATION_CLEAN,
                            R.drawable.ic_guide_notification_cleaner, R.string.notification_cleaner,
                            R.string.junk_notifications_lagging_device, R.string.clean_now_count_time,
                            R.color.boost_finish_entry_ignore_list_image_bg, Boolean.valueOf(true), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HorseBtF.this,
                                    TigerGd.class);
                            startActivity(intent);
                            finish();
                        }
                    }));
                }
            }

            if (pageFrom.equals("PAGE_CLEAN")) { // 大文件
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_LARGE_FILE,
                        R.drawable.ic_guide_large_file, R.string.large_files,
                        R.string.large_file_function_entry_summary, R.string.clean,
                        R.color.boost_finish_entry_ignore_list_image_bg,Boolean.valueOf(false), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HorseBtF.this,
                                FoxLF.class);
                        startActivity(intent);
                        finish();
                    }
                }));
            }

            if (pageFrom.equals("PAGE_BOOST") || pageFrom.equals("PAGE_HOME")) { // 白名单
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_IGNORE_LIST,
                        R.drawable.ic_guide_ignore_list, R.string.ignore_list_function_entry_title,
                        R.string.ignore_list_function_entry_summary, R.string.add,
                        R.color.boost_finish_entry_ignore_list_image_bg,Boolean.valueOf(false), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BearSMg.startIgnoreList(HorseBtF.this);
                        finish();
                    }
                }));
            }

            if (!pageFrom.equals("PAGE_CLEAN")) {
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_CLEAN,
                        R.drawable.ic_guide_junk_clean, R.string.clean_function_entry_title, R.string.clean_function_entry_summary,
                        R.string.clean, R.color.boost_finish_entry_clean_image_bg,Boolean.valueOf(false), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HorseBtF.this, HorseJC.class));
                        finish();
                    }
                }));
            }

            if (!(pageFrom.equals("PAGE_BOOST") || pageFrom.equals("PAGE_HOME"))) {
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_BOOST,
                        R.drawable.ic_guide_booster, R.string.boost_function_entry_title,
                        R.string.boost_function_entry_summary, R.string.boost,
                        R.color.boost_finish_entry_clean_image_bg,Boolean.valueOf(false), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HorseBtF.this, HorseBt.class));
                        finish();
                    }
                }));
            }

            SharedPreferences preferences = getSharedPreferences("CleanMyPhone", 0);
            boolean appsLockerFirstEnter = preferences.getBoolean("apps_locker_initialized", false);
            // The apps-locker row is hidden only when both the locker has been initialized and
            // usage-stats access is granted; it carries the default app packages so the adapter
            // can draw their icons.
            if (!(appsLockerFirstEnter && UsageAccessUtils.hasUsageStatsPermission(this))) {
                functionEntries.add(new FunctionEntry(FunctionEntry.ENTRY_TYPE_APPS_LOCKER,
                        R.drawable.ic_guide_apps_locker, R.string.apps_locker_function_entry_title,
                        R.string.apps_locker_function_entry_summary, R.string.lock,
                        R.color.boost_finish_entry_ignore_list_image_bg,Boolean.valueOf(false), com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getDefaultAppPackages(HorseBtF.this),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BearSMg.startAppsLocker(HorseBtF.this, false);
                                finish();
                            }
                        }));
            }

            // The AD2 row is always appended last and is filled by adLoader inside
            // FunctionAdapter.
            FunctionEntry functionEntry = new FunctionEntry();
            functionEntry.type = FunctionEntry.ENTRY_TYPE_AD2;
            functionEntries.add(functionEntry);
            entries = functionEntries;
            completeLayout.setVisibility(View.VISIBLE);
            // 清理大小
            if (totalBoostedMemory > 0) {
                if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                    if (totalBoostedMemory == 1) {
                        AppUtils.highlightText(this, filesSizeView, 1, "1", getString(R.string.bottom_sheet_list_title1), R.color.theme_color_accent);
                    } else {
                        AppUtils.highlightText(this, filesSizeView, 1, "" + totalBoostedMemory, getString(R.string.bottom_sheet_list_title2, String.valueOf(totalBoostedMemory)), R.color.theme_color_accent);
                    }
                    tipText.setText(R.string.cleaned);
                } else {
                    String[] memorySizeArray = AppUtils.splitSizeParts(totalBoostedMemory);
                    String memSize = memorySizeArray[0] + " " + memorySizeArray[1];
                    AppUtils.highlightText(this,
                            filesSizeView, 1,
                            memorySizeArray[0], memSize,
                            R.color.theme_color_accent);
                    tipText.setText(R.string.released);
                }
            } else {
                // With nothing measured the size line is hidden and the tip may wrap to two lines
                // to fit the longer page-specific message.
                filesSizeView.setVisibility(View.GONE);
                tipText.setMaxLines(2);

                if (pageFrom.equals("PAGE_COOLER")) {
                    tipText.setText(R.string.cooling_completed);
                } else if (pageFrom.equals("PAGE_CLEAN")) {
                    tipText.setText(R.string.junk_files_cleaned);
                } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                    tipText.setText(R.string.all_cleaned);
                } else {
                    tipText.setText(R.string.process_clean_done_title2);
                }
            }

            // 布局重新计算
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) completeLayout.getLayoutParams();
            // The status bar height is looked up by name in the platform resources; if no such
            // resource exists the id is 0 and the height stays 0.
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // The header gets whatever height remains below the action bar after the rows, an 8dp
            // margin and the status bar, but never less than guide_file_translation_distance. E.g.
            // with a 1920 px screen, 168 px bar, four 216 px rows, 24 px margin and 72 px status
            // bar: 1920 - 168 - 864 - 24 - 72 = 792 px.
            int totalPadding = screenHeight
                    - getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                    - entries.size() * getResources().getDimensionPixelSize(R.dimen.boost_finish_entry_item_height)
                    - getResources().getDimensionPixelSize(R.dimen.margin_8)
                    - statusBarHeight;

            totalPadding = totalPadding < getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance)
                    ? getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance) : totalPadding;
            layoutParams.height = totalPadding;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            completeLayout.setLayoutParams(layoutParams);
            f.a.d_2.a(completeList).a(headerContainer).b().a();
            // The header fades in over one second, and showFunctionList is started as the fade
            // begins so the list slides in at the same time.
            AnimationComposer.Builder fadeComposer = AnimationComposer.with(YoYoEffect.FadeIn);
            fadeComposer.duration = 1000L;
            fadeComposer.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            showFunctionList();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                    })
                    .playOn(completeLayout);
        } else if (type == 2 && adLayout1 != null) {
            adLayout1.inflateLayout();
            adLayout1.setViews(getResources().getColor(R.color.theme_color_primary));
            adLayout1.setVisibility(View.VISIBLE);
            adFlagImage.setVisibility(View.GONE);

            RelativeLayout rootLayout = (RelativeLayout) adLayout1.findViewById(R.id.root_layout);
            ImageView firstImage = (ImageView) adLayout1.findViewById(R.id.image1);
            ImageView secondImage = (ImageView) adLayout1.findViewById(R.id.image2);
            ImageView adIcon = (ImageView) adLayout1.findViewById(R.id.ad_icon);
            TextView title = (TextView) adLayout1.findViewById(R.id.title);
            TextView summary = (TextView) adLayout1.findViewById(R.id.summary);
            RobotoTextView button = (RobotoTextView) adLayout1.findViewById(R.id.ad_open);
            ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) adLayout1.findViewById(R.id.ad_open_layout);
            // The shimmer is reset before the custom alpha, dropoff and tilt are applied, so
            // earlier settings on the view do not carry over.
            shimmerLayout.resetDefaults();
            shimmerLayout.setBaseAlpha(0.8f);
            shimmerLayout.setDropoff(0.1f);
            shimmerLayout.setTilt(45.0f);

            shimmerLayout.startShimmer();

            firstImage.setImageResource(R.drawable.ic_finish_page_ad_charge);
            secondImage.setImageResource(R.drawable.ic_finish_page_ad_charge);
            adIcon.setImageResource(R.drawable.ic_finish_page_ad_charge_circle);

            title.setText(R.string.smart_lock);

            summary.setText(R.string.finish_ad_page_charge_summary);

            button.setText(R.string.ok);
            rootLayout.setBackgroundResource(R.color.theme_color_primary);
            button.setBackgroundResource(R.drawable.guide_start_btn_bg);
            button.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
            // Tapping the promotion turns the global charging switch on, confirms with a toast,
            // closes the screen and posts the tutorial-completion event.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsPrefs.setGlobalSwitch(HorseBtF.this.getApplicationContext(), true);
                    Toast.makeText(HorseBtF.this, getString(R.string.enabled_successfully), Toast.LENGTH_SHORT).show();
                    finish();
                    EventBus.getDefault().post(new EventMessage("fb_mobile_tutorial_completion"));
                }
            });

            AnimationComposer.Builder slideComposer = AnimationComposer.with(YoYoEffect.SlideInUp);
            slideComposer.duration = 600L;
            slideComposer.interpolator = new AccelerateDecelerateInterpolator();
            slideComposer.playOn(adLayout1);
        }
    }

    private void showFunctionList() {
        // The work is posted to a Handler on the calling thread's looper so it runs after the
        // current fade-in frame. The adapter is created only when the slide-in starts; until then
        // the ad callbacks see adapter as null and skip notifyDataSetChanged.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(HorseBtF.this, R.anim.slide_in_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        adapter = new FunctionAdapter(entries);
                        completeList.setAdapter(adapter);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                completeList.startAnimation(animation);
                completeList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startRocketSpins() {
        // The first star spins one way and the other two the opposite way, matching the directions
        // given in createStarAnimator.
        startSpin(star1Image, R.anim.snow_rotate_anim);
        startSpin(star2Image, R.anim.snow_rotate_reverse_anim);
        startSpin(star3Image, R.anim.snow_rotate_reverse_anim);
    }

    private void startRocketFloat() {
        // The rocket and its tail drift 50 px up together over four seconds, once, with no repeat.
        AnimatorSet rocketAnimator = new AnimatorSet();
        ObjectAnimator rocketFly = ObjectAnimator.ofFloat(rocketImage, "translationY", new float[]{0.0F, -50.0F});
        ObjectAnimator rocketTailFly = ObjectAnimator.ofFloat(rocketTail, "translationY", new float[]{0.0F, -50.0F});

        rocketAnimator.playTogether(rocketFly, rocketTailFly);
        rocketAnimator.setDuration(4000);
        rocketAnimator.setInterpolator(new LinearInterpolator());
        rocketAnimator.start();
    }

    private void runCompleteAnimation() {
        // The summary text defaults to released for pages not listed; the cooler gets the waiting
        // tip, used later with the 60s figure.
        int resId = R.string.released;
        if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            resId = R.string.released;
        } else if (pageFrom.equalsIgnoreCase("PAGE_CLEAN")) {
            resId = R.string.cleaned;
        } else if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            resId = R.string.cpu_cooler_waiting_tips;
        }

        final int finalResId = resId;
        AnimatorSet infoAppearAnimator = new AnimatorSet();
        ObjectAnimator infoAppearAnimator1 = ObjectAnimator.ofFloat(cleanedSizeInfo, "alpha", new float[]{0.0F, 1.0F});
        infoAppearAnimator1.setDuration(600);
        infoAppearAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());

        if (totalBoostedMemory > 0) {
            cleanedInfoSummary.setText(resId);
            // 数字变化
            ValueAnimator size = new ValueAnimator();
            size.setObjectValues(new Object[]{Integer.valueOf(0), Integer.valueOf(100)});
            size.setDuration(1500);
            size.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    long sizeValue = progress * totalBoostedMemory / 100;

                    String[] size = AppUtils.splitSizeParts(sizeValue);
                    String videoSize = size[0] + size[1];
                    AppUtils.highlightText(HorseBtF.this, cleanedSize, 1, size[0], videoSize, R.color.theme_color_accent);
                }
            });

            infoAppearAnimator.playTogether(infoAppearAnimator1, size);
        } else {
            infoAppearAnimator.playTogether(new Animator[]{infoAppearAnimator1});
        }

        infoAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                cleanedSizeInfo.setVisibility(View.VISIBLE);
                if (totalBoostedMemory > 0) {
                    String[] size = AppUtils.splitSizeParts(totalBoostedMemory);
                    String videoSize = size[0] + size[1];
                    AppUtils.highlightText(HorseBtF.this, cleanedSize, 1, size[0], videoSize, R.color.theme_color_accent);
                } else if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
                    if (directFinish) {
                        cleanedSize.setVisibility(View.GONE);
                        cleanedInfoSummary.setText(R.string.cooling_completed);
                    } else {
                        cleanedSize.setVisibility(View.VISIBLE);
                        cleanedInfoSummary.setText(finalResId);
                        // Shows the cooler's waiting figure of 60s with the 60 highlighted, paired
                        // with the waiting-tip summary.
                        AppUtils.highlightText(HorseBtF.this, cleanedSize, 1, "60", "60s", R.color.theme_color_accent);
                    }
                } else if (pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
                    finishDirectly = true;
                    if (finishDirectly) {
                        cleanedSize.setVisibility(View.GONE);
                        cleanedInfoSummary.setText(R.string.all_cleaned);
                    }
                } else {
                    int infoResId = pageFrom.equalsIgnoreCase("PAGE_CLEAN")
                            ? R.string.junk_files_cleaned : R.string.process_clean_done_title2;
                    cleanedSize.setVisibility(View.GONE);
                    cleanedInfoSummary.setText(infoResId);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                loadAd(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean chargingShown = false;
                        if (!SettingsPrefs.isGlobalSwitchOn(HorseBtF.this)) {
                            AdManager triggerManager = AdManager.get(HorseBtF.this);
                            ChargingFinishStrategy strategy = triggerManager.getTrigger(ChargingFinishStrategy.class);
                            if (strategy != null) {
                                boolean show = triggerManager.shouldTrigger(strategy, null);
                                if (show) {
                                    // Marking the strategy as triggered is what lets AdManager
                                    // limit later displays of the charging promotion.
                                    strategy.markTriggered();
                                    chargingShown = true;
                                }
                            }
                        }
                        if (chargingShown) {
                            showContent(2); // 充电页面
                        } else if (AppUtils.shouldShowNotificationAd(HorseBtF.this)) {
                            startActivity(new Intent(HorseBtF.this, TigerGd.class));
                            // The guide trigger is marked right after starting TigerGd, and this
                            // screen finishes so the guide replaces it.
                            AdManager.get(HorseBtF.this).getTrigger(NotifyCleanerGuideTrigger.class).markTriggered(); // 通知栏清理
                            finish();
                        } else if (adShown) {
                            showContent(1);
                        } else {
                            showContent(0);
                        }
                    }
                }, 1000);
            }
        });

        infoAppearAnimator.start();
    }

    public final void loadAd(final boolean usePendingAd) {
        // The cooler draws its ad into adLayout11 with placement 29; every other page asks
        // placement 1 to show an ad without a host view. usePendingAd is true only on the
        // notification-clean path, where no animation will call showContent later.
        if ("PAGE_COOLER".equalsIgnoreCase(pageFrom)) {
            if (adLayout11 == null) {
                return;
            }
            adLayout11.inflateLayout(); // 引入布局文件
            adLoadTask = new AdLoadTask(this, 29,
            new AdLoadTask.AdLoadListener() {
                @Override
                public void onLoadSkipped() { }

                @Override
                public void onAdLoaded(AdAdapter adItem) {
                    if (adItem != null) {
                        // Ad type 1 is shown without a host view and type 2 is drawn into
                        // adLayout11 with only the action view clickable; any other type, or a
                        // show that returns false, returns before the display is recorded.
                        if (adItem.adType == 1) {
                            AdLoader nativeAdLoader = new AdLoader(getApplicationContext(), 29);
                            boolean updated = nativeAdLoader.show(null, null, null);
                            if (!updated) {
                                return;
                            }
                        } else if (adItem.adType == 2) {
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adLayout11.findViewById(R.id.whirl_ad_action));
                            adView = adLayout11;
                            AdLoader nativeAdLoader = new AdLoader(getApplicationContext(), 29);
                            adShown = nativeAdLoader.show(adLayout11, clickableViews, null);
                            if (!adShown) {
                                return;
                            }

                            ((ViewGroup) adView).setVisibility(View.VISIBLE);
                            if (adLayout11 != null && adCloseButton != null) {
                                adCloseButton.setVisibility(View.VISIBLE);
                            }
                            if (usePendingAd) {
                                showContent(1);
                            }
                        } else {
                            return;
                        }

                        // The display is recorded only after a successful show of type 1 or 2.
                        DialogShowRecord.recordShow(getApplicationContext(), 29);
                    }
                }
            }, false);
            adLoadTask.execute();
        } else {
            AdLoader nativeAdLoader = new AdLoader(getApplicationContext(), 1);
            // The listener only reports completion: when the finished adapter is a Facebook
            // interstitial, an analytics event is posted on the EventBus.
            nativeAdLoader.show(null, null, new AdAdapter.AdListener2() {
                @Override
                public void onAdFinished(AdAdapter adapter) {
                    if (adapter != null) {
                        if (adapter instanceof FacebookInterstitialAdapter) {
                            EventBus.getDefault().post(new EventMessage("fb_mobile_add_to_wishlist"));
                        }
                    }
                }
            });

            // The list is shown at once instead of waiting for the ad, since the ad is not placed
            // in this screen's views.
            if (usePendingAd) {
                showContent(0);
            }
        }

    }

    /**
     * After the ad slides in, a new layout pass is requested on it.
     */
    private Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ((View) adView).requestLayout();
        }

    };

    @Override
    protected void onDestroy() {
        // pageFrom must still be non-null here. The cooler posts ResetEvent and home or boost post
        // StartEvent for other screens; then slot 36 is released and its listener removed, the
        // list ad loader is destroyed and any pending load task is cancelled.
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            EventBus.getDefault().post(new ResetEvent());
        } else if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            EventBus.getDefault().post(new StartEvent());
        }
        if (adManager != null) {
            adManager.releaseAds(36);
            adManager.removeListener(36, adListener);
        }
        if (adLoader != null) {
            adLoader.destroy();
        }

        if (adLoadTask != null) {
            adLoadTask.cancelLoad();
            adLoadTask = null;
        }
    }

    /**
     * Runs only when shouldShowAd and shouldShowNotificationAd both return false. It is called
     * again on each ad tap from FunctionAdapter, so the listener is removed before it is added to
     * keep one registration; slot 36 feeds the first AD row through adListener and placement 37
     * feeds the AD2 row through adLoader.
     */
    final void loadFinishAds() {
        if (!AppUtils.shouldShowAd(this) && !AppUtils.shouldShowNotificationAd(this)) {
            adManager = AdCache.getInstance(this);
            adManager.removeListener(36, adListener);
            adManager.addListener(36, adListener);
            adManager.fetchAds(36);
            adLoader = new AdLoader(this, 37);
            adLoader.callback = new AdRequestCallback() {
                // Clearing whirlAdShown before refreshing lets the AD2 row bind the newly loaded
                // ad; before the adapter exists the result waits in adLoader until the row first
                // binds.
                private void refreshAdapter() {
                    if (adapter != null) {
                        whirlAdShown = false;
                        adapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onAdReady(AdResult loadedAd) {
                    refreshAdapter();
                }

                @Override
                public void onAdLoaded(AdAdapter adItem) {
                    refreshAdapter();
                }

                @Override
                public void onEvent(int event, String key, String param) {

                }

                @Override
                public void show() {

                }

                @Override
                public void pause() {

                }

                @Override
                public void destroy() {

                }
            };
            adLoader.load();
        }
    }

    /**
     * Both callbacks expect slot 36 to hold a FacebookAd and take its next ad into
     * pendingNativeAd. Clearing nativeAdPending then lets the row at position 0 rebind; before the
     * adapter exists the ad simply waits for that first bind.
     */
    CacheListener adListener = new CacheListener() { // 广告回调
        @Override
        public void onAdResponse(AdResponse adResponse) {

        }

        @Override
        public void onAdLoaded(AbstractAd ad) {
            pendingNativeAd = ((FacebookAd) ad).pollAd();
            if (adapter != null) {
                nativeAdPending = false;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdUpdated(AbstractAd ad) {
            pendingNativeAd = ((FacebookAd) ad).pollAd();
            if (adapter != null) {
                nativeAdPending = false;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdFailed() {

        }
    };

    /**
     * 广告点击效果记录
     */
    private void recordAdClick() {
        // The target decides openType: 1 when it starts with http (which also covers https), 2
        // when it is empty or anything else. E.g. an https link gives 1 and a plain package name
        // gives 2.
        String target = AdUtils.getAdTarget(nativeAd);
        ClickLog logEntry = new ClickLog();
        logEntry.type = 1;
        logEntry.adKey = adKey;
        logEntry.viewId = adViewId;
        logEntry.target = target;
        logEntry.openType = TextUtils.isEmpty(target)
                || !(target.startsWith("http") || target.startsWith("https"))
                ? 2
                : 1;
        logEntry.callToAction = nativeAd.getAdCallToAction();

        // The log entry is sent by a separately started ClickLogThread, so recordAdClick does not
        // wait for it.
        ClickLogThread clickLogThread = new ClickLogThread(this, logEntry);
        clickLogThread.start();

        ClickDatabase db = ClickDatabase.get(this);
        int currentAdViewId = adViewId;
        String key = adKey;
        // quotes in the package are doubled so it stays a single SQL literal
        String where = "pkg='" + String.valueOf(target).replace("'", "''") + "'";
        // 删除重复的点击记录
        db.delete(where);
        ContentValues values = new ContentValues();
        values.put("view_id", Integer.valueOf(currentAdViewId));
        values.put("position", Integer.valueOf(1));
        values.put("ad_key", key);
        values.put("pkg", target);
        values.put("click_time", Long.valueOf(System.currentTimeMillis() / 1000L));
        // 新增点击记录
        db.insert(values);
    }

    /**
     * Holds its own copy of the entries; a null list leaves it empty. Ad rows reuse convertView,
     * while function rows inflate a new view every time.
     */
    final class FunctionAdapter extends BaseAdapter { // 列表类
        private List<FunctionEntry> items = new ArrayList<>();

        public FunctionAdapter(List<FunctionEntry> list) {
            if (list == null) {
                return;
            }

            if (items.size() > 0) {
                items.clear();
            }

            items.addAll(list);
            FunctionAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // AD rows report view type 1 and AD2 rows type 2; everything else gets the BaseAdapter
            // default 0, which is why getViewTypeCount returns 3.
            FunctionEntry entry = (FunctionEntry) getItem(position);
            if (entry != null && entry.type == FunctionEntry.ENTRY_TYPE_AD) {
                return 1;
            } else if (entry != null && entry.type == FunctionEntry.ENTRY_TYPE_AD2) {
                return 2;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for an empty list; a position outside a non-empty list throws from
            // List.get.
            return items != null && items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionEntry entry = (FunctionEntry) getItem(position);
            View item = convertView;
            if (entry != null) {
                // Function rows are inflated fresh each time, so a recycled ad view is never
                // reused as a function row.
                if (entry.type != FunctionEntry.ENTRY_TYPE_AD && entry.type != FunctionEntry.ENTRY_TYPE_AD2) {

                    item = inflater.inflate(R.layout.boost_finish_entry_item_layout, parent, false);

                    View blankView = item.findViewById(R.id.blank_view);
                    View imageLayout = item.findViewById(R.id.image_layout);
                    ImageView imageView = (ImageView) item.findViewById(R.id.default_func_entry_icon);
                    TextView titleTv = (TextView) item.findViewById(R.id.default_func_entry_title);
                    TextView summaryTv = (TextView) item.findViewById(R.id.default_func_entry_summery);
                    TextView actionTv = (TextView) item.findViewById(R.id.open_function_btn);
                    imageLayout.setBackgroundColor(entry.backgroundColor);
                    imageView.setImageResource(entry.iconRes);
                    titleTv.setText(entry.title);
                    actionTv.setText(entry.buttonText);
                    // The blank spacer is visible only on the first row.
                    blankView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    summaryTv.setText(entry.summary);

                    if (entry.type == FunctionEntry.ENTRY_TYPE_APPS_LOCKER
                            && entry.appPackages != null && entry.appPackages.size() > 0) {
                        item.findViewById(R.id.app_icons).setVisibility(View.VISIBLE);
                        // At most four icons are filled, counting i from 1 and stopping at 5. The
                        // set is a HashSet, so which four of, say, six packages are shown follows
                        // its iteration order.
                        int i = 1;
                        for (String packageName : entry.appPackages) {
                            if (i >= 5) {
                                break;
                            }

                            int idRes = 0;
                            switch (i) {
                                case 1:
                                    idRes = R.id.app_icon_1;
                                    break;
                                case 2:
                                    idRes = R.id.app_icon_2;
                                    break;
                                case 3:
                                    idRes = R.id.app_icon_3;
                                    break;
                                default:
                                    idRes = R.id.app_icon_4;
                                    break;
                            }

                            ImageView appIcon = (ImageView) item.findViewById(idRes);
                            String uri = "pkg://" + packageName;
                            Picasso.with(HorseBtF.this).load(uri).into(appIcon, null);
                            i++;
                        }
                    } else {
                        item.findViewById(R.id.app_icons).setVisibility(View.GONE);
                    }
                    item.setOnClickListener(entry.clickListener);
                } else {
                    if (entry.type == FunctionEntry.ENTRY_TYPE_AD) {
                        if (item == null) {
                            item = inflater.inflate(R.layout.boost_finish_function_item_ad, parent, false);
                        }
                        NativeAd nativeAd = null;

                        // Only the row at position 0 receives pendingNativeAd. E.g. when the
                        // charging row comes first the AD placeholder sits at position 1, gets no
                        // ad, and its container is hidden while whirlAdShown is false.
                        if (position == 0) {
                            nativeAd = HorseBtF.this.pendingNativeAd;
                        }

                        if ((position == 0 && !HorseBtF.this.nativeAdPending)
                                || (position > 0 && !HorseBtF.this.whirlAdShown)) {
                            ViewGroup container = (ViewGroup) item.findViewById(R.id.container);
                            ImageView adIcon = (ImageView) item.findViewById(R.id.whirl_ad_icon);
                            TextView adTitle = (TextView) item.findViewById(R.id.whirl_ad_title);
                            TextView adDesc = (TextView) item.findViewById(R.id.whirl_ad_desc);
                            TextView adAction = (TextView) item.findViewById(R.id.whirl_ad_action);
                            LinearLayout adChoiceContainer = (LinearLayout) item.findViewById(R.id.whirl_ad_choice_container);
                            // The AdChoices view is removed first so a rebound row does not
                            // collect a second one.
                            adChoiceContainer.removeAllViews();
                            if (nativeAd != null) {
                                container.setVisibility(View.VISIBLE); //首先使其显示
                                Picasso.with(HorseBtF.this).load(nativeAd.getAdIcon().getUrl()).into(adIcon, null);
                                adTitle.setText(nativeAd.getAdTitle());
                                adDesc.setText(nativeAd.getAdBody());
                                adAction.setText(nativeAd.getAdCallToAction());
                                adChoiceContainer.addView(new AdChoicesView(HorseBtF.this, nativeAd, true));

                                // Unregistering before registering detaches the ad from the views
                                // of any earlier bind before the new container and action button
                                // take its clicks.
                                nativeAd.unregisterView();
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(adAction);
                                if (position == 0) {
                                    nativeAdPending = true;
                                } else {
                                    whirlAdShown = true;
                                }
                                nativeAd.registerViewForInteraction(container, clickableViews);
                                HorseBtF.this.nativeAd = nativeAd;
                                // A finished touch on the ad calls loadFinishAds to fetch the next
                                // one; returning false leaves the event to the ad's own click
                                // handling.
                                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            loadFinishAds();
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                container.setVisibility(View.GONE);
                            }
                        }
                    } else if (entry.type == FunctionEntry.ENTRY_TYPE_AD2) {

                        if (item == null) {
                            item = inflater.inflate(R.layout.boost_finish_function_item_ad, parent, false);
                        }

                        // The AD2 row is filled by adLoader at most once per refresh; when it
                        // cannot show, its container is hidden, and when adLoader is null the row
                        // stays as inflated.
                        ViewGroup container = (ViewGroup) item.findViewById(R.id.container);

                        if (adLoader != null && !HorseBtF.this.whirlAdShown) {
                            boolean shown = adLoader.show(container, null, null);
                            if (shown) {
                                container.setVisibility(View.VISIBLE);
                                whirlAdShown = true;
                            } else {
                                container.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            return item;
        }
    }

    /**
     * Rows for the completion list: type picks the row kind, and the text and color fields are
     * resolved from resource ids when the entry is built.
     */
    final class FunctionEntry { // 列表类
        // 列表属性
        public static final int ENTRY_TYPE_AD = 9;
        public static final int ENTRY_TYPE_CHARGING = 0;
        public static final int ENTRY_TYPE_IGNORE_LIST = 2;
        public static final int ENTRY_TYPE_CLEAN = 0;
        public static final int ENTRY_TYPE_BOOST = 3;
        public static final int ENTRY_TYPE_NOTIFICATION_CLEAN = 8;
        public static final int ENTRY_TYPE_LARGE_FILE = 4;
        public static final int ENTRY_TYPE_APPS_LOCKER = 6;
        public static final int ENTRY_TYPE_AD2 = 10;
        /**
         * FunctionAdapter checks only ENTRY_TYPE_AD, ENTRY_TYPE_AD2 and ENTRY_TYPE_APPS_LOCKER;
         * every other value is drawn as an ordinary function row.
         */
        public int type;
        //图标
        public int iconRes;
        //标题
        public String title;
        //描述
        public String summary;
        //按钮
        public String buttonText;
        //按钮监听
        public View.OnClickListener clickListener;
        //背景色
        public int backgroundColor;
        //此项app包名
        public HashSet<String> appPackages = new HashSet<>();
        //是否高亮
        public boolean highlighted = false;

        /**
         * Used for the ad placeholder rows, whose text fields stay null because getView never
         * reads them for ad types.
         */
        FunctionEntry() {

        }

        FunctionEntry(int _type, int _iconRes, int _titleRes, int _summaryRes,
                      int _buttonTextRes, int _bgColor,Boolean _highlighted, HashSet _appPackages,
                      View.OnClickListener _clickListener) {
            type = _type;
            iconRes = _iconRes;
            // Strings and the background color are resolved through the activity's resources when
            // the entry is built, so the adapter only sets ready values.
            title = getResources().getString(_titleRes);
            summary = getResources().getString(_summaryRes);
            buttonText = getResources().getString(_buttonTextRes);
            clickListener = _clickListener;
            backgroundColor = getResources().getColor(_bgColor);
            // The passed set replaces the default empty one and may be null; getView checks for
            // null before drawing icons.
            appPackages = _appPackages;
            highlighted = _highlighted;
        }
    }
}
