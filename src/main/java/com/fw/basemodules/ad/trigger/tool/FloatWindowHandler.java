/*
 * For once-only records, removes the DESK_FT_ST entry after the trigger's cooldown has passed
 * since the last stored close time; nothing else is done.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.utils.AppPrefs;

public final class FloatWindowHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        FloatWindowTrigger trigger = (FloatWindowTrigger) record;
        if(record.isOnce()) {
            long elapsed = trigger.getCooldownMillis();
            AppPrefs perf = AppPrefs.getInstance(record.context);
            // An absent close time reads as 0, so the entry is removed on the first check.
            long closeTimestamp = perf.getLong("DESK_FT_CLO_LT", 0L);
            if(System.currentTimeMillis() - closeTimestamp > elapsed) {
                perf.remove("DESK_FT_ST");
            }
        }
    }
}
