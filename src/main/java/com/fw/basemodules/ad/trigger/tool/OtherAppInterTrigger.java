/*
 * Strategy for the "otherAppInter" config that accepts every event and supplies no handler of its
 * own.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class OtherAppInterTrigger extends BaseStrategy {

    public OtherAppInterTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // Uses the configured display name once load has set config, otherwise the fixed short
        // name.
        return config != null ? config.displayName : "OtApIn";
    }

    @Override
    public final void load() {
        super.load();
        // Assigned after the base load, so this lookup is what stays in config.
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "otherAppInter");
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
