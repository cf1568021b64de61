/*
 * Lets handle pass an ad record straight to the implementer's onTrigger.
 */
package com.fw.basemodules.action;

import com.fw.basemodules.ad.trigger.AdRecord;

public interface ActionHandler {
    void onTrigger(AdRecord record);

    default void handle(AdRecord record) {
        onTrigger(record);
    }
}
