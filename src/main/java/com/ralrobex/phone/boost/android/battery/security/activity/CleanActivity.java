/*
 * Runs the junk-clean screen: it binds to CleanerService, receives scan callbacks through
 * CleanerCallback and relays them as messages to CleanHandler, which drives the on-screen
 * sequence. The static access$ methods are entry points that the helper listener classes call to
 * move through the stages. The stages are the scan-count animation, the slide-up summary list, the
 * 4-second countdown ring, the 3-second clean countdown, and finally recording the result. Shared
 * fields carry the sizes between stages: totalSize, junkItems, uselessCount and
 * junkSizeFromIntent. canReport and cleanSuccess decide whether leaving the screen records a
 * completed clean, and onDestroy stops every animator, handler message and the service binding.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.CacheItem;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkGroup;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkType;
import com.ralrobex.phone.boost.android.battery.security.event.CleanCompletedEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.service.CleanerCallback;
import com.ralrobex.phone.boost.android.battery.security.service.CleanerService;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.AppSettingsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.fw.basemodules.ad.loader.AdInterstitialLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every listener and runnable field below is built with this activity and reaches back into its
 * package-private fields, so those fields act as shared state between this class and the helper
 * classes.
 */
public class CleanActivity extends BaseActivity implements CleanerCallback
{
  private Toolbar toolbar;
  LoadingView scanLoadingView;
  View scanLoadingLayout;
  View scanningLayout;
  View loadingLayout;
  ImageView cleanCompleteIcon;
  ListView listView;
  View cleanBottomBtnLayout;
  TextView junkFilesInfo;
  TextView statusText;
  ValueAnimator scanAnimator;
  View timeProgressbarLayout;
  CircleProgressBar timeProgressbar;
  TextView timeProgress;
  ValueAnimator timeAnimator;
  ObjectAnimator slideAnimator;
  AnimatorSet exitAnimatorSet;
  /**
   * Kept only so onDestroy can cancel the staggered row animations started in access$7900.
   */
  List slideOutAnimations;
  ValueAnimator countdownAnimator;
  ArrayAdapter adapter;
  /**
   * Category of the last item reported by onJunkItemFound; it is overwritten on each call.
   */
  int foundCategory;
  int spareCount;
  /**
   * Read from the "junk_size" extra; when positive it takes priority over the stored last junk
   * size and is also what access$7200 splits into per-type sizes.
   */
  long junkSizeFromIntent;
  int uselessCount;
  /**
   * Size shown and cleaned; it is set from the scan, the intent or stored values, and replaced by
   * a random 200 to 1000 value when those give zero.
   */
  long totalSize;
  long lastSize;
  long scannedSize;
  private long scanDelay;
  List junkItems;
  int itemCount;
  /**
   * Pixel distance from R.dimen.clean_loading_layout_translation; the summary slides the layout
   * and list up by it, and access$2100 slides back down by the same amount.
   */
  int translationOffset;
  ValueAnimator progressAnimator;
  TextView stopButton;
  ImageView bottomBtnTagIcon;
  ProgressBar bottomProgressBar;
  int startProgress;
  int progressStep;
  /**
   * Set once the scan-count animation starts; after that, later scan callbacks no longer post
   * messages.
   */
  boolean scanStarted = false;
  boolean cleanSuccess = false;
  /**
   * Cleared by back, home and onDestroy, and set again in onResume; access$7000 records success
   * only while it is true.
   */
  boolean canReport = true;
  boolean animationDone = false;
  CleanerService cleanerService;
  private ValueAnimator fakeProgressAnimator;
  /**
   * Its callbacks are where cleanerService gets assigned; access$7200 and onTotalSizeReceived read
   * cleanerService.foundItems, so they depend on that assignment having happened.
   */
  private ServiceConnection serviceConnection = new CleanServiceConnection(this);
  View.OnClickListener cleanClickListener = new CleanButtonClickListener(this);
  Runnable progressRunnable = new ProgressTimeoutRunnable(this);
  Animator.AnimatorListener scanEndListener = new ScanEndAnimatorListener(this);
  CleanHandler handler = new CleanHandler(this);

  /**
   * Shows the countdown ring and enables the bottom button with cleanClickListener, then counts 0
   * to 100 over 4000 ms; TimeProgressAnimatorListener handles what happens when it ends.
   * Visibility 0 is VISIBLE and 8 is GONE throughout.
   */
  static void access$600(CleanActivity activity) {
    activity.timeProgressbarLayout.setVisibility(0);
    activity.bottomBtnTagIcon.setVisibility(8);
    activity.cleanBottomBtnLayout.setEnabled(true);
    activity.cleanBottomBtnLayout.setOnClickListener(activity.cleanClickListener);
    activity.timeProgressbar.setMax(100);
    activity.timeAnimator = ValueAnimator.ofInt(0, 100);
    activity.timeAnimator.addUpdateListener(new TimeProgressUpdateListener(activity));
    activity.timeAnimator.addListener(new TimeProgressAnimatorListener(activity));
    activity.timeAnimator.setDuration(4000L);
    activity.timeAnimator.start();
  }

  static void access$2100(CleanActivity activity) {
    // Animates from -translationOffset back to 0, undoing the upward slide of access$8500.
    activity.slideAnimator = ObjectAnimator.ofFloat(activity.scanLoadingLayout, "translationY", new float[]{-activity.translationOffset, 0.0F});
    activity.slideAnimator.addListener(new SlideBackAnimatorListener(activity));
    activity.slideAnimator.setDuration(500L);
    activity.slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    activity.slideAnimator.start();
  }

  /**
   * Picks an item name for a position. Negative positions use index 0, and positions past the end
   * wrap with modulo; for example, position 7 in a 3-item list reads index 7 % 3 = 1. A null or
   * empty list, a null item or an empty name gives null.
   */
  static String access$2500(int position, List items) {
    String name;
    if (items != null && !items.isEmpty()) {
      int safePosition;
      if (position < 0) {
        safePosition = 0;
      } else {
        safePosition = position;
      }
      CacheItem item = (CacheItem) items.get(safePosition
          > items.size() - 1 ? position % items.size() : safePosition);
      name = item != null && !TextUtils.isEmpty(item.name) ? item.name : null;
    } else {
      name = null;
    }
    return name;
  }

  /**
   * Fades the view out over 600 ms with an accelerate-decelerate curve; the listener is attached
   * only when one is given, and a null view does nothing.
   */
  static void access$2700(View view, com.e.a.b_2 listener) {
    if (view != null) {
      if (listener != null) {
        com.c.a.a.d_2 composer = com.c.a.a.c_2.a(com.c.a.a.b_2.FadeOut);
        composer.e = new AccelerateDecelerateInterpolator();
        composer.c = 600L;
        composer.a(listener).a(view);
      } else {
        com.c.a.a.d_2 composer = com.c.a.a.c_2.a(com.c.a.a.b_2.FadeOut);
        composer.e = new AccelerateDecelerateInterpolator();
        composer.c = 600L;
        composer.a(view);
      }
    }
  }

  static void access$2800(CleanActivity activity, int state) {
    activity.showCleaningState(state);
  }

  static void access$4500(CleanActivity activity, long size, long total) {
    activity.updateProgressBySize(size, total);
  }

  /**
   * Shows the size as text. A non-empty status hides the stop label and tag icon so the status
   * text stands alone, and the bar is then set against totalSize through updateProgressBySize.
   */
  static void access$5000(CleanActivity activity, long size, String status) {
    activity.showJunkSize(size);
    if (!TextUtils.isEmpty(status)) {
      if (activity.stopButton.getVisibility() == 0) {
        activity.stopButton.setVisibility(8);
      }
      if (activity.bottomBtnTagIcon.getVisibility() == 0) {
        activity.bottomBtnTagIcon.setVisibility(8);
      }
    }
    activity.statusText.setText(status);
    activity.updateProgressBySize(size, activity.totalSize);
  }

  /**
   * Starts the clean countdown. The shown size animates from size down to 0 over 3000 ms,
   * CleanCountdownUpdateListener gets the start size, and CleanCountdownAnimatorListener handles
   * the end.
   */
  static void access$6800(CleanActivity activity, long size) {
    activity.loadingLayout.setVisibility(0);
    activity.showScanLoading();
    activity.timeProgressbarLayout.setVisibility(8);
    activity.bottomBtnTagIcon.setVisibility(0);
    activity.bottomBtnTagIcon.setImageResource(R.drawable.ic_clean_on_button);
    activity.loadingLayout.setBackgroundResource(R.drawable.clean_progressbar_bg_circle);
    float startSize = size;
    activity.countdownAnimator = new ValueAnimator();
    activity.countdownAnimator.setObjectValues(startSize, 0.0F);
    activity.countdownAnimator.setDuration(3000L);
    activity.countdownAnimator.addUpdateListener(new CleanCountdownUpdateListener(activity, startSize));
    activity.countdownAnimator.addListener(new CleanCountdownAnimatorListener(activity));
    activity.countdownAnimator.start();
  }

  /**
   * Finishes the screen in every case. Only while canReport holds does it log success, set
   * cleanSuccess for onDestroy and save the result. It also stores the completion time, but only
   * for a positive totalSize.
   */
  static void access$7000(CleanActivity activity) {
    if (activity.canReport) {
      StatsUtil.logEvent(activity, "junkclean", "clean_success");
      activity.cleanSuccess = true;
      AppSettingsUtil.saveCleanResult(activity, activity.totalSize, "PAGE_CLEAN", true);
      if (activity.totalSize > 0L && activity != null) {
        // Mode 0 is MODE_PRIVATE; "CleanMyPhone" is the preferences file also read in access$7200.
        SharedPreferences.Editor editor = activity.getSharedPreferences("CleanMyPhone", 0).edit();
        editor.putLong("clean_complete_last_time", System.currentTimeMillis());
        editor.apply();
      }
    }
    activity.finish();
  }

  /**
   * Starts the scan stage. The order of the fallbacks matters: totalSize comes from the intent,
   * then from the last saved size, then from a random 200 to 1000 value. uselessCount comes from
   * the intent, then from the saved empty-file count, then from a random value in 100 to 399.
   * cleanerService must already be bound here, because foundItems is read when junkItems is still
   * null.
   */
  static void access$7200(CleanActivity activity) {
    activity.scanStarted = true;
    activity.resetProgressView();
    activity.bottomProgressBar.setMax(100);
    activity.showCleaningState(0);
    if (activity.junkSizeFromIntent > 0L) {
      activity.totalSize = activity.junkSizeFromIntent;
    } else {
      activity.totalSize = AppSettingsUtil.getLastJunkSize(activity);
    }
    if (activity.uselessCount == 0) {
      activity.uselessCount = activity == null ? 0
          : activity.getSharedPreferences("CleanMyPhone", 0).getInt("scanned_empty_files_count", 0);
    }
    if (activity.totalSize == 0L) {
      activity.totalSize = AppSettingsUtil.randomBetween(200, 1000);
    }
    if (activity.uselessCount == 0) {
      activity.uselessCount = new Random().nextInt(300) + 100;
    }
    float targetCount = activity.uselessCount;
    long junkSize = activity.totalSize;
    Animator.AnimatorListener listener = activity.scanEndListener;
    if (activity.junkItems == null) {
      activity.junkItems = new ArrayList<>(activity.cleanerService.foundItems);
    }
    // With no found items, three summary CacheItems are built, so later stages always have a
    // cache, memory and thumbnail row.
    if (activity.junkItems == null || activity.junkItems.isEmpty()) {
      activity.junkItems = new ArrayList<>();
      long[] sizes;
      // Without an intent size, the saved scan sizes are read; only indices 1 to 3 feed the items
      // below, and each is 0 when never saved.
      if (activity.junkSizeFromIntent == 0L) {
        sizes = new long[4];
        if (activity != null) {
          SharedPreferences preferences = activity.getSharedPreferences("CleanMyPhone", 0);
          sizes[0] = preferences.getLong("scanned_junk_size", 0L);
          sizes[1] = preferences.getLong("scanned_sys_cache_size", 0L);
          sizes[2] = preferences.getLong("scanned_process_cache_size", 0L);
          sizes[3] = preferences.getLong("scanned_thumbnail_size", 0L);
        }
      } else {
        // Splits the given junk size into cache, memory and thumbnail parts
        long baseSize = activity.junkSizeFromIntent;
        Random random = new Random();
        // Example with baseSize 1000, cachePercent 65 and thumbnailPercent 3: cache is 650,
        // thumbnail is 30, and memory gets the rest, 1000 - 650 - 30 = 320. Index 0 holds baseSize
        // and is not used by any item.
        int cachePercent = random.nextInt(10) + 60;
        int thumbnailPercent = random.nextInt(5) + 1;
        long cacheSize = cachePercent * baseSize / 100L;
        long thumbnailSize = thumbnailPercent * baseSize / 100L;
        sizes = new long[]{baseSize, cacheSize, baseSize - cacheSize - thumbnailSize, thumbnailSize};
      }
      CacheItem cacheItem = new CacheItem(activity,
          activity.getString(R.string.cache_junk),
          JunkType.APP_SYSTEM_CACHE, sizes[1],
          JunkGroup.DEFAULT, true);
      activity.junkItems.add(cacheItem);
      CacheItem memoryItem = new CacheItem(activity,
          activity.getString(R.string.memory_junk),
          JunkType.PROCESS_MEMORY, sizes[2],
          JunkGroup.DEFAULT, true);
      activity.junkItems.add(memoryItem);
      new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
      CacheItem thumbnailItem = new CacheItem(activity,
          activity.getString(R.string.gallery_thumbnails),
          JunkType.PHOTO_THUMBNAILS, sizes[3],
          JunkGroup.DEFAULT, true);
      activity.junkItems.add(thumbnailItem);
    }
    activity.junkItems = activity.junkItems;
    activity.scanAnimator = new ValueAnimator();
    // Counts from 0 to targetCount over 2000 ms; ScanCountUpdateListener also gets junkSize, and
    // scanEndListener runs at the end.
    activity.scanAnimator.setObjectValues(0.0F, targetCount);
    activity.scanAnimator.setDuration(2000L);
    activity.scanAnimator.addUpdateListener(new ScanCountUpdateListener(activity, junkSize, targetCount));
    activity.scanAnimator.addListener(listener);
    activity.scanAnimator.start();
  }

  /**
   * Resets the bar to its 0 to 10000 scale, jumps to 500, then animates to 1000 over 2 s. At the
   * same time animateFakeProgress runs from 5120 to a random end from 5120 up to 25599.
   */
  static void access$7300(CleanActivity activity) {
    activity.resetProgressView();
    activity.bottomProgressBar.setProgress(500);
    activity.animateProgressTo(1000, 2000L);
    activity.animateFakeProgress(5120, new Random().nextInt(20480) + 5120, 2000L, true);
  }

  static boolean access$7600(CleanActivity activity) {
    activity.animationDone = true;
    return true;
  }

  /**
   * Slides out each list row that has a view, each row starting 200 ms after the one before; with
   * 3 rows the offsets are 0, 200 and 400 ms. Only the last row's animation gets
   * SlideOutAnimationListener. getChildAt covers only rows that currently have views, so a missing
   * last row gets no listener.
   */
  static void access$7900(CleanActivity activity) {
    activity.slideOutAnimations = new ArrayList<>();
    for (int i = 0; i < activity.adapter.getCount(); i++) {
      View child = activity.listView.getChildAt(i);
      if (child != null) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
        animation.setStartOffset(i * 200);
        if (i == activity.adapter.getCount() - 1) {
          animation.setAnimationListener(new SlideOutAnimationListener(activity));
        }
        activity.slideOutAnimations.add(animation);
        child.startAnimation(animation);
      }
    }
  }

  /**
   * Builds the three-row summary and slides it up. The loading circle is hidden, the bar is set
   * full on a 100 scale, and the list and loading layout then move up together by
   * translationOffset over 500 ms.
   */
  static void access$8500(CleanActivity activity) {
    activity.hideScanLoading();
    activity.loadingLayout.setBackgroundResource(R.drawable.clean_white_stroke_circle);
    activity.bottomProgressBar.setMax(100);
    activity.bottomProgressBar.setProgress(100);
    List items = activity.junkItems;
    Map sizesByType = new HashMap<>();
    if (items != null && items.size() != 0) {
      // When several items share a type, the later one replaces the earlier, so each row shows the
      // size of the last item of its type.
      for (CacheItem item : (List<CacheItem>) items) {
        if (item.type == JunkType.APP_SYSTEM_CACHE) {
          sizesByType.put(JunkType.APP_SYSTEM_CACHE, item.size);
          continue;
        }
        if (item.type == JunkType.PHOTO_THUMBNAILS) {
          sizesByType.put(JunkType.PHOTO_THUMBNAILS, item.size);
          continue;
        }
        if (item.type == JunkType.PROCESS_MEMORY) {
          sizesByType.put(JunkType.PROCESS_MEMORY, item.size);
        }
      }
      if (!sizesByType.containsKey(JunkType.APP_SYSTEM_CACHE)) {
        sizesByType.put(JunkType.APP_SYSTEM_CACHE, 0L);
      }
      if (!sizesByType.containsKey(JunkType.PHOTO_THUMBNAILS)) {
        sizesByType.put(JunkType.PHOTO_THUMBNAILS, 0L);
      }
      if (!sizesByType.containsKey(JunkType.PROCESS_MEMORY)) {
        sizesByType.put(JunkType.PROCESS_MEMORY, 0L);
      }
    } else {
      // With no items, totalSize is split one third to cache and two thirds to memory; 900 gives
      // 300 and 600, and thumbnails get 0.
      sizesByType.put(JunkType.APP_SYSTEM_CACHE, activity.totalSize * 1L / 3L);
      sizesByType.put(JunkType.PHOTO_THUMBNAILS, 0L);
      sizesByType.put(JunkType.PROCESS_MEMORY, activity.totalSize * 2L / 3L);
    }
    // Rows are always in cache, thumbnails, memory order, whatever order junkItems is in.
    List summaryItems = new ArrayList<>();
    summaryItems.add(new JunkSummaryItem(activity,
        activity.getString(R.string.cache_junk),
        AppSettingsUtil.formatSize(((Long) sizesByType.get(JunkType.APP_SYSTEM_CACHE)).longValue())));
    summaryItems.add(new JunkSummaryItem(activity,
        activity.getString(R.string.gallery_thumbnails),
        AppSettingsUtil.formatSize(((Long) sizesByType.get(JunkType.PHOTO_THUMBNAILS)).longValue())));
    summaryItems.add(new JunkSummaryItem(activity,
        activity.getString(R.string.memory_junk),
        AppSettingsUtil.formatSize(((Long) sizesByType.get(JunkType.PROCESS_MEMORY)).longValue())));
    activity.adapter = new JunkSummaryAdapter(activity, activity, summaryItems, summaryItems);
    activity.listView.setAdapter(activity.adapter);
    activity.statusText.setVisibility(8);
    activity.exitAnimatorSet = new AnimatorSet();
    ObjectAnimator layoutAnimator = ObjectAnimator.ofFloat(activity.scanLoadingLayout, "translationY", new float[]{0.0F, -activity.translationOffset});
    ObjectAnimator listAnimator = ObjectAnimator.ofFloat(activity.listView, "translationY", new float[]{0.0F, -activity.translationOffset});
    activity.exitAnimatorSet.addListener(new SlideUpAnimatorListener(activity));
    activity.exitAnimatorSet.playTogether(layoutAnimator, listAnimator);
    activity.exitAnimatorSet.setDuration(500L);
    activity.exitAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    activity.exitAnimatorSet.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clean);
    // The interstitial loads only when ads are neither removed nor disabled.
    if (!AppSettingsUtil.isAdRemoved(this)) {
      if (!AppSettingsUtil.isAdDisabled(this)) {
        AdInterstitialLoader adLoader = new AdInterstitialLoader(this, 9);
        adLoader.load();
      }
    }
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    a(this.toolbar);
    this.toolbar.setNavigationIcon(R.drawable.actionbar_back);
    setTitle(getString(R.string.clean_function_entry_title));
    this.translationOffset = getResources().getDimensionPixelSize(R.dimen.clean_loading_layout_translation);
    this.scanningLayout = findViewById(R.id.scanning_layout);
    this.scanLoadingLayout = findViewById(R.id.scan_loading_layout);
    this.loadingLayout = findViewById(R.id.loading_layout);
    this.listView = ((ListView)findViewById(R.id.lv));
    this.scanLoadingView = ((LoadingView)findViewById(R.id.scan_loading));
    this.cleanCompleteIcon = ((ImageView)findViewById(R.id.id_clean_complete_icon));
    this.junkFilesInfo = ((TextView)findViewById(R.id.junk_files_info));
    this.statusText = ((TextView)findViewById(R.id.scan_status));
    this.cleanBottomBtnLayout = findViewById(R.id.clean_bottom_btn_layout);
    this.bottomBtnTagIcon = ((ImageView)findViewById(R.id.clean_bottom_btn_tag_icon));
    this.timeProgressbarLayout = findViewById(R.id.timeProgressbarLayout);
    this.timeProgressbar = ((CircleProgressBar)findViewById(R.id.timeProgressbar));
    this.timeProgress = ((TextView)findViewById(R.id.timeProgress));
    this.stopButton = ((TextView)findViewById(R.id.clean_stop_btn));
    this.bottomProgressBar = ((ProgressBar)findViewById(R.id.clean_bottom_progressBar));
    // The bottom button stays disabled with no listener until access$600 enables it after the
    // summary.
    this.cleanBottomBtnLayout.setEnabled(false);
    this.cleanBottomBtnLayout.setOnClickListener(null);
    this.stopButton.setText(R.string.scanning);
    this.bottomBtnTagIcon.setImageResource(R.drawable.action_resource_search);
    // Intent extras are read before binding, so junkSizeFromIntent and uselessCount are ready
    // before any service callback.
    handleLaunchIntent(getIntent());
    Intent serviceIntent = new Intent(this, CleanerService.class);
    // Flag 1 is BIND_AUTO_CREATE, which starts the service if it is not running; it is unbound in
    // onDestroy.
    bindService(serviceIntent, this.serviceConnection, 1);
  }

  /**
   * Reads the size and count extras, then records one entry source. A toggle extra wins over
   * notification, notification over floating, and the rest count as a plain entry.
   */
  private void handleLaunchIntent(Intent intent)
  {
    if (intent != null) {
      this.junkSizeFromIntent = intent.getLongExtra("junk_size", 0L);
      this.uselessCount = intent.getIntExtra("useless_count", 0);
      String fromToggle = intent.getStringExtra("from_toggle");
      String fromNotification = intent.getStringExtra("from_notification");
      String fromFloating = intent.getStringExtra("from_floating_notification");
      if (fromToggle != null) {
        AnalyticsUtil.trackEntry(this, "toggle_clean");
        StatsUtil.logEvent(this, "notification", "click_toggle");
      }
      else if (fromNotification != null) {
        // Opening from the notification dismisses notification id 119.
        NotificationHelper.cancelNotification(this, 119, false);
        AnalyticsUtil.trackEntry(this, "notify_clean");
        AnalyticsUtil.trackEvent(this, "clean_notice", fromNotification);
        StatsUtil.logEvent(this, "notification", "click_notice");
      }
      else if (fromFloating != null) {
        AnalyticsUtil.trackEntry(this, "floatingpage_clean");
      }
      else {
        AnalyticsUtil.trackEntry(this, "junk_clean");
      }
      // Unless opened from the notification, a pending clean resets both cleaned flags, so they
      // are only set again by a successful clean in onDestroy.
      if ((fromNotification == null) && (AppSettingsUtil.isCleanPending(this))) {
        AppSettingsUtil.setCleanedFlag(this, false);
        AppSettingsUtil.setCleanedNoticeFlag(this, false);
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A reused activity reads the new extras and tracking, but no new scan is started here.
    handleLaunchIntent(intent);
  }

  final void showScanLoading() {
    if (this.scanLoadingView != null) {
      this.scanLoadingView.setVisibility(0);
    }
  }

  final void hideScanLoading() {
    if (this.scanLoadingView != null) {
      this.scanLoadingView.setVisibility(8);
    }
  }

  /**
   * Paces the progress runnable by item count. With 4 items and the bar at 0, the delay is 200 ms
   * and each step is (7000 - 0) / 4 = 1750 on the 10000 scale. items must be non-empty, because
   * the step divides by its size.
   */
  @Override
  public final void onScanStarted(List items) {
    this.itemCount = items.size();
    this.scanDelay = (50 * items.size());
    this.progressStep = ((7000 - this.bottomProgressBar.getProgress()) / items.size());
    this.startProgress = this.bottomProgressBar.getProgress();
    this.handler.postDelayed(this.progressRunnable, this.scanDelay);
  }

  @Override
  public final void onScanFinished() {
    // Cancels any pending progress step before message 3, so the runnable cannot move the bar
    // after the finish is handled.
    this.handler.removeCallbacks(this.progressRunnable);
    this.handler.sendEmptyMessage(3);
  }

  @Override
  public final void onJunkItemFound(int category, long size, CacheItem item) {
    this.foundCategory = category;
    // Items are forwarded only before the scan animation starts and before the summary adapter is
    // set. Message 0 carries the item in obj and the size in its data Bundle.
    if (!this.scanStarted && this.listView.getAdapter() == null) {
      Message message = this.handler.obtainMessage();
      message.obj = item;
      message.what = 0;
      Bundle bundle = new Bundle();
      bundle.putLong("size", size);
      message.setData(bundle);
      this.handler.sendMessage(message);
    }
  }

  @Override
  public final void onTotalSizeReceived(long size) {
    // Ignored once the scan animation has started, so a late total cannot change totalSize. A zero
    // total is replaced by a random 200 to 1000 value, while message 1 still reports the raw size;
    // unlike message 0, its Bundle goes in obj.
    if (!this.scanStarted) {
      this.scannedSize = size;
      long scanned = this.scannedSize;
      this.junkItems = new ArrayList(this.cleanerService.foundItems);
      this.totalSize = scanned == 0L ? AppSettingsUtil.randomBetween(200, 1000) : scanned;
      Bundle bundle = new Bundle();
      bundle.putLong("size", size);
      Message message = this.handler.obtainMessage();
      message.obj = bundle;
      message.what = 1;
      this.handler.sendMessage(message);
    }
  }

  /**
   * Puts the bar back on the 0 to 10000 scale at 0; callers that work in percent must call
   * setMax(100) afterwards, as access$7200 does.
   */
  final void resetProgressView() {
    showScanLoading();
    if (this.bottomProgressBar.getVisibility() == 8) {
      this.bottomProgressBar.setVisibility(0);
    }
    this.loadingLayout.setVisibility(0);
    this.statusText.setVisibility(0);
    this.scanningLayout.setVisibility(0);
    this.bottomProgressBar.setMax(10000);
    this.bottomProgressBar.setProgress(0);
  }

  final void showJunkSize(long size) {
    // formatSizeParts gives the number and unit separately, and only the number is enlarged 2.0
    // times in the span.
    String[] sizeParts = AppSettingsUtil.formatSizeParts(size);
    String text = sizeParts[0] + " " + sizeParts[1];
    AppSettingsUtil.applySizeSpan(this, this.junkFilesInfo, 2.0F, sizeParts[0], text, R.color.white);
  }

  final void animateProgressTo(int progress, long duration) {
    // Targets above the 10000 maximum are ignored, and the previous animation is cancelled so two
    // never fight over the bar. Each run starts from the current progress.
    if (progress <= 10000) {
      if (this.progressAnimator != null) {
        this.progressAnimator.cancel();
      }
      this.progressAnimator = ValueAnimator.ofInt(this.bottomProgressBar.getProgress(), progress);
      this.progressAnimator.setDuration(duration);
      this.progressAnimator.setInterpolator(new LinearInterpolator());
      this.progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
      this.progressAnimator.start();
    }
  }

  final void animateFakeProgress(int from, int to, long duration, boolean flag) {
    // Cancelling the previous animator keeps only one update listener feeding progress; flag is
    // only passed on to FakeProgressUpdateListener.
    if (this.fakeProgressAnimator != null) {
      this.fakeProgressAnimator.cancel();
    }
    this.fakeProgressAnimator = ValueAnimator.ofInt(new int[] { from, to });
    this.fakeProgressAnimator.setDuration(duration);
    this.fakeProgressAnimator.setInterpolator(new LinearInterpolator());
    this.fakeProgressAnimator.addUpdateListener(new FakeProgressUpdateListener(this, flag));
    this.fakeProgressAnimator.start();
  }

  private void updateProgressBySize(long size, long total)
  {
    int progress;

    // Returns a 0 to 100 value, so it is meant for a bar set to max 100. With total 1000 and size
    // 250 it gives 25. With no total, 200 MB gives 19 %, which becomes 30, 500 MB gives 48, and 1
    // GB or more gives 90.
    if (total > 0L)
      progress = (int)(size * 100L / total);
    // Without a known total, progress is estimated against 1 GB
    else if (size >= 1073741824L)
      progress = 90;
    else if (size * 100L / 1073741824L <= 10L)
      progress = 10;
    else if (size * 100L / 1073741824L <= 30L)
      progress = 30;
    else
      progress = (int)(size * 100L / 1073741824L);
    this.bottomProgressBar.setProgress(progress);
  }

  /**
   * State 1 shows the cleaning label and icon, and other states change nothing; every state hides
   * the countdown ring.
   */
  private void showCleaningState(int state) {
    switch (state) {
    case 0:
    default:
      break;
    case 1:
      this.bottomBtnTagIcon.setVisibility(0);
      this.stopButton.setVisibility(0);
      this.bottomBtnTagIcon.setImageResource(R.drawable.ic_clean_on_button);
      this.stopButton.setText(R.string.cleaning);
      break;
    }
    this.timeProgressbarLayout.setVisibility(8);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Clearing the menu leaves the toolbar with no option items.
    menu.clear();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Leaving by the toolbar back arrow counts as not finishing, so access$7000 will not record
      // success.
      this.canReport = false;
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Coming back re-enables reporting that was cleared by back or home.
    this.canReport = true;
    StatsUtil.logEvent(this, "junkclean", "null");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key code 4 is KEYCODE_BACK.
    if (keyCode == 4)
      this.canReport = false;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared before the animators are ended, so any end callback that reaches access$7000 from
    // here records no success.
    this.canReport = false;
    hideScanLoading();
    if (this.scanAnimator != null) {
      this.scanAnimator.end();
      this.scanAnimator.addListener(null);
    }
    if (this.countdownAnimator != null) {
      this.countdownAnimator.end();
      this.countdownAnimator.addListener(null);
    }
    // Any clean still running in the service is cancelled before unbinding.
    if (this.cleanerService != null) {
      this.cleanerService.cancelClean();
    }
    if (this.exitAnimatorSet != null) {
      this.exitAnimatorSet.end();
      this.exitAnimatorSet.addListener(null);
    }
    if (this.timeAnimator != null) {
      this.timeAnimator.end();
      this.timeAnimator.addUpdateListener(null);
      this.timeAnimator.addListener(null);
    }
    if (this.slideAnimator != null) {
      this.slideAnimator.end();
      this.slideAnimator.addListener(null);
    }
    if (this.slideOutAnimations != null)
      for (Animation animation : (List<Animation>) this.slideOutAnimations) {
        animation.cancel();
        animation.setAnimationListener(null);
      }
    if ((this.listView != null) && (this.adapter != null))
      for (int i = 0; i < this.adapter.getCount(); i++) {
        View child = this.listView.getChildAt(i);
        if (child != null) {
          child.clearAnimation();
        }
      }
    // Drops both the progress runnable and every queued scan message, so the handler cannot touch
    // views after destruction.
    if (this.handler != null) {
      this.handler.removeCallbacks(this.progressRunnable);
      this.handler.removeCallbacksAndMessages(null);
    }
    unbindService(this.serviceConnection);
    // cleanSuccess is set only by access$7000. When set, the cleaned flags are raised, the pending
    // flag is cleared and a CleanCompletedEvent is passed to de.a.a.c_2.a().c; otherwise a failure
    // is logged.
    if (!this.cleanSuccess) {
      StatsUtil.logEvent(this, "junkclean", "clean_fail");
    }
    else {
      AppSettingsUtil.setCleanedFlag(this, true);
      AppSettingsUtil.setCleanedNoticeFlag(this, true);
      AppSettingsUtil.setCleanPending(this, false);
      de.a.a.c_2.a().c(new CleanCompletedEvent());
    }
  }
}
