/*
 * Keeps per-id notification state in shared preferences so it outlives the process. Every key
 * appends the numeric id to a fixed prefix, so id 7 uses notification_showing_7 and
 * show_notification_time_7. The alias methods all forward to the same two keys, so they can be
 * used in place of each other. Only cancelNotification also touches the notification bar.
 */
package com.ralrobex.phone.boost.android.battery.security.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrobex.phone.boost.android.battery.security.ptoer.MnNBR;

/**
 * Per notification id, in prefs "CleanMyPhone": whether it is on screen
 * (notification_showing_&lt;id&gt;) and when it was last posted (show_notification_time_&lt;id&gt;).
 */
public final class NotificationHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
    }

    public static boolean isShowing(Context context, int id) {
        return prefs(context).getBoolean("notification_showing_" + id, false);
    }

    public static void setShowing(Context context, int id, boolean showing) {
        prefs(context).edit().putBoolean("notification_showing_" + id, showing).apply();
    }

    public static long getLastShownTime(Context context, int id) {
        // 0 when the id was never saved.
        return prefs(context).getLong("show_notification_time_" + id, 0);
    }

    public static void saveShownTime(Context context, int id) {
        // apply writes in the background, but a read in the same process sees the new time at
        // once.
        prefs(context).edit().putLong("show_notification_time_" + id, System.currentTimeMillis()).apply();
    }

    public static boolean isShown(Context context, int id) {
        return isShowing(context, id);
    }

    public static long getShownTime(Context context, int id) {
        return getLastShownTime(context, id);
    }

    public static void setShown(Context context, int id, boolean showing) {
        setShowing(context, id, showing);
    }

    /** The time a repost shows: the first post's while it is still on screen, else now. */
    public static long getNotificationTime(Context context, int id) {
        // A notification first posted at time T and still showing keeps T. Once it is marked as
        // not showing, the next post uses the current time.
        return isShowing(context, id) ? getLastShownTime(context, id) : System.currentTimeMillis();
    }

    /** Swiping the notification away tells MnNBR, which marks it as no longer showing. */
    public static PendingIntent getDeleteIntent(Context context, int id) {
        Intent intent = new Intent(context, MnNBR.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", id);
        // Using the id as the request code keeps one PendingIntent per id. Intents that differ
        // only in extras would otherwise match and share one. FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing one.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Called by the screen the notification opened: it is gone from the bar. */
    public static void showNotification(Context context, int id, boolean showing) {
        setShowing(context, id, showing);
    }

    public static void updateNotification(Context context, int id, boolean showing) {
        setShowing(context, id, showing);
    }

    public static void cancelNotification(Context context, int id, boolean showing) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        setShowing(context, id, showing);
    }
}
