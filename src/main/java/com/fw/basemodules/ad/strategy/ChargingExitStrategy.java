/*
 * Strategy whose settings come from "charging_exit". It accepts every event and supplies no
 * handler, and it becomes ready only after the retry period has passed since the stored clear
 * time.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.utils.SettingsPrefs;

public class ChargingExitStrategy extends BaseStrategy {

    public ChargingExitStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "CgEtDg";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "charging_exit");
    }



    @Override
    public final AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean isReady() {
        long lastClear = SettingsPrefs.getFcClearTime(context);
        long retryMillis = getRetryMillis();
        // For example, a clear 60,000 ms ago with a 30,000 ms retry gives ready. Without settings
        // the retry defaults to two days.
        return System.currentTimeMillis() - lastClear > retryMillis;
    }

    @Override
    public final boolean accepts(AdEvent event) {
        return true;
    }
}
