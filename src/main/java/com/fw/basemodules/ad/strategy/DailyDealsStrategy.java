/*
 * Strategy whose settings come from "daily_deals". It accepts user-present events and hands each
 * record to DealsAvailableCheck, and finishing it also finishes the manager's RvStrategy record.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.utils.AppUtils;

public final class DailyDealsStrategy extends BaseStrategy {

    @Override
    public final String getName() {
        return config != null ? config.name : "DaDeal";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "daily_deals");
    }

    @Override
    public final AdHandler createHandler() {
        return new DealsAvailableCheck();
    }

    @Override
    public final boolean accepts(AdEvent event) {
        return AppUtils.isUserPresentEvent(context, event);
    }

    @Override
    public final void finish() {
        // This record finishes first, then the RvStrategy record is finished too.
        super.finish();
        refreshAiStrategy();
    }

    protected DailyDealsStrategy() {
        // Builds the record with a null context.
        super(null);
    }
}
