/*
 * Strategy for the "appLock" config that accepts only screen-on broadcasts and sends them to a new
 * AppLockHandler, which cleans through the framework's ProcessCleaner.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class AppLockTrigger extends BaseStrategy {

    public AppLockTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "AL";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "appLock");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new AppLockHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        // A null event is refused before the action is read, and the constant-first equals keeps a
        // null action from throwing.
        boolean accept = false;
        if(event != null) {
            String action = event.action;
            accept = Intent.ACTION_SCREEN_ON.equals(action);
        }
        return accept;
    }
}
