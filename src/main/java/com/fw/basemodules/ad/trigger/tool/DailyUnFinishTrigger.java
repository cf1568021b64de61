/*
 * Strategy for the "dailyUnFinish" config that accepts only screen-on broadcasts and passes them
 * to a new DailyUnFinishHandler, which posts them on the EventBus.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class DailyUnFinishTrigger extends BaseStrategy {

    public DailyUnFinishTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "DaUnFi";
    }

    @Override
    public final void load() {
        // Config is set after the base load, so this entry from the AdConfigManager loader is the
        // one kept.
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "dailyUnFinish");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new DailyUnFinishHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        boolean accept = false;
        if(event != null) {
            String action = event.action;
            // A null action compares unequal rather than throwing.
            accept = Intent.ACTION_SCREEN_ON.equals(action);
        }
        return accept;
    }
}
