/*
 * Holds one notification's fields in public mutable fields with no logic. The raw
 * StatusBarNotification and its PendingIntent travel with the extracted title, text and times.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;

/** One intercepted notification: as cached by the listener and as stored in NotificationProvider. */
public class NotificationEntry {
    /** Row id in NotificationProvider. */
    public int id;
    public int notificationId;
    public String key;
    public String tag;
    public String packageName;
    public String title;
    public String text;
    public String timeText;
    public long postTime;
    public StatusBarNotification statusBarNotification;
    public PendingIntent contentIntent;
}
