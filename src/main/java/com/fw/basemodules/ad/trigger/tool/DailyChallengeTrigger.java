/*
 * Strategy for the "dailyChallenge" config that accepts only screen-on broadcasts and hands them
 * to a new DailyChallengeHandler, which posts them on the EventBus.
 */
package com.fw.basemodules.ad.trigger.tool;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.strategy.BaseStrategy;

public final class DailyChallengeTrigger extends BaseStrategy {

    public DailyChallengeTrigger(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        // Uses the configured display name once load has found a config, otherwise the fixed short
        // name.
        return config != null ? config.displayName : "DaCg";
    }

    @Override
    public final void load() {
        super.load();
        config = com.fw.basemodules.ad.trigger.AdConfigManager.getInstance().loader.getConfig(context, "dailyChallenge");
    }

    @Override
    public final com.fw.basemodules.ad.trigger.AdHandler createHandler() {
        return new DailyChallengeHandler();
    }

    @Override
    public final boolean accepts(com.fw.basemodules.ad.trigger.AdEvent event) {
        // Starts false, so a null event, or any action other than screen-on, is refused.
        boolean accept = false;
        if(event != null) {
            String action = event.action;
            accept = Intent.ACTION_SCREEN_ON.equals(action);
        }
        return accept;
    }

}
