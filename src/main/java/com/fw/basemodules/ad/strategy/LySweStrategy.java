/*
 * Strategy read from the "ly_swe" key with no handler of its own. The panel calls markLoaded()
 * once its ad has loaded, and that goes through AdRecord.finish(), so the load counts as a show:
 * it starts the interval and adds one to today's count.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdHandler;

/**
 * The swipe panel's ad: whether its ad may be loaded now; a loaded ad counts as the strategy's show.
 */
public class LySweStrategy extends BaseStrategy {

    public LySweStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null && config.displayName != null ? config.displayName : "LySwe";
    }

    @Override
    public final void loadConfig() {
        config = AdConfigManager.getInstance().loader.loadSettings(context, "ly_swe");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }

    public final void markLoaded() {
        finish();
    }
}
