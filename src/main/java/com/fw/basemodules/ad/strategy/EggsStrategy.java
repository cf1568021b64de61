/*
 * Strategy whose settings come from "eggs". It accepts only events whose action equals the
 * package's homepage-eggs action string and supplies no handler of its own.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;

public class EggsStrategy extends BaseStrategy {

    public EggsStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.name : "EGS";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "eggs");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(AdEvent event) {
        // A null event is rejected first; the constant is on the left of equals, so a null action
        // just fails to match.
        return event == null ? false : "com.fw.basemodules.ad.strategy.HOMEPAGE_EGGS".equals(event.action);
    }
}
