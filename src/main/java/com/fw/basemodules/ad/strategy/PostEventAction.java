/*
 * Handler for ScreenEventStrategy records. When the strategy is exclusive it refreshes the stored
 * frequency cap, then it posts a StrategyEvent on the default EventBus and finishes the record.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.event.StrategyEvent;
import com.fw.basemodules.utils.SettingsPrefs;

public final class PostEventAction extends AdHandler {

    @Override
    public final void handle(final AdRecord source, final AdEvent event) {
        // Requires the record to be a ScreenEventStrategy; any other record type throws
        // ClassCastException here.
        ScreenEventStrategy strategy = (ScreenEventStrategy) source;
        boolean makerNeeded = strategy.isExclusive();
        // Only exclusive strategies update the cap. A cooldownHours of 12 gives 43,200,000 ms, and
        // missing config or settings give 24 hours.
        if (makerNeeded) {
            // 排他设置时刷新频控时间
            long cooldownMillis = strategy.config != null && strategy.config.settings != null ? strategy.config.settings.cooldownHours * 60 * 60 * 1000  : 24 * 60 * 60 * 1000L;
            SettingsPrefs.updateFrequencyCap(strategy.context, cooldownMillis);
        }
        de.greenrobot.event.EventBus.getDefault().post(new StrategyEvent(event, strategy, false));
        strategy.finish();

    }
}
