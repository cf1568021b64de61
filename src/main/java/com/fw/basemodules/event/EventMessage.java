/*
 * Immutable event carrying one app-event name for the event subscriber.
 */
package com.fw.basemodules.event;

/** An app event (Facebook app-event name) for the event subscriber. */
public class EventMessage {
    public final String name;

    public EventMessage(String name) {
        this.name = name;
    }
}
