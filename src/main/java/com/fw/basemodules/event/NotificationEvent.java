/*
 * Event carrying a notification type; unlike the other events, type stays mutable.
 */
package com.fw.basemodules.event;

public class NotificationEvent {
    public int type;

    public NotificationEvent(int type) {
        this.type = type;
    }
}
