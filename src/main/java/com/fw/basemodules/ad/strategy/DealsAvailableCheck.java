/*
 * Handler that sets the record's result to 0 when the framework returns no deals; otherwise the
 * record is left as it is.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;

public final class DealsAvailableCheck extends AdHandler {

    @Override
    public final void handle(AdRecord source, AdEvent event) {
        if (AwesomeFramework.getInstance(source.context).getDeals() == null) {
            source.result = 0;
        }
    }
}
