/*
 * Handles a lock-screen ad trigger: a once-only trigger first stores a frequency cap through
 * SettingsPrefs, then a StrategyEvent marked true is posted on the default EventBus and the
 * trigger is completed.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.event.StrategyEvent;
import com.fw.basemodules.utils.SettingsPrefs;

import de.greenrobot.event.EventBus;

public final class LockScreenAdHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        // The cast throws ClassCastException for any other record type, so this handler fits only
        // LockScreenAdTrigger.
        LockScreenAdTrigger trigger = (LockScreenAdTrigger)record;
        if(trigger.isOnce()) {
            // Cooldown comes in hours from the config, one day by default
            long intervalMillis = trigger.adConfig != null && trigger.adConfig.lockConfig != null? trigger.adConfig.lockConfig.cooldownHours * 3600 * 1000 : 1000 * 3600 * 24;
            SettingsPrefs.updateFrequencyCap(trigger.context, intervalMillis);
        }
        EventBus.getDefault().post(new StrategyEvent(event, trigger, true));
        trigger.complete();
    }

}
