/*
 * Strategy for the "guide_page" config that accepts every event and supplies no handler of its
 * own, so it contributes only its config and name.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

public final class GuidePageTrigger extends BaseStrategy {

    public GuidePageTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // The configured display name is used once config is loaded; otherwise the fixed fallback
        // name is returned.
        return config != null ? config.displayName : "GPa";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "guide_page");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return null;
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        return true;
    }

}
