/*
 * Immutable event pairing the broadcast that fired with its ad record. The broadcast is the
 * trigger package's AdEvent, not this package's. isStrategy tells subscribers whether a strategy
 * or a plain trigger fired.
 */
package com.fw.basemodules.event;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdRecord;

/** Posted when a strategy or trigger fires on a broadcast. */
public class StrategyEvent {
    public final AdEvent broadcast;
    public final AdRecord record;
    public final boolean isStrategy;

    public StrategyEvent(AdEvent broadcast, AdRecord record, boolean isStrategy) {
        this.broadcast = broadcast;
        this.record = record;
        this.isStrategy = isStrategy;
    }
}
