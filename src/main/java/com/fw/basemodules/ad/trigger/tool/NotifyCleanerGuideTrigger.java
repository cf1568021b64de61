/*
 * Strategy for the "notifyCleanerGuide" config that accepts every event and supplies no handler;
 * unlike its siblings the class is not final, though its overrides are.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public class NotifyCleanerGuideTrigger extends BaseStrategy {

    public NotifyCleanerGuideTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // Falls back to the fixed short name until load finds a config.
        return config != null ? config.displayName : "NtCG";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "notifyCleanerGuide");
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
