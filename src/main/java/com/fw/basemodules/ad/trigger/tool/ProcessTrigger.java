/*
 * Strategy for the "process" config that accepts only screen-on broadcasts and passes them to a
 * new ProcessHandler.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class ProcessTrigger extends BaseStrategy {

    /**
     * Static, so the flag is shared by every ProcessTrigger and can be read without an instance;
     * it starts false.
     */
    public static boolean processEnabled = false;

    public ProcessTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null ? config.displayName : "KPr";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "process");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new ProcessHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        boolean accept = false;
        if(event != null) {
            String action = event.action;
            // Constant-first equals keeps a null action from throwing.
            accept = Intent.ACTION_SCREEN_ON.equals(action);
        }
        return accept;
    }

    @Override
    public final void setProcessEnabled(boolean enabled) {
        // Writes the static flag, so calling this on any instance changes it for all instances.
        processEnabled = enabled;
    }

}
