/*
 * Strategy for the "guide_lock" config that accepts an event only when AppUtils.isUserPresentEvent
 * says so, and passes accepted events to a new GuideLockHandler.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.utils.AppUtils;

public final class GuideLockTrigger extends BaseStrategy {

    public GuideLockTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "GL";
    }

    @Override
    public final void load() {
        // The base load runs first and config is assigned after it, so the guide_lock entry from
        // the AdConfigManager loader is the value kept.
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "guide_lock");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new GuideLockHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        return AppUtils.isUserPresentEvent(context, event);
    }

}
