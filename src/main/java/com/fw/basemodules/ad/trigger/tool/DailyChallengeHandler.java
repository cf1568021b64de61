/*
 * Announces each daily-challenge trigger by posting a DailyChallengeEvent on the default EventBus;
 * the cast throws ClassCastException for any other record type.
 */
package com.fw.basemodules.ad.trigger.tool;

import com.fw.basemodules.ad.trigger.event.DailyChallengeEvent;

import de.greenrobot.event.EventBus;

public final class DailyChallengeHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        EventBus.getDefault().post(new DailyChallengeEvent((DailyChallengeTrigger) record));
    }

}
