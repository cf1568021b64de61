/*
 * Central dispatcher. It is built once per application context, loads every ad record from the
 * TriggerProvider, and listens for screen on and off itself. Each event, whether from that
 * receiver or from ActionNotifier, goes through dispatch to request for every record. request asks
 * shouldTrigger and, on a hit, sets the record's three turn flags to 1 and posts its handler after
 * the record's delay. Shows are not counted here: a record counts one by calling finish(), which
 * reaches markShown, and those counts feed the interval and daily-limit checks.
 */
package com.fw.basemodules.ad.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.strategy.BaseStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Checks the ad records against events (enabled, accepted, ready, interval, daily limit, hours) and runs
 * the handler of each record that is hit. Shows are kept per record name in the "ad_records" preferences.
 */
public final class AdManager {

    private static AdManager instance;

    public final Context context;
    /** The records that events are checked against, from the AdConfigManager's provider. */
    public final List<AdRecord> strategies = new ArrayList<>();
    private final SharedPreferences prefs;
    /**
     * Main-looper handler, so record handlers always run on the main thread, whichever thread
     * called request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("ad_records", Context.MODE_PRIVATE);
        AdConfigManager configManager = AdConfigManager.getInstance();
        // A provider is created only when none was set, so a provider put on AdConfigManager
        // earlier is the one used.
        if (configManager.provider == null) {
            configManager.provider = new TriggerProvider(this.context);
        }
        // getRecords is called once per manager, so the record list is fixed for the life of this
        // instance.
        strategies.addAll(configManager.provider.getRecords());
        // Screen on/off reach a receiver only when it is registered at run time.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off events are dispatched like any other action, so records see them
        // through accepts().
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(new AdEvent(intent.getAction()));
            }
        }, screen);
    }

    /** One manager per application (a new application context gets a new one). */
    public static synchronized AdManager getInstance(Context context) {
        // Compared by identity: a call with a different application context replaces the manager,
        // which rebuilds the records and registers its own receiver.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static AdManager get(Context context) {
        return getInstance(context);
    }

    /** The registered record of this class, or null. */
    public <T> T getRecord(Class<T> type) {
        for (AdRecord record : strategies) {
            if (type.isInstance(record)) {
                return type.cast(record);
            }
        }
        return null;
    }

    public <T> T getStrategy(Class<T> type) {
        return getRecord(type);
    }

    public <T> T getTrigger(Class<T> type) {
        return getRecord(type);
    }

    public <T> T get(Class<T> type) {
        return getRecord(type);
    }

    /** Whether the record may show now for this event (a null event skips the event check). */
    public boolean shouldTrigger(AdRecord record, AdEvent event) {
        if (record == null) {
            return false;
        }
        // The settings are reloaded on every check, so the newest stored settings always apply.
        record.load();
        // The checks run in this order: enabled, event accepted, ready, not suppressed, interval,
        // daily limit, hour list. The first one that fails returns false.
        if (!record.isEnabled() || (event != null && !record.accepts(event))) {
            return false;
        }
        if (!record.isReady() || record.isSuppressed()) {
            return false;
        }
        String name = record.getName();
        long now = System.currentTimeMillis();
        long interval = record.getIntervalMillis();
        // For example, with an interval of 600000 ms and a last show 300000 ms ago, 300000 <
        // 600000, so the record is refused. A record never shown reads 0 and passes.
        if (interval > 0 && now - prefs.getLong(name + "_last", 0L) < interval) {
            return false;
        }
        int limit = record.getCount();
        // A limit of 0 or less means no daily cap. With a limit of 3 and three shows already
        // counted today, the record is refused.
        if (limit > 0 && shownToday(name) >= limit) {
            return false;
        }
        if (record instanceof BaseStrategy) {
            List<Integer> hours = ((BaseStrategy) record).getHourList();
            // An absent or empty hour list allows every hour. Otherwise the current local hour
            // (0–23) must be in the list; [8, 20] allows only 8:00–8:59 and 20:00–20:59.
            if (hours != null && !hours.isEmpty()
                    && !hours.contains(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))) {
                return false;
            }
        }
        return true;
    }

    public boolean isHit(AdRecord record, AdEvent event) {
        return shouldTrigger(record, event);
    }

    public boolean shouldShow(AdRecord record, AdEvent event) {
        return shouldTrigger(record, event);
    }

    /** Runs the record's handler (after its delay) when the record is hit; returns whether it was. */
    public boolean request(final AdRecord record, final AdEvent event) {
        if (!shouldTrigger(record, event)) {
            return false;
        }
        final AdHandler recordHandler = record.createHandler();
        // A record without a handler still counts as hit and returns true, but nothing is
        // scheduled and its flags stay as they were.
        if (recordHandler != null) {
            // The flags are reset to 1 before the handler runs, so a cancellation from an earlier
            // turn does not carry over.
            record.result = record.remaining = record.status = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordHandler.handle(record, event);
                }
            }, record.getDelayMillis());
        }
        return true;
    }

    /** Checks every record against the event. */
    public void dispatch(AdEvent event) {
        // Loops over a copy, so changes to strategies during the loop cannot break the iteration.
        for (AdRecord record : new ArrayList<>(strategies)) {
            request(record, event);
        }
    }

    /** Counts a show of the record and starts its interval. */
    public void markShown(AdRecord record) {
        String name = record.getName();
        // The last time, day and count are written together. Because shownToday gives 0 for a
        // stale day, the count restarts at 1 on a new day.
        prefs.edit().putLong(name + "_last", System.currentTimeMillis())
                .putString(name + "_day", today())
                .putInt(name + "_count", shownToday(name) + 1).apply();
    }

    private int shownToday(String name) {
        // A stored day other than today means the count is stale and 0 is used; for example, 5
        // shows stored under yesterday read as 0.
        return today().equals(prefs.getString(name + "_day", null)) ? prefs.getInt(name + "_count", 0) : 0;
    }

    private static String today() {
        // Uses the device's default time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
