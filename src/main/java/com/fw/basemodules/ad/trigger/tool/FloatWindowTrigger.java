/*
 * Strategy for the "floatWindow" config that accepts every event, hands it to a new
 * FloatWindowHandler, and takes its interval from the config.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class FloatWindowTrigger extends BaseStrategy {

    public FloatWindowTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "FtW";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "floatWindow");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new FloatWindowHandler();
    }

    @Override
    public final long getIntervalMillis() {
        // Without a config the interval is one day, 1000 * 3600 * 24 = 86400000 ms; with one,
        // intervalSeconds is scaled to milliseconds, so 600 gives 600000.
        return config == null ? 1000 * 3600 * 24 : config.intervalSeconds * 1000L;
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        return true;
    }
}
