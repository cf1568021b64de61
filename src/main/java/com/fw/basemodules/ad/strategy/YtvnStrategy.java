/*
 * NotifyStrategy2 variant whose settings come from "ytvn_config". It accepts user-present events
 * and gives each handle call a new YtvnActionStrategy, which can start a WpFetchTask.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.utils.AppUtils;

public final class YtvnStrategy extends NotifyStrategy2 {

    public YtvnStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.name : "YTVNS";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "ytvn_config");
    }

    @Override
    public final AdHandler createHandler() {
        // A new handler instance is returned on every call.
        return new YtvnActionStrategy();
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // Uses the same test as the inherited accepts.
        return AppUtils.isUserPresentEvent(context, event);
    }
}
