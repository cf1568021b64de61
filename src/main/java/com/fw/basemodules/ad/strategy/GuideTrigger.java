/*
 * Strategy for the "guide" config with no handler of its own; acceptance ignores the event and
 * depends only on DeviceUtils.isScreenOn3 for the context.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.utils.DeviceUtils;

public final class GuideTrigger extends BaseStrategy {

    public GuideTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // Falls back to the fixed short name until load has found a config.
        return config != null ? config.displayName : "Gu";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "guide");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        return DeviceUtils.isScreenOn3(context);
    }

}
