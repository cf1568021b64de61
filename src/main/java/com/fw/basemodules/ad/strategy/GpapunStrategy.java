/*
 * NotifyStrategy2 variant whose settings come from "gpapun_config". It keeps the parent's
 * user-present acceptance and returns a StrategyGate with mode 2 as its handler.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdHandler;

public final class GpapunStrategy extends NotifyStrategy2 {

    public GpapunStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.name : "GPAPUNS";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "gpapun_config");
    }

    @Override
    public final AdHandler createHandler() {
        // Only the mode value differs from the gate that FbrnStrategy uses.
        return new StrategyGate(2);
    }
}
