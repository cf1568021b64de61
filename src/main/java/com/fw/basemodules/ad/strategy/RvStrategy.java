/*
 * Strategy read from the "rv_config" key with no handler. AdManager only judges whether it may
 * show now. Its shows are counted only when finish() or one of its final aliases is called on it.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdHandler;

/**
 * The recommendation strategy; other strategies end its turn through refreshAiStrategy().
 */
public class RvStrategy extends BaseStrategy {

    public RvStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null && config.displayName != null ? config.displayName : "Rv";
    }

    @Override
    public final void loadConfig() {
        config = AdConfigManager.getInstance().loader.loadSettings(context, "rv_config");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }
}
