/*
 * Strategy whose settings come from "wp_lock". It accepts events only while the screen is on and
 * supplies no handler. When it finishes it also finishes the manager's AtStrategy record, and its
 * display delay defaults to 20 s instead of the base 2 s.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.utils.DeviceUtils;

public class WpLockStrategy extends BaseStrategy {

    public WpLockStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "WpL";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "wp_lock");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // The event itself is ignored; only the screen state reported by DeviceUtils decides.
        return DeviceUtils.isScreenOn3(context);
    }

    @Override
    public final void finish() {
        super.finish();
        // After this record finishes, the registered AtStrategy record is finished too, if there
        // is one.
        AtStrategy record = AdManager.getInstance(context).getRecord(AtStrategy.class);
        if (record != null) {
            record.finish();
        }
    }

    @Override
    public final int getDisplayDelay() {
        // A displaySeconds of 5 gives 5,000 ms.
        return config != null ? config.displaySeconds * 1000 : 20 * 1000;
    }
}
