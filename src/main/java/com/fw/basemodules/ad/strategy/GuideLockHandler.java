/*
 * Hands each guide-lock trigger to AdSender with a callback: a reported send is forwarded through
 * AdSender.sendTo with the trigger's context, while a reported close, or a record of any other
 * type, zeroes the stored trigger's remaining count.
 */
package com.fw.basemodules.ad.strategy;

import com.fw.basemodules.promo.AdSender;

public final class GuideLockHandler extends com.fw.basemodules.ad.trigger.AdHandler {

    GuideLockTrigger trigger;

    @Override
    public final void handle(com.fw.basemodules.ad.trigger.AdRecord record, com.fw.basemodules.ad.trigger.AdEvent event) {
        if(record instanceof GuideLockTrigger) {
            trigger = (GuideLockTrigger) record;
            AdSender.send(trigger, AdSender.typeOf(3), false, new AdSender.Callback() {
                @Override
                public final void onSend(com.fw.basemodules.ad.trigger.AdRecord record, String key, int pid) {
                    AdSender.sendTo(trigger.context, key, pid, trigger);
                }
                @Override
                public final void onClose() {
                    reset();
                }
            });
        } else {
            reset();
        }
    }

    /**
     * Does nothing until a GuideLockTrigger has been handled, because trigger stays null until
     * then.
     */
    final void reset() {
        if(trigger != null) {
            trigger.remaining = 0;
        }
    }
}
