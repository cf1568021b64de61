/*
 * Runnable that does the settings refresh, including its network fetch, on whatever thread runs
 * it. It then posts the alarm action to the main looper, so AdManager dispatches it there. Records
 * are checked only after the refresh has stored new settings, because AdManager reloads each
 * record's settings as it checks it.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Refreshes the strategies' settings, then checks the strategies against the strategy alarm.
 */
public final class StrategyTask implements Runnable {

    public static final String ACTION_ALARM = "com.fw.acton.ad_strategy.alarm";

    private final StrategyManager manager;
    private final Context context;
    private final boolean forceRun;

    public StrategyTask(StrategyManager manager, Context context, boolean forceRun) {
        this.manager = manager;
        // The application context is kept, so the task holds no activity while it waits on the
        // network.
        this.context = context.getApplicationContext();
        this.forceRun = forceRun;
    }

    @Override
    public void run() {
        manager.refresh(context, forceRun);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The refresh result is ignored: the alarm is dispatched even when the fetch
                // failed, and the records then use their earlier stored settings.
                new ActionNotifier(context).handleAction(ACTION_ALARM);
            }
        });
    }
}
