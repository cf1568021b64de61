/*
 * A process-wide singleton tied to the application context. It holds an AppConfig that is given
 * defaults on first use, and small helpers that reach shared preferences and the sync service
 * through that context. The hook getters go through config(), so they return null rather than
 * throw when the app set nothing. ClickStats and ConfManager are inner classes and use the
 * enclosing instance's context.
 */
package com.fw.basemodules;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.action.ActionHandler;
import com.fw.basemodules.analytics.Tracker;
import com.fw.basemodules.callback.MemoryCleaner;
import com.fw.basemodules.callback.ProcessCleaner;
import com.fw.basemodules.install.AppsFlyerInit;
import com.fw.basemodules.push.PushAlarmReceiver;
import com.fw.basemodules.service.BaseSyncService;
import com.fw.basemodules.utils.AppPrefs;

/** The framework singleton: the app's config and hooks. */
public final class AwesomeFramework {

    private static AwesomeFramework instance;

    public Context context;
    public AppConfig config;
    /** 3 while the lock screen is resumed, 4 while paused. */
    public int screenState;
    public int lockScreenState;
    public final Settings settings = new Settings();
    public final ClickStats clickStats = new ClickStats();
    /**
     * Points to the same object as clickStats, so both names record into the same counters.
     */
    public final ClickStats actionTracker = clickStats;
    public final ConfManager confManager = new ConfManager();

    private AwesomeFramework(Context context) {
        this.context = context;
    }

    /** One per application (a new application, as in a new test, gets a new one). */
    public static synchronized AwesomeFramework getInstance(Context context) {
        // Preferring the application context keeps the singleton from holding an Activity. The
        // passed context is used only when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The check compares by reference. A different application context replaces the instance,
        // which drops any config and state the old one held.
        if (instance == null || instance.context != app) {
            instance = new AwesomeFramework(app);
        }
        return instance;
    }

    public static Context getContext() {
        // Returns null until getInstance has been called at least once.
        return instance != null ? instance.context : null;
    }

    /** Turns the lock screen off for good (the header's "disable" item). */
    public static void disable(Context context) {
        com.fw.basemodules.utils.SettingsPrefs.setGlobalSwitch(context, false);
    }

    private AppConfig config() {
        // Only a config that is still null gets defaults. A config assigned directly to the public
        // field is used as it is, without applyDefaults.
        if (config == null) {
            config = new AppConfig().applyDefaults().build();
        }
        return config;
    }

    public String getBaseUrl() {
        return config().host;
    }

    public String getAppId() {
        return config().statsAppId;
    }

    /** Deals come from the server config; none is kept here. */
    public Object getDeals() {
        // Always returns null.
        return null;
    }

    public ActionHandler getActionHandler() {
        return config().actionHandler;
    }

    public MemoryCleaner getMemoryCleaner() {
        return config().memoryCleaner;
    }

    public ProcessCleaner getProcessCleaner() {
        return config().processCleaner;
    }

    /** The install channel stored by the referrer, or empty. */
    public String getChannel() {
        return AppPrefs.getInstance(context).getSourceReturn();
    }

    /** Schedules the check for push messages and ads. */
    public void prepareAds() {
        PushAlarmReceiver.setAlarm(context);
    }

    public void prepareConfig() {
        AppsFlyerInit.init(context);
        BaseSyncService.startSync(context);
    }

    public static final class Settings {
        public Tracker tracker;
    }

    /** Counts ad clicks. */
    public final class ClickStats {
        public void recordClick() {
            SharedPreferences prefs = AppPrefs.getInstance(context).prefs;
            // Reads the stored count, adds one and writes it back together with the current time.
            // For example, a count of 4 becomes 5. apply() saves the change in the background.
            prefs.edit().putInt("AD_CLICK_COUNT", prefs.getInt("AD_CLICK_COUNT", 0) + 1)
                    .putLong("AD_CLICK_LAST_TIME", System.currentTimeMillis()).apply();
        }

        public void track() {
            recordClick();
        }
    }

    /** Fetches the ad config again. */
    public final class ConfManager {
        public void refresh() {
            BaseSyncService.startSync(context);
        }
    }
}
