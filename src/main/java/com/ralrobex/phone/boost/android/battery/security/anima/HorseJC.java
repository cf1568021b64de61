/*
 * Drives the junk-clean screen as a chain of animations around the bound AgCS scan service.
 * onCreate binds the service, and onServiceConnected uses stored flags and intent extras to pick a
 * start: close at once, replay stored results through showScanResult, or start a fresh scan. Scan
 * callbacks reach the views only as ProgressHandler messages, which move the progress bar and the
 * size text. After the scan, showCleanResults lists three junk categories; a four-second countdown
 * or a tap slides the list out, and startCleanAnimation counts the size down before finishClean
 * closes the screen. Most steps start the next one from an animation end listener, so onDestroy
 * strips listeners before ending each animator.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkItem;
import com.ralrobex.phone.boost.android.battery.security.d.RefreshEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AgCS;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.event.EventMessage;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.raltaria.core.AnimationComposer;
import com.raltaria.core.YoYoEffect;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements AgCS.ScanCallback so the service can report scan start, each scanned item,
 * cancellation and the finished total here. scanService.callback is set to this activity on
 * connect and cleared on disconnect.
 */
public class HorseJC extends BaseActivity implements AgCS.ScanCallback {
    /**
     * Duration in ms of each ProgressHandler step that moves the bottom progress bar.
     */
    private static final int BOTTOM_PROGRESS_ANIMATION_TIME = 300;
    /**
     * Duration in ms of the replayed scan count in showScanResult.
     */
    private static final int BUTTON_ANIMATION_TIME = 2000;
    /**
     * Number of countdown ticks; with COUNT_DOWN_LOOP_INTERVAL it gives the 4000 ms timer before
     * cleaning starts on its own.
     */
    private static final int COUNT_DOWN_LOOP = 4;
    private static final int COUNT_DOWN_LOOP_INTERVAL = 1000;
    /**
     * Scale of the progress bar during a live scan, so progressBase, progressStep and
     * currentProgress are in ten-thousandths. showScanResult and showCleanResults switch the bar
     * to a 0–100 scale instead.
     */
    private static final int MAX_PROGRESS = 10000;
    /**
     * Fade duration in ms for views that leave or enter after cleaning.
     */
    private static final int LEFT_ACTIVITY_ANIMATION_TIME = 600;
    /**
     * Start delay in ms added per list row, so row i begins sliding out at i × 200 ms.
     */
    private static final int SLIDE_CHILD_ANI_OFFSET = 200;
    /**
     * Duration in ms of the vertical slides of the result list and the scan loading layout.
     */
    private static final int RECYCLER_VIEW_SLIDE_ANIM_TIME = 500;
    // result page could not be shown twice, in case some events are delivered
    // later
    private boolean resultsShown = false;
    /**
     * Per-app wait in ms used to size the countdown delay in onJunkScanStarted: 40 apps give 2000
     * ms.
     */
    private static final int WAKE_UP_AFTER_MILLI_SECOND = 50;
    /**
     * Base delay in ms. It is the pause before finishClean, the unit of the 3000 ms clean
     * count-down and the 3600 ms cancel animation, and the length of the jump to 7000 in message
     * 2.
     */
    private static final long WAIT_DURATION_AFTER_CLEAN = 1000;

    /**
     * Set only by finishClean while the screen is active. onDestroy reads it to choose between
     * storing the completed flags and logging a failed clean.
     */
    boolean cleanSucceeded = false;
    /**
     * Count that drives the replayed scan animation. It comes from the intent, then from stored
     * preferences, then from a random value in 100–399.
     */
    private int uselessCount;
    /**
     * Total size in bytes shown for the junk found. startCleanAnimation counts it down to zero,
     * and updateScanStatus uses it as the denominator.
     */
    long junkSize;
    /**
     * Largest size the scan has reported so far. Message 0 only raises it, and animateSizeRange
     * writes it when asked to keep its value.
     */
    long scannedSize;
    /**
     * Size passed in the junk_size extra; a positive value makes onServiceConnected replay results
     * instead of scanning.
     */
    private long initialJunkSize;
    /**
     * Value of scannedSize before the latest item, used as the start of the size text animation.
     */
    long lastSize;
    private Toolbar toolbar;
    /**
     * Cleared when the user leaves by back or by the toolbar home button, and set again in
     * onResume. finishClean records success only while it is true.
     */
    boolean isActive = true;
    /**
     * Guards the clean button so a second tap does not restart the slide-out.
     */
    private boolean cleanClicked = false;
    /**
     * Delay in ms before countdownRunnable runs, computed for each scan from the number of apps.
     */
    private long scanDelay;
    /**
     * Number of apps the scan started with; countdownRunnable releases the latch once for each one
     * not yet reported.
     */
    private int fileCount;
    /**
     * Progress reached by the cache items so far, on the 0–10000 scale. Each APP_SYSTEM_CACHE item
     * raises it by progressStep.
     */
    int progressBase;
    /**
     * Progress added per cache item, sized so that all apps together carry the bar from its start
     * value to 7000.
     */
    int progressStep;

    /**
     * Last value written by the running progress animator; the handler resumes from it when it
     * replaces that animator.
     */
    int currentProgress;
    /**
     * Bound scan service; null before connection and after disconnect.
     */
    AgCS scanService;

    /**
     * Vertical slide distance in pixels, read from a dimension resource. The scan loading layout
     * and the list move up by it and back down.
     */
    int translationOffset;

    /**
     * Junk categories shown in the result list. They are copied from the service's scanned items
     * or built in showScanResult.
     */
    List<JunkItem> junkItems;
    /**
     * Row animations kept so onDestroy can drop their listeners and cancel them.
     */
    List<Animation> slideOutAnimations;
    /**
     * Slides the loading layout and the result list up together in showCleanResults.
     */
    AnimatorSet slideAnimatorSet;
    /**
     * Slides the loading layout back down before cleaning starts.
     */
    ObjectAnimator scanLayoutAnimator;
    /**
     * Animator for the size text; each call to animateSizeRange cancels the previous one.
     */
    private ValueAnimator progressListAnimator;
    /**
     * Shared animator for the progress bar during the scan. Each new step cancels it first, so two
     * of its steps do not write the bar at the same time.
     */
    ValueAnimator progressAnimator;
    /**
     * Replays a stored scan count in showScanResult; its end listener moves on to the result list.
     */
    private ValueAnimator scanAnimator;
    /**
     * Counts the shown size down to zero during cleaning.
     */
    ValueAnimator cleanAnimator;
    /**
     * The four-second countdown that starts cleaning if the user does not tap first.
     */
    ValueAnimator timeAnimator;

    /**
     * Adapter for the three result rows. Once it is set on the list, onItemScanned stops
     * forwarding items.
     */
    ArrayAdapter adapter;

    /**
     * Number of items the service has reported, taken from onItemScanned's count argument.
     */
    private int scannedCount;

    //region UI widgets
    TextView junkInfoText;
    TextView scanStatusText;
    ProgressBar progressBar;
    LoadingView scanLoadingView;
    ImageView completeIcon;
    ImageView bottomButtonIcon;
    /**
     * Circle behind the loader; showCleanResults and startCleanAnimation swap its background
     * drawable.
     */
    View loadingLayout;
    View timeProgressLayout;
    View scanningLayout;
    View scanLoadingLayout;
    View bottomButtonLayout;
    CircleProgressBar timeProgressBar;
    ListView listView;

    TextView timeProgressText;
    TextView stopButtonText;

    //endregion

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Chooses where the screen starts. A finished clean that has not expired closes the screen
        // through finishClean, and a finished scan with a stored size above zero, or a size passed
        // in the intent, replays results. An idle service gets a new scan, and a scan already
        // running only shows the loader and its size so far. The callback is set before any of
        // this so the service can report to this activity.
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            scanService = ((AgCS.ScanBinder) service).getService();
            scanService.callback = HorseJC.this;
            // Both flags are read from the CleanMyPhone preferences; handleIntent may already have
            // cleared them when the stored scan expired.
            if (getSharedPreferences("CleanMyPhone", 0).getBoolean(
                    "is_clean_complete", false) && !AppUtils.isScanExpired(HorseJC.this)) {
                // cleaned
                scanningLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                hideScanLoading();
                finishClean();
            } else if ((getSharedPreferences("CleanMyPhone", 0).getBoolean(
                    "is_scan_complete", false) && AppUtils.getScannedJunkSize(HorseJC.this) > 0)
                    || initialJunkSize > 0) {
                // showScanResult sets resultsShown, so onItemScanned and onScanDone ignore any
                // later scan events.
                showScanResult();
            } else if (!scanService.isScanning()) {
                // not currently scanned
                beginScanProgress();
                // beginScanProgress has already set the 10000 scale and started the opening
                // motion, so events from this scan build on it. setCleanState(0) then hides the
                // countdown circle.
                scanService.startScan();
                setCleanState(0);
            } else {
                // A scan that is already running keeps sending its own events, so this branch only
                // shows the loader and any size found so far.
                showScanLoading();
                if (scanService.isScanning() && scanService.scanSize > 0) {
                    showJunkSize(scanService.scanSize);
                }

            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName arg0) {
            // The callback is cleared before the reference is dropped, so the service stops
            // reporting to this activity.
            scanService.callback = null;
            scanService = null;
        }

    };

    // moves the progress on and releases the scan wait for the apps that were not reported yet
    Runnable countdownRunnable = new Runnable() {
        @Override
        public final void run() {
            // Message 2 lifts the progress bar to 7000. The loop below then counts the latch down
            // once for each app not yet reported, so anything waiting on scanLatch for those apps
            // is released. Example: 40 apps with 25 reported give 15 countdowns, and 0 or fewer
            // remaining gives none.
            handler.sendEmptyMessage(2);
            AgCS service = scanService;
            int remaining = fileCount - scannedCount;
            synchronized (service.scanLatch) {
                for (int i = 0; i < remaining; i++) {
                    service.scanLatch.countDown();
                }
            }
        }
    };

    /**
     * Created while the activity is constructed, so it uses that thread's Looper. Scan callbacks
     * reach the views only through its messages.
     */
    ProgressHandler handler = new ProgressHandler(this);

    /**
     * Loads an ad only when neither shouldShowAd nor shouldShowNotificationAd holds. It then finds
     * the views, starts the bottom button disabled with a scanning label, reads the intent and
     * binds AgCS. All later work begins in onServiceConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean);

        if (!AppUtils.shouldShowAd(this) && !AppUtils.shouldShowNotificationAd(this)) {
            new AdLoader(this, 1).load();
        }

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.clean_function_entry_title));
        // Pixel size of the slide used by showCleanResults and animateScanLayoutIn.
        translationOffset = getResources().getDimensionPixelSize(R.dimen.clean_loading_layout_translation);

        scanningLayout = findViewById(R.id.scanning_layout);
        scanLoadingLayout = findViewById(R.id.scan_loading_layout);

        loadingLayout = findViewById(R.id.loading_layout);

        listView = findViewById(R.id.lv);
        scanLoadingView = findViewById(R.id.scan_loading);
        completeIcon = findViewById(R.id.id_clean_complete_icon);
        junkInfoText = findViewById(R.id.junk_files_info);
        scanStatusText = findViewById(R.id.scan_status);
        bottomButtonLayout = findViewById(R.id.clean_bottom_btn_layout);
        bottomButtonIcon = findViewById(R.id.clean_bottom_btn_tag_icon);
        timeProgressLayout = findViewById(R.id.timeProgressbarLayout);
        timeProgressBar = findViewById(R.id.timeProgressbar);
        timeProgressText = findViewById(R.id.timeProgress);
        stopButtonText = findViewById(R.id.clean_stop_btn);
        progressBar = findViewById(R.id.clean_bottom_progressBar);

        // The button does nothing until startCleanCountdown attaches cleanClickListener.
        bottomButtonLayout.setEnabled(false);
        bottomButtonLayout.setOnClickListener(null);
        stopButtonText.setText(R.string.scanning);
        bottomButtonIcon.setImageResource(R.drawable.action_resource_search);
        // Runs before binding so that initialJunkSize and any cleared flags are in place when
        // onServiceConnected reads them.
        handleIntent(getIntent());
        // BIND_AUTO_CREATE creates the service if it is not running; the matching unbindService
        // call is in onDestroy.
        bindService(new Intent(HorseJC.this, AgCS.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Reads the size and count extras and records where the screen was opened from. A null intent
     * leaves the fields as they are. Missing extras give 0, and a size of 0 lets
     * onServiceConnected fall back to stored results.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        initialJunkSize = intent.getLongExtra("junk_size", 0);
        uselessCount = intent.getIntExtra("useless_count", 0);

        String fromToggle = intent.getStringExtra("from_toggle");
        String fromNotification = intent.getStringExtra("from_notification");
        intent.getStringExtra("from_floating_notification");

        // from_toggle takes precedence when both extras are present. Only the notification path
        // reposts notification 119 and posts an EventBus message.
        if (fromToggle != null) {
            BehaviorTracker.recordBehavior(this, "notification", "click_toggle");
        } else if (fromNotification != null) {
            NotificationHelper.showNotification(this, 119, false);
            EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
            BehaviorTracker.recordBehavior(this, "notification", "click_notice");
        }

        // When the stored scan has expired and the screen was not opened from the notification,
        // both completion flags are cleared. onServiceConnected then cannot take the finished or
        // stored-scan branch on those flags alone.
        if (fromNotification == null && AppUtils.isScanExpired(this)) {
            AppUtils.saveScanComplete(this, false);
            AppUtils.saveCleanComplete(this, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the extras when the running activity is reused. The service stays bound and
        // onServiceConnected does not run again, so only later steps see the new values.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Starts a 4000 ms timer from 0 to 100 that fills the circle and mirrors its value on the
     * bottom bar. When the timer ends, the list slides out and cleaning begins. The bottom button
     * becomes clickable here, so a tap can start cleaning earlier.
     */
    private void startCleanCountdown() {

        // animate time progress bar
        timeProgressLayout.setVisibility(View.VISIBLE);
        bottomButtonIcon.setVisibility(View.GONE);

        // animate bottom clean button
        bottomButtonLayout.setEnabled(true);
        bottomButtonLayout.setOnClickListener(cleanClickListener);
        // The circle uses its own 0–100 scale, matching the animated value.
        timeProgressBar.setMax(100);

        timeAnimator = ValueAnimator.ofInt(0, 100);
        timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) return;

                int process = (int) animation.getAnimatedValue();
                if (timeProgressLayout != null) {
                    timeProgressBar.setProgress(process);
                }

                // Example: at 50 the text becomes 4 − 50/25 = 2. A frame that skips an exact
                // multiple of 25 leaves the previous number in place.
                if (process % 25 == 0 && timeProgressText != null) {
                    timeProgressText.setText((COUNT_DOWN_LOOP - process / 25) + "");
                }

                if (stopButtonText != null) {
                    stopButtonText.setVisibility(View.VISIBLE);
                    stopButtonText.setText(R.string.clean_now_count_time);
                }

                // showCleanResults set progressBar's max to 100, so the bottom bar fills in step
                // with the timer.
                updateProgressByRatio(process, 100L);
            }
        });
        timeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            // ValueAnimator calls this on a normal finish and also after cancel(), so the cancel
            // in cleanClickListener reaches this method too.
            @Override
            public final void onAnimationEnd(Animator animation) {
                // hide time progress bar before animating items out
                timeProgressLayout.setVisibility(View.GONE);
                // The bottom bar goes back to 0 before it is reused to show clean progress.
                progressBar.setProgress(0);
                animateListOut();
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }
        });
        timeAnimator.setDuration(COUNT_DOWN_LOOP_INTERVAL * COUNT_DOWN_LOOP);
        timeAnimator.start();
    }

    /**
     * Starts the slide-out on each row that has a child view in the list, delaying row i by i ×
     * 200 ms, so three rows start at 0, 200 and 400 ms. Only the last row's animation has a
     * listener. Its end hides the list and slides the scan layout back in.
     */
    private void animateListOut() {
        slideOutAnimations = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            // getChildAt counts only child views attached to the list, so a row without one is
            // skipped.
            View child = listView.getChildAt(i);
            if (child == null)
                continue;
            Animation anim = AnimationUtils
                    .loadAnimation(this, R.anim.slide_out_right);
            anim.setStartOffset(i * SLIDE_CHILD_ANI_OFFSET);
            if (i == adapter.getCount() - 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        if (listView != null) {
                            listView.setVisibility(View.GONE);
                        }
                        if (timeProgressLayout != null) {
                            timeProgressLayout.setVisibility(View.GONE);
                        }

                        animateScanLayoutIn();
                    }
                });
            }
            slideOutAnimations.add(anim);
            child.startAnimation(anim);
        }
    }

    /**
     * Slides the scan loading layout from −translationOffset back to 0 over 500 ms, undoing the
     * upward move made in showCleanResults. When the slide ends, the service is reset and a
     * ScanTask is started only if none is set. The size count-down then begins, with the button in
     * its cleaning state.
     */
    private void animateScanLayoutIn() {
        scanLayoutAnimator = ObjectAnimator.ofFloat(scanLoadingLayout,
                "translationY", -translationOffset, 0);
        scanLayoutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                AgCS service = scanService;
                service.resetScan();
                // ScanTask is an inner class of AgCS, so it is created from the service instance.
                if (service.scanTask == null) {
                    service.scanTask = service.new ScanTask();
                    service.scanTask.execute();
                }

                // Counts down from junkSize, the value shown on the result screen, so the
                // count-down starts from the same number.
                startCleanAnimation(junkSize);
                setCleanState(1);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }
        });
        scanLayoutAnimator.setDuration(RECYCLER_VIEW_SLIDE_ANIM_TIME);
        scanLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLayoutAnimator.start();
    }

    /**
     * Acts on the first tap only. It stops the countdown and hides its circle, then starts the
     * slide-out itself.
     */
    View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (!cleanClicked) {
                cleanClicked = true;
                if (timeAnimator != null) {
                    timeAnimator.cancel();
                    timeProgressLayout.setVisibility(View.GONE);
                }
                animateListOut();
                progressBar.setProgress(0);
                BehaviorTracker.recordBehavior(HorseJC.this, "junkclean", "cleannow");
            }
        }
    };

    /**
     * Picks a label for the replayed scan count. The index is raised to 0 if negative and wrapped
     * with index % size if past the end, so with three items, −5 reads item 0 and 7 reads item 1.
     * Returns null for a null or empty list, and for an item that is null or has an empty label.
     */
    private static String findItemLabel(int index, List<JunkItem> items) {
        String label = null;

        if (null == items || items.isEmpty()) {
            return null;
        }

        // avoid IndexOutOfBoundsException: an index past the end wraps around
        // with index % size
        int length = (index < 0 ? 0 : index) > (items.size() - 1) ?
                index % items.size() : (index < 0 ? 0 : index);

        JunkItem item = items.get(length);

        if (null != item && !TextUtils.isEmpty(item.label)) {
            label = item.label;

        }

        return label;
    }

    /**
     * Plays the library FadeOut effect on the view for 600 ms with an accelerate-decelerate curve.
     * A null view does nothing, and a listener is attached only when one is given.
     */
    private static void fadeOut(View view, com.nineoldandroids.animation.Animator.AnimatorListener callback) {
        if (view == null) {
            return;
        }

        if (callback != null) {
            AnimationComposer.Builder composer = AnimationComposer.with(YoYoEffect.FadeOut);
            composer.interpolator = new AccelerateDecelerateInterpolator();
            composer.duration = LEFT_ACTIVITY_ANIMATION_TIME;
            composer.addListener(callback).playOn(view);
        } else {
            AnimationComposer.Builder composer = AnimationComposer.with(YoYoEffect.FadeOut);
            composer.interpolator = new AccelerateDecelerateInterpolator();
            composer.duration = LEFT_ACTIVITY_ANIMATION_TIME;
            composer.playOn(view);
        }
    }

    /**
     * Ends the clean flow. While the screen is active it logs success, sets cleanSucceeded for
     * onDestroy and opens the boosted result page with junkSize. For a size above zero it also
     * stores the current time under clean_complete_last_time. The activity finishes in every case.
     */
    private void finishClean() {
        if (isActive) {
            BehaviorTracker.recordBehavior(this, "junkclean", "clean_success");
            cleanSucceeded = true;

            AppUtils.openBoostedResult(this, junkSize, "PAGE_CLEAN", true);
            if (junkSize > 0 && this != null) {
                SharedPreferences.Editor builder = getSharedPreferences("CleanMyPhone", 0).edit();
                builder.putLong("clean_complete_last_time", System.currentTimeMillis()).apply();
            }

        }
        finish();
    }

    /**
     * Replays stored results instead of running a live scan. It sets resultsShown first so late
     * scan callbacks are ignored, picks junkSize and uselessCount, and builds the category items
     * if the service has none. It then animates a count from 0 to uselessCount over 2000 ms, and
     * the end listener calls showCleanResults.
     */
    private void showScanResult() {
        resultsShown = true;
        prepareProgressUi();
        // prepareProgressUi set the 10000 scale; this replay uses 0–100 because
        // updateProgressByRatio reports a percentage.
        progressBar.setMax(100);

        setCleanState(0);

        // Takes the intent size first, then the stored scanned size, then a value from
        // AppUtils.generateRandomId(200, 1000) when both are 0.
        junkSize = initialJunkSize > 0 ? initialJunkSize : AppUtils
                .getScannedJunkSize(this);

        // uselessCount falls back from the intent to the stored empty-file count, then to new
        // Random().nextInt(300) + 100, which lies in 100–399.
        if (uselessCount == 0) {
            uselessCount = this == null ? 0 : getSharedPreferences(
                    "CleanMyPhone", 0).getInt(
                    "scanned_empty_files_count", 0);
        }
        if (junkSize == 0) {
            junkSize = AppUtils.generateRandomId(200, 1000);
        }

        if (uselessCount == 0) {
            uselessCount = new Random().nextInt(300) + 100;
        }

        // Kept as a float so each frame's value can be scaled against it.
        final float uselessTotal = uselessCount;

        final long size = junkSize;

        final Animator.AnimatorListener animListener = animatorListener;
        // Copies the service's items into a new list.
        if (junkItems == null) {
            junkItems = new ArrayList<>(scanService.scannedItems);
        }
        // When the service has no items, three category items are built, either from the four
        // stored sizes or from a random split of the intent size.
        if (junkItems == null || junkItems.isEmpty()) {
            junkItems = new ArrayList<>();
            long array[];
            // Stored sizes are used when no size came with the intent. Index 0 holds the total, 1
            // the cache, 2 the process cache shown as memory, and 3 the thumbnails.
            if (initialJunkSize == 0) {
                array = new long[4];
                if (this != null) {
                    SharedPreferences preferences = getSharedPreferences("CleanMyPhone", 0);
                    array[0] = preferences.getLong("scanned_junk_size", 0);
                    array[1] = preferences.getLong("scanned_sys_cache_size", 0);
                    array[2] = preferences.getLong("scanned_process_cache_size", 0);
                    array[3] = preferences.getLong("scanned_thumbnail_size", 0);
                }
            } else {
                // Splits the intent size: cache takes 60–69 %, thumbnails take 1–5 %, and memory
                // takes the rest. Example: base 1000 with draws 5 and 2 gives cache 650,
                // thumbnails 30 and memory 320.
                long base = initialJunkSize;
                final Random r = new Random();
                long cacheSize = (r.nextInt(10) + 60) * base / 100;
                long thumbSize = (r.nextInt(5) + 1) * base / 100;
                long other = base - cacheSize - thumbSize;
                array = new long[]{
                        base, cacheSize, other, thumbSize
                };
            }

            // Each item starts checked; array[1], array[2] and array[3] become the cache, memory
            // and thumbnail sizes.
            String cacheLabel = getString(R.string.cache_junk);
            JunkItem cacheItem = new JunkItem(this, cacheLabel,
                    JunkItem.JunkType.APP_SYSTEM_CACHE, array[1],
                    JunkItem.JunkSelectMode.MODE_CHECKED, true);
            junkItems.add(cacheItem);

            String memoryLabel = getString(R.string.memory_junk);
            JunkItem memoryItem = new JunkItem(this, memoryLabel,
                    JunkItem.JunkType.PROCESS_MEMORY, array[2],
                    JunkItem.JunkSelectMode.MODE_CHECKED, true);
            junkItems.add(memoryItem);

            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
            JunkItem thumbnailsItem = new JunkItem(this, getString(R.string.gallery_thumbnails),
                    JunkItem.JunkType.PHOTO_THUMBNAILS, array[3],
                    JunkItem.JunkSelectMode.MODE_CHECKED, true);
            junkItems.add(thumbnailsItem);
        }
        junkItems = junkItems;
        scanAnimator = new ValueAnimator();
        scanAnimator.setObjectValues(0.0f, uselessTotal);
        scanAnimator.setDuration(BUTTON_ANIMATION_TIME);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(
                    ValueAnimator valueanimator) {
                // Maps the count to a proportional size. With uselessTotal 200 and size 1000, a
                // count of 50 shows 50 × 1000 / 200 = 250 bytes. The label comes from the first
                // item's children when it has any, otherwise from the item list itself, using the
                // count as the index.
                int useless = (int) ((Float) valueanimator.getAnimatedValue()).floatValue();
                long junk = (long) (useless * size / uselessTotal);
                String label;
                if (junkItems != null && junkItems.size() > 0 && junkItems.get(0).children != null && junkItems.get(0).children.size() > 0) {
                    label = findItemLabel(useless, junkItems.get(0).children);
                } else {
                    label = findItemLabel(useless, junkItems);

                }

                updateScanStatus(junk, label);
            }
        });
        scanAnimator.addListener(animListener);
        scanAnimator.start();
    }

    /**
     * Shared end listener for the replay count. It removes any pending countdownRunnable before
     * building the result list.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            handler.removeCallbacks(countdownRunnable);
            showCleanResults();
        }

        @Override
        public final void onAnimationCancel(Animator animation) {

        }
    };

    /**
     * Title and summary text for one row of the result list.
     */
    final class ListEntry {

        String title;
        String summary;

        public ListEntry(String t, String s) {
            title = t;
            summary = s;
        }
    }

    /**
     * Starts the visible motion of a fresh scan. The bar jumps to 500 of 10000 and then moves to
     * 1000 over 2000 ms. Meanwhile the size text runs from 5120 KB to a random value in 5120–25599
     * KB and keeps its final value in scannedSize.
     */
    private void beginScanProgress() {
        prepareProgressUi();

        progressBar.setProgress(500);

        animateProgressTo(1000, 2000L);

        animateSizeRange(
                5120,
                new Random().nextInt(20480) + 5120,
                2000L,
                true);
    }

    /**
     * Shows the size and label for one frame of the replay. A non-empty label hides the button's
     * text and icon, and the bar shows size as a percentage of junkSize.
     */
    private void updateScanStatus(final long size, String label) {
        showJunkSize(size);

        if (!TextUtils.isEmpty(label)) {
            if (stopButtonText.getVisibility() == View.VISIBLE) {
                stopButtonText.setVisibility(View.GONE);
            }

            if (bottomButtonIcon.getVisibility() == View.VISIBLE) {
                bottomButtonIcon.setVisibility(View.GONE);
            }
        }

        scanStatusText.setText(label);
        updateProgressByRatio(size, junkSize);
    }

    /**
     * Builds the three-row result list from junkItems and slides the loading layout and the list
     * up by translationOffset over 500 ms. The countdown starts when the slide ends. This method
     * is called from the replay's end listener and from the handler when the live bar reaches
     * 10000.
     */
    private void showCleanResults() {
        hideScanLoading();

        loadingLayout
                .setBackgroundResource(R.drawable.clean_white_stroke_circle);

        //region progressBar
        progressBar.setMax(100);
        progressBar.setProgress(100);
        //endregion

        // display result in listview
        List<JunkItem> items = junkItems;

        Map<JunkItem.JunkType, Long> junkTypeMap = new HashMap<>();

        // The last item of each of the three types sets that row's size, and a type with no item
        // gets 0.
        if (items != null && items.size() != 0) {
            for (JunkItem item : items) {
                if (item.type == JunkItem.JunkType.APP_SYSTEM_CACHE) {
                    junkTypeMap.put(JunkItem.JunkType.APP_SYSTEM_CACHE, item.size);
                } else if (item.type == JunkItem.JunkType.PHOTO_THUMBNAILS) {
                    junkTypeMap.put(JunkItem.JunkType.PHOTO_THUMBNAILS, item.size);
                } else if (item.type == JunkItem.JunkType.PROCESS_MEMORY) {
                    junkTypeMap.put(JunkItem.JunkType.PROCESS_MEMORY, item.size);
                }
            }

            if (!junkTypeMap.containsKey(JunkItem.JunkType.APP_SYSTEM_CACHE)) {
                junkTypeMap.put(JunkItem.JunkType.APP_SYSTEM_CACHE, 0L);
            }
            if (!junkTypeMap.containsKey(JunkItem.JunkType.PHOTO_THUMBNAILS)) {
                junkTypeMap.put(JunkItem.JunkType.PHOTO_THUMBNAILS, 0L);
            }
            if (!junkTypeMap.containsKey(JunkItem.JunkType.PROCESS_MEMORY)) {
                junkTypeMap.put(JunkItem.JunkType.PROCESS_MEMORY, 0L);
            }
        } else {
            // With no items, junkSize is split with integer division: one third to cache and two
            // thirds to memory. Example: 1000 gives 333 and 666, and thumbnails get 0.
            junkTypeMap.put(JunkItem.JunkType.APP_SYSTEM_CACHE, junkSize * 1 / 3);

            junkTypeMap.put(JunkItem.JunkType.PHOTO_THUMBNAILS, 0L);

            junkTypeMap.put(JunkItem.JunkType.PROCESS_MEMORY, junkSize * 2 / 3);
        }

        // Rows are always cache, thumbnails and memory, in that order, with each summary formatted
        // by AppUtils.formatSize.
        final List<ListEntry> listContent = new ArrayList<>();

        listContent.add(new ListEntry(getString(R.string.cache_junk),
                AppUtils.formatSize((junkTypeMap.get(JunkItem.JunkType.APP_SYSTEM_CACHE)))));

        listContent.add(new ListEntry(getString(R.string.gallery_thumbnails),
                AppUtils.formatSize(junkTypeMap.get(JunkItem.JunkType.PHOTO_THUMBNAILS))));

        listContent.add(new ListEntry(getString(R.string.memory_junk),
                AppUtils.formatSize((junkTypeMap.get(JunkItem.JunkType.PROCESS_MEMORY)))));
        // Layout id 0 is passed because getView inflates clean_list_item itself. It builds a new
        // row on each call and does not reuse convertView.
        adapter = new ArrayAdapter<ListEntry>(this, 0, listContent) {

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                ListEntry contentEntry = listContent.get(position);
                convertView = LayoutInflater.from(HorseJC.this).inflate(
                        R.layout.clean_list_item, null);

                TextView tt = convertView.findViewById(R.id.clean_files_title);
                tt.setText(contentEntry.title);

                TextView ss = convertView.findViewById(R.id.clean_files_summary);
                ss.setText(contentEntry.summary);
                return convertView;
            }

        };
        listView.setAdapter(adapter);
        // The status line is hidden so the list takes its place.
        scanStatusText.setVisibility(View.GONE);

        // Both views move by the same distance at the same time, so the list keeps its position
        // under the loading layout.
        slideAnimatorSet = new AnimatorSet();
        ObjectAnimator animationScanloading = ObjectAnimator.ofFloat(
                scanLoadingLayout, "translationY", 0, -translationOffset);
        ObjectAnimator animationList = ObjectAnimator.ofFloat(listView,
                "translationY", 0, -translationOffset);
        slideAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listView.setVisibility(View.VISIBLE);
                startCleanCountdown();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimatorSet.playTogether(animationScanloading, animationList);
        slideAnimatorSet.setDuration(RECYCLER_VIEW_SLIDE_ANIM_TIME);
        slideAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // start animation for result UI
        slideAnimatorSet.start();
    }

    /**
     * Clearing the menu leaves the toolbar with no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    /**
     * The toolbar home button marks the screen inactive before finishing, so a clean in progress
     * will not report success.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            isActive = false;
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets isActive again each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.isActive = true;
        BehaviorTracker.recordBehavior(this, "junkclean", "null");
    }

    /**
     * Back only clears isActive and then falls through to the default handling; finishClean will
     * then skip the success steps.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActive = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // without a total, the progress falls into fixed bands measured against 1 GB
    private void updateProgressByRatio(final long current, final long total) {
        // One gigabyte in bytes. When total is above 0, the result is a plain percentage: 50 of
        // 200 gives 25. Otherwise current is banded against 1 GB: 1 GB or more gives 90, up to 10
        // % gives 10, up to 30 % gives 30, and anything else gives the percentage. Example: 200 MB
        // is 19 % and shows 30.
        final long DEFAULT_ANIMATION_STEP_FOR_LEVEL = 1024 * 1024 * 1024;
        int progress;

        if (total > 0) {
            progress = (int) (current * 100L / total);
        } else if (current >= DEFAULT_ANIMATION_STEP_FOR_LEVEL) {
            progress = 90;
        } else if (current * 100L / DEFAULT_ANIMATION_STEP_FOR_LEVEL <= 10) {
            progress = 10;
        } else if (current * 100L / DEFAULT_ANIMATION_STEP_FOR_LEVEL <= 30) {
            progress = 30;
        } else {
            progress = (int) (current * 100L / DEFAULT_ANIMATION_STEP_FOR_LEVEL);
        }
        // The value is read against the bar's current max, so each caller has set the max to 100
        // first.
        progressBar.setProgress(progress);

    }

    /**
     * Shows the scan views and resets the bar to 0 on the 10000 scale used by the live scan.
     */
    private void prepareProgressUi() {
        showScanLoading();
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        scanStatusText.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.VISIBLE);
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
    }

    /**
     * Animates the bar linearly from its current value to progress, ignoring targets above 10000.
     * Any running bar animator is cancelled first, and each frame updates currentProgress so the
     * handler can resume from it.
     */
    final void animateProgressTo(final int progress, final long duration) {
        if (progress <= MAX_PROGRESS) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            currentProgress = (int) animation.getAnimatedValue();
                            progressBar.setProgress(currentProgress);
                        }
                    });
            progressAnimator.start();
        }
    }

    /**
     * Animates the size text between two values in kilobytes, showing each frame's value × 1024
     * bytes, so 500 KB shows as 512000 bytes. With keepMaxSize set, the bytes are also stored in
     * scannedSize. Any previous size animation is cancelled first.
     */
    final void animateSizeRange(int fromSize, int toSize, final long duration,
                                final boolean keepMaxSize) {

        if (progressListAnimator != null) {
            progressListAnimator.cancel();
        }
        progressListAnimator = ValueAnimator.ofInt(fromSize, toSize);
        progressListAnimator.setDuration(duration);
        progressListAnimator.setInterpolator(new LinearInterpolator());
        progressListAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        long byteSize = value * 1024L;
                        showJunkSize(byteSize);
                        if (keepMaxSize) {
                            scannedSize = byteSize;
                        }
                    }
                });
        progressListAnimator.start();
    }

    /**
     * Only state 1 switches the button to the cleaning icon and label; every state hides the
     * countdown circle.
     */
    final void setCleanState(int state) {
        if (state == 1) {
            bottomButtonIcon.setVisibility(View.VISIBLE);
            stopButtonText.setVisibility(View.VISIBLE);
            bottomButtonIcon.setImageResource(R.drawable.ic_clean_on_button);
            stopButtonText.setText(R.string.cleaning);
        }
        timeProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Counts the shown size from size down to 0 over 3000 ms while the bar rises with the share
     * already cleaned. At the end it fades out the loader, the size text and the button, then
     * fades in the done icon. finishClean is called 1000 ms after that fade ends.
     */
    private void startCleanAnimation(final long size) {
        loadingLayout.setVisibility(View.VISIBLE);
        showScanLoading();
        timeProgressLayout.setVisibility(View.GONE);
        bottomButtonIcon.setVisibility(View.VISIBLE);
        bottomButtonIcon
                .setImageResource(R.drawable.ic_clean_on_button);

        loadingLayout
                .setBackgroundResource(R.drawable.clean_progressbar_bg_circle);

        final float start = size;
        cleanAnimator = new ValueAnimator();
        cleanAnimator.setObjectValues(start, 0F);
        cleanAnimator.setDuration(WAIT_DURATION_AFTER_CLEAN * 3);
        cleanAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        // Example: with size 1000 and a frame showing 400, the bar gets (1000 −
                        // 400) × 100 / 1000 = 60. With size 0 the total is 0, and
                        // updateProgressByRatio falls back to its 1 GB bands.
                        long tempSize = (long) ((Float) animation
                                .getAnimatedValue()).floatValue();
                        String[] numbers = AppUtils.splitSizeParts(tempSize);
                        String allSize = numbers[0] + " " + numbers[1];
                        AppUtils.highlightText(HorseJC.this, junkInfoText, 2.0F,
                                numbers[0], allSize, R.color.white);
                        updateProgressByRatio(((long) start - tempSize),
                                (long) start);
                    }
                });

        cleanAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                scanningLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {

                scanningLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                hideScanLoading();

                fadeOut(scanLoadingView, null);

                fadeOut(junkInfoText, null);

                // The done icon fades in only after the button has faded out.
                fadeOut(bottomButtonLayout, new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(com.nineoldandroids.animation.Animator target) {
                    }

                    @Override
                    public final void onAnimationEnd(com.nineoldandroids.animation.Animator target) {
                        AnimationComposer.Builder composer = AnimationComposer.with(YoYoEffect.FadeIn);
                        composer.interpolator = new AccelerateDecelerateInterpolator();
                        composer.duration = LEFT_ACTIVITY_ANIMATION_TIME;
                        composer.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationStart(com.nineoldandroids.animation.Animator target) {
                                completeIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public final void onAnimationEnd(com.nineoldandroids.animation.Animator target) {
                                // Posts through its own Handler, not through the ProgressHandler
                                // that onDestroy clears.
                                new Handler()
                                        .postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        finishClean();
                                                    }
                                                },
                                                WAIT_DURATION_AFTER_CLEAN);
                            }
                        }).playOn(completeIcon);

                    }
                });

            }
        });

        cleanAnimator.start();

    }

    /**
     * Tears down the screen so that no animation chain continues. Listeners come off each animator
     * before end() is called, because end() would otherwise fire onAnimationEnd and start the next
     * step, such as showCleanResults or finishClean.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isActive = false;
        hideScanLoading();
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.end();
            scanAnimator.addListener(null);
        }

        if (cleanAnimator != null) {
            cleanAnimator.removeAllListeners();
            cleanAnimator.end();
            cleanAnimator.addListener(null);
        }
        // Asks the service to cancel its scan before unbinding.
        if (scanService != null) {
            scanService.cancelScan();
        }

        if (slideAnimatorSet != null) {
            slideAnimatorSet.removeAllListeners();
            slideAnimatorSet.end();
            slideAnimatorSet.addListener(null);

        }
        if (timeAnimator != null) {
            timeAnimator.removeAllUpdateListeners();
            timeAnimator.removeAllListeners();
            timeAnimator.end();
            timeAnimator.addUpdateListener(null);
            timeAnimator.addListener(null);
        }
        if (scanLayoutAnimator != null) {
            scanLayoutAnimator.removeAllListeners();
            scanLayoutAnimator.end();
            scanLayoutAnimator.addListener(null);
        }
        // Row animations are cancelled after their listeners are removed, so the last row's end
        // handler does not slide the scan layout back in.
        if (slideOutAnimations != null) {
            for (Animation animation : slideOutAnimations) {
                animation.setAnimationListener(null);
                animation.cancel();
            }
        }
        if (listView != null && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = listView.getChildAt(i);
                if (child != null) {
                    child.clearAnimation();
                }
            }
        }

        // Removes the pending countdownRunnable and all queued scan messages, which would
        // otherwise touch the views of a destroyed screen.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacksAndMessages(null);
        }

        unbindService(serviceConnection);

        // Only a successful clean stores the scan-complete and clean-complete flags and posts
        // RefreshEvent. While the scan has not expired, those flags make the next
        // onServiceConnected close the screen at once.
        if (!cleanSucceeded) {
            BehaviorTracker.recordBehavior(this, "junkclean", "clean_fail");
        } else {
            AppUtils.saveScanComplete(this, true);
            AppUtils.saveCleanComplete(this, true);
            AppUtils.saveCanShowJunkReminder(this, false);

            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Splits the byte value with AppUtils.splitSizeParts and joins the first two parts with a
     * space. The first part and the joined text go to AppUtils.highlightText with factor 2.0 and
     * the white colour.
     */
    private void showJunkSize(final long value) {

        final String[] values = AppUtils.splitSizeParts(value);
        final String allSize = values[0] + " " + values[1];
        AppUtils.highlightText(this, junkInfoText, 2.0F, values[0],
                allSize, R.color.white);
    }

    /**
     * Sets up live progress for a scan of infos.size() apps. Example: 40 apps with the bar at 1000
     * give a 2000 ms delay and a step of (7000 − 1000) / 40 = 150, so the cache items carry the
     * bar to 7000. countdownRunnable is posted to run after that delay.
     */
    @Override
    public final void onJunkScanStarted(List<ApplicationInfo> infos) {
        fileCount = infos.size();
        scanDelay = infos.size() * WAKE_UP_AFTER_MILLI_SECOND;
        progressStep = (7000 - progressBar.getProgress()) / infos.size();
        progressBase = progressBar.getProgress();

        handler.postDelayed(countdownRunnable, scanDelay);
    }

    /**
     * Stops the pending countdown and sends message 3, which shows the memory label and moves the
     * bar to 8000 over 3600 ms.
     */
    @Override
    public final void onScanCancelled() {
        handler.removeCallbacks(countdownRunnable);
        handler.sendEmptyMessage(3);
    }

    /**
     * Stores the count first so countdownRunnable knows how many apps remain. It then forwards the
     * item and size as message 0, unless results are already shown or the list already has its
     * adapter.
     */
    @Override
    public final void onItemScanned(int count, long size, JunkItem item) {
        scannedCount = count;
        if (resultsShown || listView.getAdapter() != null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = item;
        msg.what = 0;
        Bundle data = new Bundle();
        data.putLong("size", size);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Handles four message kinds on the thread of the Looper it was built with. It holds the
     * activity weakly so queued messages do not keep a finished activity alive, and drops messages
     * once the activity has been collected. Kind 0 is a scanned item, 1 the finished scan, 2 the
     * countdown timeout and 3 a cancelled scan.
     */
    static final class ProgressHandler extends Handler {

        private final WeakReference<HorseJC> HorseJCWeakReference;

        ProgressHandler(HorseJC activity) {
            super();
            HorseJCWeakReference = new WeakReference<>(activity);

        }

        @Override
        public final void handleMessage(Message msg) {
            final HorseJC activity = HorseJCWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 carries a Bundle in obj, whereas message 0 uses getData. It runs
                    // the bar from currentProgress, raised to the bar's value if that is higher,
                    // up to 10000 over 300 ms, and shows the result list when a frame reaches
                    // 10000. If no progress animator has been created yet, the bar does not move.
                    case 1:
                        activity.handler.removeCallbacks(activity.countdownRunnable);

                        activity.scannedSize = ((Bundle) msg.obj).getLong(
                                "size");

                        if (null != activity.progressBar) {
                            if (activity.currentProgress < activity.progressBar
                                    .getProgress()) {
                                activity.currentProgress = activity.progressBar
                                        .getProgress();
                            }

                            if (null != activity.progressAnimator) {
                                activity.progressAnimator.cancel();
                                activity.progressAnimator = ValueAnimator
                                        .ofInt(activity.currentProgress,
                                                MAX_PROGRESS);
                                activity.progressAnimator
                                        .setDuration(BOTTOM_PROGRESS_ANIMATION_TIME);
                                activity.progressAnimator
                                        .setInterpolator(new AccelerateDecelerateInterpolator());
                                activity.progressAnimator
                                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public final void onAnimationUpdate(ValueAnimator animation) {
                                                activity.currentProgress = (int) animation
                                                        .getAnimatedValue();
                                                activity.progressBar
                                                        .setProgress(activity.currentProgress);
                                                if (activity.currentProgress >= MAX_PROGRESS) {
                                                    activity.showCleanResults();
                                                }
                                            }
                                        });
                                activity.progressAnimator.start();
                            }
                        }
                        break;
                    // Countdown timeout: lifts the bar from progressBase to 7000 over 1000 ms, but
                    // only while progressBase is below 7000 and a progress animator exists.
                    case 2:
                        if (activity.progressBase < 7000
                                && null != activity.progressAnimator) {
                            activity.progressAnimator.cancel();
                            activity.progressAnimator = ValueAnimator
                                    .ofInt(activity.progressBase, 7000);
                            activity.progressAnimator
                                    .setDuration(WAIT_DURATION_AFTER_CLEAN);
                            activity.progressAnimator
                                    .setInterpolator(new DecelerateInterpolator());
                            activity.progressAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator animation) {
                                            activity.currentProgress = (int) animation
                                                    .getAnimatedValue();
                                            activity.progressBar
                                                    .setProgress(activity.currentProgress);
                                        }
                                    });
                            activity.progressAnimator.start();
                        }
                        break;
                    // Cancelled scan: the target is 10000 × 8 / 10 = 8000, reached over 3000 + 600
                    // = 3600 ms.
                    case 3:
                        activity.scanStatusText.setText(R.string.memory_junk);
                        activity.animateProgressTo(
                                MAX_PROGRESS * 8 / 10,
                                WAIT_DURATION_AFTER_CLEAN * 3
                                        + WAIT_DURATION_AFTER_CLEAN * 3 / 5);

                        break;

                    // A scanned item. The size text animates from the old to the new kilobyte
                    // value over 500 ms. scannedSize only grows, so an item that reports a smaller
                    // total leaves it unchanged.
                    case 0:
                        JunkItem junkItem = (JunkItem) msg.obj;
                        Bundle data = msg.getData();
                        activity.lastSize = activity.scannedSize;
                        long longSize = data.getLong("size");
                        if (longSize > activity.lastSize) {
                            activity.scannedSize = longSize;
                        }

                        // Long.valueOf(...).intValue() turns bytes into whole kilobytes as an int,
                        // and animateSizeRange multiplies back by 1024, so sizes below 1 KB show
                        // as 0.
                        activity
                                .animateSizeRange(Long.valueOf(activity.lastSize
                                        / 1024L).intValue(),
                                        Long.valueOf(activity.scannedSize
                                                / 1024L)
                                                .intValue(),
                                        500L, false);

                        String label2 = junkItem.label;
                        // A non-empty label hides the button's text and icon, as in
                        // updateScanStatus.
                        if (!TextUtils.isEmpty(label2)) {
                            if (activity.stopButtonText.getVisibility() == View.VISIBLE) {
                                activity.stopButtonText.setVisibility(View.GONE);
                            }

                            if (activity.bottomButtonIcon.getVisibility() == View.VISIBLE) {
                                activity.bottomButtonIcon.setVisibility(View.GONE);
                            }
                        }

                        activity.scanStatusText.setText(label2);

                        activity.progressBar.getProgress();
                        int runFromPercent;
                        int runToPercent;
                        // A cache item advances the bar by one progressStep from progressBase, for
                        // example from 2500 to 2650 with a step of 150. A memory item runs from
                        // currentProgress to 8000. Any other type leaves the bar alone, which a
                        // target of 0 signals below.
                        if (junkItem.type == JunkItem.JunkType.APP_SYSTEM_CACHE) {
                            runFromPercent = activity.progressBase;
                            activity.progressBase += activity.progressStep;
                            runToPercent = activity.progressBase;
                        } else if (junkItem.type == JunkItem.JunkType.PROCESS_MEMORY) {
                            runFromPercent = activity.currentProgress;
                            runToPercent = MAX_PROGRESS * 8 / 10;
                        } else {
                            runToPercent = 0;
                            runFromPercent = 0;
                        }

                        if (0 != runToPercent) {
                            if (null != activity.progressAnimator) {
                                activity.progressAnimator.cancel();
                            }

                            activity.progressAnimator = ValueAnimator
                                    .ofInt(runFromPercent, runToPercent);
                            activity.progressAnimator
                                    .setDuration(BOTTOM_PROGRESS_ANIMATION_TIME);
                            activity.progressAnimator
                                    .setInterpolator(new AccelerateDecelerateInterpolator());
                            activity.progressAnimator
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator animation) {
                                            activity.currentProgress = (int) animation
                                                    .getAnimatedValue();
                                            activity.progressBar
                                                    .setProgress(activity.currentProgress);
                                        }
                                    });
                            activity.progressAnimator.start();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Both helpers do nothing while scanLoadingView is null.
     */
    final void showScanLoading() {
        if (this.scanLoadingView != null) {
            this.scanLoadingView.setVisibility(View.VISIBLE);
        }
    }

    final void hideScanLoading() {
        if (this.scanLoadingView != null) {
            this.scanLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored once showScanResult has run. Otherwise it records the final size, copies the
     * service's items and sets junkSize, using AppUtils.generateRandomId(200, 1000) in place of 0.
     * It then sends message 1 with the size in a Bundle.
     */
    @Override
    public final void onScanDone(long totalSize) {
        if (!resultsShown) {
            scannedSize = totalSize;

            final long scannedJunkSize = scannedSize;
            junkItems = new ArrayList<>(scanService.scannedItems);
            junkSize = scannedJunkSize == 0 ? AppUtils.generateRandomId(200, 1000) : scannedJunkSize;

            Bundle data = new Bundle();
            data.putLong("size", totalSize);
            Message msg = handler.obtainMessage();
            msg.obj = data;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
