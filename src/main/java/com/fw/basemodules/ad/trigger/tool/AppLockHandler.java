/*
 * Passes each record to the framework's ProcessCleaner; when getProcessCleaner returns null, the
 * record's remaining count is zeroed instead.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.callback.ProcessCleaner;

public final class AppLockHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        ProcessCleaner cleaner = AwesomeFramework.getInstance(record.context).getProcessCleaner();
        if(cleaner != null) {
            cleaner.clean(record);
        } else {
            record.remaining = 0;
        }
    }
}
