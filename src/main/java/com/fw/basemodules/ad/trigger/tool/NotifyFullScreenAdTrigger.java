/*
 * Strategy for the "notifyFullScreenAd" config that accepts every event and supplies no handler,
 * so only its config and name come from here.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class NotifyFullScreenAdTrigger extends BaseStrategy {
    public NotifyFullScreenAdTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "NtFs";
    }

    @Override
    public final void load() {
        // The base load runs first, and the entry assigned afterwards is what config holds.
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "notifyFullScreenAd");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        return true;
    }
}
