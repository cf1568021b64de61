/*
 * Same shape as MemoryCleaner: clean passes the ad record straight to onTrigger.
 */
package com.fw.basemodules.callback;

import com.fw.basemodules.ad.trigger.AdRecord;

public interface ProcessCleaner {
    void onTrigger(AdRecord record);

    default void clean(AdRecord record) {
        onTrigger(record);
    }
}
