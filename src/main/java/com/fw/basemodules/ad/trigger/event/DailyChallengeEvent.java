/*
 * Carries the DailyChallengeTrigger that fired, so bus subscribers receive the record itself.
 */
package com.fw.basemodules.ad.trigger.event;

import com.fw.basemodules.ad.trigger.tool.DailyChallengeTrigger;

/** Posted on the bus when the daily challenge trigger fires. */
public class DailyChallengeEvent {
    public final DailyChallengeTrigger trigger;

    public DailyChallengeEvent(DailyChallengeTrigger trigger) {
        this.trigger = trigger;
    }
}
