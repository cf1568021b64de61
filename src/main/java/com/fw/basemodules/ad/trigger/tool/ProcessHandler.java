/*
 * For once-only records, removes the PRO_MESSAGE_ST entry and stamps the current time once the
 * cooldown since the last stored close has passed. The record then goes to the framework's
 * MemoryCleaner, or has its remaining count zeroed when there is none.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.callback.MemoryCleaner;
import com.fw.basemodules.utils.AppPrefs;

public final class ProcessHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        ProcessTrigger trigger = (ProcessTrigger)record;
        MemoryCleaner cleaner = AwesomeFramework.getInstance(record.context).getMemoryCleaner();
        if(record.isOnce()) {
            long elapsed = trigger.getCooldownMillis();
            AppPrefs perf = AppPrefs.getInstance(record.context);
            long closeTimestamp = perf.getLong("PRO_FC_CLO_LT", 0L);
            // A missing close time reads as 0, so the first check clears the state.
            if(System.currentTimeMillis() - closeTimestamp > elapsed) {
                perf.remove("PRO_MESSAGE_ST");
                perf.putLong("F_ENABLE_LAST_TIME_PRO", System.currentTimeMillis());
            }
        }
        if(cleaner != null) {
            cleaner.clean(record);
        } else {
            record.remaining = 0;
        }
    }
}
