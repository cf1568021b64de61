/*
 * Announces each DailyUnFinishTrigger by posting a DailyUnFinishEvent on the default EventBus; any
 * other record type fails the cast.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.ad.trigger.event.DailyUnFinishEvent;

import de.greenrobot.event.EventBus;

public final class DailyUnFinishHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        EventBus.getDefault().post(new DailyUnFinishEvent((DailyUnFinishTrigger)record));
    }

}
