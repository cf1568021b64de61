/*
 * NotifyStrategy2 variant whose settings come from "fbrn_config". It keeps the parent's
 * user-present acceptance and sends records to a StrategyGate built with mode 1.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdHandler;

public final class FbrnStrategy extends NotifyStrategy2 {

    public FbrnStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.name : "FBRNS";
    }

    @Override
    public final void loadConfig() {
        super.loadConfig();
        config = AdConfigManager.getInstance().loader.loadSettings(context, "fbrn_config");
    }

    @Override
    public final AdHandler createHandler() {
        // The gate sets result 0 for domestic users.
        return new StrategyGate(1);
    }

}
