/*
 * Strategy for the "clean" config that accepts only screen-on broadcasts and hands them to a new
 * CleanHandler.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class CleanTrigger extends BaseStrategy {

    public CleanTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "Cl";
    }

    @Override
    public final void load() {
        super.load();
        // Config is assigned after the base load, so the clean entry is what stays in config.
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "clean");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new CleanHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        // Needs a non-null event, since event.action is read directly; a null action simply gives
        // false.
        return Intent.ACTION_SCREEN_ON.equals(event.action);
    }

}
