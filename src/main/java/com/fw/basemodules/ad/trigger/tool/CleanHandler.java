/*
 * For once-only records, removes the MEM_MESSAGE_ST entry and stamps the current time once the
 * trigger's cooldown has run out. The record then goes to the framework's MemoryCleaner, or has
 * its remaining count zeroed when there is none.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.callback.MemoryCleaner;
import com.fw.basemodules.utils.AppPrefs;

public final class CleanHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        CleanTrigger trigger = (CleanTrigger) record;
        MemoryCleaner cleaner = AwesomeFramework.getInstance(record.context).getMemoryCleaner();
        if(record.isOnce()) {
            // Reset the message state once the cooldown since the last close has passed
            long elapsed = trigger.getCooldownMillis();
            AppPrefs perf = AppPrefs.getInstance(record.context);
            // A missing close time reads as 0, so the first check passes unless the cooldown
            // exceeds the current epoch time.
            long closeTimestamp = perf.getLong("MEM_FC_CLO_LT", 0L);
            if(System.currentTimeMillis() - closeTimestamp > elapsed) {
                perf.remove("MEM_MESSAGE_ST");
                perf.putLong("F_ENABLE_LAST_TIME_MEM", System.currentTimeMillis());
            }
        }
        if(cleaner != null) {
            cleaner.clean(record);
        } else {
            record.remaining = 0;
        }
    }
}
