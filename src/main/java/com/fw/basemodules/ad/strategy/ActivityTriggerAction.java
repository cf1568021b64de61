/*
 * Handles a triggered ad record by passing it to the action handler that the framework returns for
 * the record's context.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.action.ActionHandler;
import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdHandler;
import com.fw.basemodules.ad.trigger.AdRecord;

public final class ActivityTriggerAction extends AdHandler {

    @Override
    public final void handle(AdRecord source, AdEvent event) {
        ActionHandler handler = AwesomeFramework.getInstance(source.context).getActionHandler();
        // If the framework has no action handler, the record's result is set to 0 and nothing is
        // handled.
        if (handler != null) {
            handler.handle(source);
        } else {
            source.result = 0;
        }
    }
}
