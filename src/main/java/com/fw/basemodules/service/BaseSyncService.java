/*
 * A service plus static helpers that sync configuration and run ad strategies off the main thread.
 * onHandleIntent does nothing in processes whose name contains ":". Otherwise it starts the config
 * sync, a strategy run and a follow-up task in parallel. updateConfig fetches config at most once
 * per fifteen minutes and saves the response and the fetch time only when the response is
 * non-empty.
 */
package com.fw.basemodules.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.StrategyManager;
import com.fw.basemodules.ad.strategy.StrategyTask;
import com.fw.basemodules.b.ConfigFetcher;
import com.fw.basemodules.k.ConfigSyncTask;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.DeviceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseSyncService extends IntentService {

    private ExecutorService executor;

    /**
     * The executor field is always null at this point, so every service instance creates its own
     * cached pool.
     */
    public BaseSyncService() {
        super("Sync");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null process name is treated the same as the main process.
        String processName = DeviceUtils.getProcessName(getApplicationContext());
        // only run in the main process, not in ":"-suffixed sub-processes
        if (processName == null || !processName.contains(":")) {
            executor.execute(new ConfigSyncTask(this));
            // The strategy runs on a separate pool, so the three tasks may overlap, and no order
            // between them is enforced.
            runStrategy(this, false);
            executor.execute(new SyncFollowUpTask(this));
        }
    }

    public static void startSync(Context context) {
        Thread thread = new Thread(new ConfigSyncTask(context));
        thread.start();
    }

    public static void updateConfig(Context context) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        long lastTime = appPrefs.prefs.getLong("CONFIG_REQUEST_LASTTIME", 0L);
        // 1000*60*15 = 900000 ms. With the default lastTime of 0, the first call always fetches.
        if (System.currentTimeMillis() - lastTime > 1000 * 60 * 15) {
            String response = ConfigFetcher.fetch(context);
            // A null or empty response leaves the timestamp unchanged, so the next call tries
            // again.
            if (response != null && response.length() > 0) {
                appPrefs.prefs.edit().putString("CONFIG_DETAILS", response).apply();
                lastTime = System.currentTimeMillis();
                appPrefs.prefs.edit().putLong("CONFIG_REQUEST_LASTTIME", lastTime).apply();
            }
        }
    }


    public static void runStrategy(Context context, boolean forceRun) {
        StrategyManager manager = StrategyManager.getInstance();
        // Each call creates a new cached pool for a single task.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new StrategyTask(manager, context, forceRun));
    }
}
