/*
 * Strategy that reacts only to the power-connected broadcast and passes the record to
 * ActivityTriggerAction, which forwards it to the framework's action handler. Settings come from
 * "charging_notify", and readiness waits out the retry period after the stored clear time.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.utils.SettingsPrefs;

public final class ChargingNotifyStrategy extends BaseStrategy {

    public ChargingNotifyStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "CgNt";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "charging_notify");
    }

    @Override
    public final AdHandler createHandler() {
        return new ActivityTriggerAction();
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // A null event, or an event with any other action, is rejected.
        return event == null ? false : Intent.ACTION_POWER_CONNECTED.equals(event.action);
    }


    @Override
    public final boolean isReady() {
        long lastClear = SettingsPrefs.getFcClearTime(context);
        long retryMillis = getRetryMillis();
        // With retrySeconds 600, a clear 5 minutes ago, or 300,000 ms, keeps the strategy not
        // ready.
        return System.currentTimeMillis() - lastClear > retryMillis;
    }
}
