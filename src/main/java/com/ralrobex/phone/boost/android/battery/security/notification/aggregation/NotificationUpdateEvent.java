package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

/**
 * Posted when the stored notifications change
 */
public final class NotificationUpdateEvent {
}
