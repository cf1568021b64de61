/*
 * Process-wide singleton that pulls every strategy's settings from the server in one request and
 * gives the JSON to AdConfigManager's loader, which stores it per key. The time of the last
 * successful fetch is held only in memory, so a new process fetches again on its first refresh.
 * refresh is synchronized, so two callers never fetch at the same time.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.ad.response.FetchTask;
import com.fw.basemodules.ad.trigger.AdConfigManager;

import org.json.JSONObject;

/**
 * Keeps the strategies' settings fresh: fetches them from the ad server at most once an hour (or when
 * forced).
 */
public final class StrategyManager {

    private static StrategyManager instance;
    private long lastFetch;

    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    /** Fetches the settings of every strategy key; returns false when the server can't be reached. */
    public synchronized boolean refresh(Context context, boolean force) {
        // A non-forced call within an hour (3600 * 1000 ms) of the last success returns true
        // without fetching. For example, a success 59 minutes ago means the call is skipped, and
        // one 61 minutes ago means it fetches.
        if (!force && System.currentTimeMillis() - lastFetch < 3600 * 1000L) {
            return true;
        }
        try {
            String json = FetchTask.get(context, "?strategies=1");
            if (json == null) {
                return false;
            }
            AdConfigManager.getInstance().loader.store(context, new JSONObject(json));
            // Set only after the store succeeds, so a null response, bad JSON or a network error
            // lets the next call try again.
            lastFetch = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            Log.w("StrategyManager", "settings not fetched: " + e);
            return false;
        }
    }
}
