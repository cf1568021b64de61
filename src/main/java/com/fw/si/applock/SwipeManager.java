/*
 * showSwipeMenu checks a preference gate and the API level, then branches on mode. In mode 1 it
 * builds or reuses the menu on SwipeWindowManager, rebuilding it when the locale has changed, then
 * attaches it, starts an ad load and registers the screen-off and phone-state receivers. In mode 2
 * it hides the trigger and shows the edge window, at most once per two seconds of successful
 * shows. hideSwipeMenu undoes the receiver registration once the window dismisses. Trigger tasks
 * and callers' delayed runnables all run through one main-thread Handler.
 */
package com.fw.si.applock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.res.R;
import com.fw.swipy.Swipy;
import com.fw.si.edge.EdgeManager;
import com.fw.si.ui.Sectv;
import com.fw.si.ui.SwML;
import com.fw.si.ju.Swmnv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the swipe menu and edge float view. The constructor creates the ConfigManager,
 * DataHelper and AppCache singletons, and throws if any already exists, so it can run only
 * once per process. It does not assign instance, so getInstance keeps throwing until that field is
 * set.
 */
public final class SwipeManager {

    /**
     * Returned by getInstance, which throws while this is null; postHide in mode 2 goes through
     * it.
     */
    public static SwipeManager instance;

    /**
     * Any value other than 1 or 2 makes showSwipeMenu do nothing after its first two checks.
     */
    public int mode = 1; // 1: swipe menu, 2: edge float view

    private List<Object> pendingTasks = new ArrayList<>();private List<Object> queuedTasks = new ArrayList<>();

    /**
     * Keeps registration and unregistration paired, because Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean receiversRegistered;
    /**
     * The Application passed to the constructor; tasks in this package such as ShowFloatTask and
     * OpenSearchTask read it directly.
     */
    Context context;
    public SwipyPrefs prefs;
    public SwipeWindowManager swipeWindow;
    /**
     * Bound to the main looper, so posted tasks run on the main thread, where the window views are
     * added and removed.
     */
    public Handler handler;
    private DataHelper dataHelper;
    private ScreenOffReceiver screenOffReceiver;
    private PhoneStateReceiver phoneStateReceiver;
    private IntentFilter screenOffFilter;
    private IntentFilter phoneStateFilter;
    public LabeledIcon searchSuggester = null;

    private List<Object> pendingObjects;

    public SwipeManager(Application ctx) {
        this.context = ctx;
        prefs = SwipyPrefs.getInstance(ctx);
        swipeWindow = new SwipeWindowManager(ctx);
        if (ConfigManager.instance != null) {
            throw new RuntimeException("already initialized");
        }
        ConfigManager.instance = new ConfigManager(ctx);
        handler = new Handler(Looper.getMainLooper());
        if (DataHelper.instance != null) {
            throw new RuntimeException("DataHelper already initialized");
        }
        dataHelper = DataHelper.instance = new DataHelper(ctx);
        if (AppCache.instance != null) {
            throw new RuntimeException("AppCache has already been initialized");
        }
        AppCache cache = AppCache.instance = new AppCache(ctx.getApplicationContext());
        // Installed apps are preloaded into the new cache on a separate thread, so construction
        // does not wait for that work.
        new Thread(new InstalledAppsPreloadTask(cache)).start();
        screenOffReceiver = new ScreenOffReceiver();
        phoneStateReceiver = new PhoneStateReceiver();
        // Both filters are used only in showSwipeMenu's mode 1 branch, which registers the
        // receivers with them.
        screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        pendingObjects = new ArrayList<>();
    }

    public static SwipeManager getInstance() {
        if (instance == null) throw new RuntimeException("Swipy is not inited!");
        return instance;
    }

    /**
     * True on API level 11 and above; below that, showSwipeMenu does nothing.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * slideSide is passed to the menu view and sectv, and is compared with TriggerSide.LEFT only
     * for the event payload.
     */
    public final void showSwipeMenu(int slideSide) {

        if (!prefs.shouldShowSe()) {
            return;
        }

        if (!hasHoneycomb()) {
            return;
        }

        if (mode == 1) {
            SwipeWindowManager window = swipeWindow;
            // Left early when a blocked app is in front or the show mode does not allow it here
            showMenu:
            {
                // On the lock screen only a debug line is logged; the receiver registration and
                // stats log after the labeled block still run.
                if (!window.isKeyguardLocked()) {
                    // Set before the blocked-app and show-mode checks, so it also records attempts
                    // that those checks reject.
                    window.lastShowTime = SystemClock.elapsedRealtime();
                    String[] foregroundPackages = AppQueries.getForegroundPackages(window.context);
                    // Blocked apps are checked only when isLollipopMr1OrLater returns false; a
                    // null package array skips the check.
                    if (!AppQueries.isLollipopMr1OrLater()) {
                        List<String> blockedPackages = SwipyPrefs.getInstance().getSilentApps();
                        if (foregroundPackages != null) {
                            for (String packageName : foregroundPackages) {
                                if (blockedPackages.contains(packageName)) {
                                    break showMenu;
                                }
                            }
                        }
                    }
                    boolean onHomeScreen = AppQueries.isAnyHomePackage(window.context, foregroundPackages);
                    if (!onHomeScreen) {
                        int showMode = SwipyPrefs.getInstance().getShowOccasion();
                        // Outside the home screen, show mode 0 always blocks and mode 1 blocks
                        // only while window.limited is true; any other mode lets the menu through.
                        // For example, mode 1 with limited false continues.
                        if (showMode == 0 || showMode == 1 && window.limited) {
                            break showMenu;
                        }
                    }
                    // While the menu is already open the window is left untouched, but the
                    // receivers are still registered and the stat is still logged.
                    if (!window.opened) {
                        window.opened = true;
                        window.slideSide = slideSide;
                        if (window.localeBuffer == null) {
                            window.localeBuffer = new StringBuffer();
                        }
                        // The buffer is cleared and refilled on each show with language-country,
                        // for example en-US, and compared with localeTag below.
                        window.localeBuffer.delete(0, window.localeBuffer.length());
                        window.locale = window.context.getResources().getConfiguration().locale;
                        window.localeBuffer.append(window.locale.getLanguage());
                        window.localeBuffer.append("-");
                        window.localeBuffer.append(window.locale.getCountry());
                        // Inflate the menu again when it is missing or the locale has changed
                        if (window.menuLayout == null || window.localeTag != null && window.localeBuffer != null
                                && !window.localeTag.equals(window.localeBuffer.toString())) {
                            if (window.locale == null) {
                                window.locale = window.context.getResources().getConfiguration().locale;
                            }
                            // Records the tag the menu was built for; once it is set, a switch
                            // from en-US to fr-FR makes the next show inflate the menu again.
                            window.localeTag = window.locale.getLanguage() + "-" + window.locale.getCountry();
                            window.menuLayout = (SwML) LayoutInflater.from(window.context)
                                    .inflate(R.layout.swipy_full_screen_swipe_layout, null);
                            if (Build.VERSION.SDK_INT >= 11) {
                                window.menuLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                            window.menuLayout.setOnKeyEventListener(new MenuKeyListener(window));
                            window.menuView = (Swmnv) window.menuLayout.findViewById(R.id.slide_menu_view);
                            window.menuView.setOnSwipeMenuItemClickListener(window.menuItemClickListener);
                            window.menuView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            window.sectv = (Sectv) window.menuLayout.findViewById(R.id.sectv);
                            window.searchBar = window.menuLayout.findViewById(R.id.swipe_search_bar);
                            window.searchLogo = (ImageView) window.menuLayout.findViewById(R.id.search_logo);
                            window.searchHintText = (TextView) window.menuLayout.findViewById(R.id.search_hint_text);
                            window.adContainer = (FrameLayout) window.menuLayout.findViewById(R.id.ad_container);
                            window.topLayout = window.menuLayout.findViewById(R.id.top_layout);
                            window.adClose = (ImageView) window.menuLayout.findViewById(R.id.ad_close);
                            Swipy.getInstance();
                            window.adClose.setOnClickListener(new AdCloseClickListener(window));
                        }
                        window.topLayout.setVisibility(View.VISIBLE);
                        // With search disabled, the bar is hidden, searchBarDisabled is set and a
                        // stat is logged; no click or touch listeners are attached to the bar.
                        if (SwipeWindowManager.isSearchDisabled()) {
                            Context windowContext = window.context;
                            Integer.valueOf(1);
                            StatsLogger.log("ds_fpgpk", "ds_fpgps");
                            window.searchBarDisabled = true;
                            window.searchBar.setVisibility(View.GONE);
                        } else {
                            // Both switches count as on when they were never saved, so the bar
                            // shows by default.
                            boolean searchSwitch = Boolean.valueOf(SwipyPrefs.getInstance().prefs.getBoolean("s_switch", true));
                            boolean contentSwitch = Boolean.valueOf(SwipyPrefs.getInstance().prefs.getBoolean("c_switch", true));
                            if (searchSwitch && contentSwitch) {
                                window.searchBar.setVisibility(View.VISIBLE);
                                // Cached hot words are skipped when online and the last load is older than 30 minutes
                                hotWords:
                                {
                                    if (AppQueries.isNetworkConnected(window.context)) {
                                        SwipyPrefs swipyPrefs = SwipyPrefs.getInstance();
                                        // 1800000 ms is 30 minutes; with no saved load time the
                                        // default 0 makes the gap always large enough, so when
                                        // online the cached words are skipped. Skipping leaves
                                        // hotWordsNeedLoad and currentHotWord unchanged.
                                        if (System.currentTimeMillis()
                                                - swipyPrefs.prefs.getLong("search_hot_word_load_last_time", 0L) >= 1800000L) {
                                            break hotWords;
                                        }
                                    }
                                    // Cached words rotate: with three words and index 2, the third
                                    // word is shown and the index wraps to 0. An index past the
                                    // end sets hotWordsNeedLoad without resetting the index.
                                    if (window.hotWords != null && window.hotWords.size() > 0 && window.hotWordIndex < window.hotWords.size()) {
                                        window.hotWordsNeedLoad = false;
                                        window.currentHotWord = window.hotWords.get(window.hotWordIndex);
                                        window.hotWordIndex = (window.hotWordIndex + 1) % window.hotWords.size();
                                    } else {
                                        window.hotWordsNeedLoad = true;
                                    }
                                }
                                window.searchBar.setOnClickListener(new SearchBarClickListener(window));
                                window.searchLogo.setOnClickListener(new SearchLogoClickListener(window));
                                window.searchBar.setOnTouchListener(new SearchBarTouchListener(window));
                            } else {
                                window.searchBar.setVisibility(View.GONE);
                            }
                            AppQueries.isNetworkConnected(window.context);
                        }
                        window.menuView.setSlideSide(slideSide);
                        window.sectv.setSlideSide(slideSide);
                        window.refreshAdapters();
                        window.removeTriggerView();
                        // A menu still attached from an earlier show is removed first, because
                        // adding a view that is already attached to the window manager fails.
                        if (window.menuLayout != null && window.menuLayout.getParent() != null) {
                            window.windowManager.removeView(window.menuLayout);
                        }
                        window.windowManager.addView(window.menuLayout, window.layoutParams);
                        JSONObject event = new JSONObject();
                        try {
                            event.put("ds_msihbk", onHomeScreen);
                            event.put("ds_msdbk", slideSide == TriggerSide.LEFT ? "ds_msdlbv" : "ds_msdrbv");
                            window.context.getApplicationContext();
                        } catch (JSONException e) {}
                        window.menuView.getCurrentCurveView();
                        window.menuView.show(Boolean.valueOf(true));
                        window.searchBar.setVisibility(View.GONE);
                        window.adContainer.setVisibility(View.GONE);
                        // Each show replaces the AdLoader with a new one that has a 15-second
                        // timeout; AdLoadListener receives the window.
                        window.adLoader = new AdLoader(window.context, 111);
                        window.adLoader.timeoutMillis = 15000L;
                        window.adLoader.listener = new AdLoadListener(window);
                        window.adLoader.load();
                    }
                } else if (Logger.enabled) {
                    Logger.debug("SwipeWindowMgr", "isKeyguardLocked: Can not show Swipe menu view");
                }
            }

            // Runs even when the labeled block was left early, so the receivers are registered
            // after any mode 1 request; hideSwipeMenu unregisters them.
            if (!receiversRegistered) {
                context.registerReceiver(screenOffReceiver, screenOffFilter);
                context.registerReceiver(phoneStateReceiver, phoneStateFilter);

                receiversRegistered = true;
            }

            for (int i = 0; i < pendingTasks.size(); i++) {
                pendingTasks.get(i);
            }

            String connected = String.valueOf(AppQueries.isNetworkConnected(context));
            Integer.valueOf(1);
            StatsLogger.log("ds_sbst", connected);
        } else if (mode == 2) {
            EdgeManager edgeManager = EdgeManager.getInstance(context);
            final long MIN_SHOW_INTERVAL = 2000l;
            // Requests within 2000 ms of the last successful edge show are dropped: after a show
            // at t, a request at t+1500 returns and one at t+2000 proceeds.
            if (System.currentTimeMillis() - edgeManager.lastShownTime < MIN_SHOW_INTERVAL) {
                return;
            }
            // The trigger is hidden through a posted task, so its removal runs later on the main
            // thread; getInstance throws if instance is unset.
            getInstance().postHide();

            // lastShownTime moves only when show reports success, so a failed show does not start
            // a new interval.
            final boolean show = edgeManager.edgeWindow.show();
            if (show) {
                edgeManager.lastShownTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Receivers are unregistered only when dismiss returns true; the data helper is disabled and
     * the ad loader is reinitialized on every call.
     */
    public final void hideSwipeMenu() {
        if (swipeWindow.dismiss()) {
            if (receiversRegistered) {
                context.unregisterReceiver(screenOffReceiver);
                context.unregisterReceiver(phoneStateReceiver);

                receiversRegistered = false;
            }

            for (int i = 0; i < pendingTasks.size(); i++) {
                pendingTasks.get(i);
            }
        }
        if (dataHelper.enabled)
            dataHelper.enabled = false;
        Swipy.getInstance().initAdLoader(context);
    }

    /**
     * Queues a ShowSwipeTask, which always shows the trigger without animation.
     */
    public final void postShow() {
        handler.post(new ShowSwipeTask(this));
    }

    /**
     * Queues a HideSwipeTask, which removes the trigger view on the main thread.
     */
    public final void postHide() {
        handler.post(new HideSwipeTask(this));
    }

    /**
     * When the menu is open, this refreshes its adapters and leaves the window in place.
     */
    public final void dismissIfVisible() {
        if (isSwipeShowing()) {
            swipeWindow.refreshAdapters();
        }
    }

    public final void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /**
     * Removes only pending posts of this same Runnable instance, for example one queued with
     * postDelayed.
     */
    public final void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * Reports the window's opened flag, or false before the window exists.
     */
    public final boolean isSwipeShowing() {
        if (swipeWindow != null) {
            return swipeWindow.opened;
        }
        return false;
    }
}
