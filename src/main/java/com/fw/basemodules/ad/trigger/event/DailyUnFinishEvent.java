/*
 * Carries the DailyUnFinishTrigger that fired, so bus subscribers receive the record itself rather
 * than a copy of its data.
 */
package com.fw.basemodules.ad.trigger.event;

import com.fw.basemodules.ad.trigger.tool.DailyUnFinishTrigger;

/** Posted on the bus when the daily unfinished-task trigger fires. */
public class DailyUnFinishEvent {
    public final DailyUnFinishTrigger trigger;

    public DailyUnFinishEvent(DailyUnFinishTrigger trigger) {
        this.trigger = trigger;
    }
}
