/*
 * Strategy whose settings come from the "at_config" entry. It has a fixed name, no handler and
 * accepts every event, so the base getters over its settings decide its behaviour; WpLockStrategy
 * finishes it whenever it finishes itself.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;

/**
 * AT策略
 *
 * @hide
 */
public class AtStrategy extends BaseStrategy {

    public AtStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "At";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "at_config");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(AdEvent event) {
        return true;
    }
}
