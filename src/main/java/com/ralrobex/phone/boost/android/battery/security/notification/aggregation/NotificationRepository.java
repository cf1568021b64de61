/*
 * Reads and deletes rows in NotificationProvider's table through the content resolver.
 * queryNotifications maps each row to a NotificationEntry, newest first. The delete methods remove
 * rows by package and notification id, or clear the whole table.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class NotificationRepository {

    public static List<NotificationEntry> queryNotifications(Context context) {
        // Callers get null rather than an empty list for a null context, no rows or a failed read.
        if (context == null) {
            return null;
        }

        List<NotificationEntry> notifications = null;
        Cursor cursor = null;
        try {
            // Sorting by post time descending puts the newest entries first, which
            // AggregationNotifier relies on when choosing icons.
            String dbQuery = NotificationProvider.TIME + " DESC";

            cursor = context.getContentResolver().query(NotificationProvider.CONTENT_URI,
                    null, null, null, dbQuery);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            notifications = new ArrayList<NotificationEntry>();
            do {
                NotificationEntry entry = new NotificationEntry();

                // getColumnIndexOrThrow throws when a column is missing; the catch below then
                // discards the whole result.
                entry.id = cursor.getInt(cursor.getColumnIndexOrThrow(NotificationProvider.ID));

                entry.key = cursor.getString(cursor.getColumnIndexOrThrow(NotificationProvider.KEY));

                entry.tag = cursor.getString(cursor.getColumnIndexOrThrow(NotificationProvider.TAG));

                entry.packageName = cursor.getString(cursor.getColumnIndexOrThrow(NotificationProvider.PACKAGE_NAME));
                entry.notificationId = cursor.getInt(cursor.getColumnIndexOrThrow(NotificationProvider.NOTIFICATION_ID));

                entry.title = cursor.getString(cursor.getColumnIndexOrThrow(NotificationProvider.TITLE));
                entry.text = cursor.getString(cursor.getColumnIndexOrThrow(NotificationProvider.DESC));
                entry.postTime = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationProvider.TIME));

                notifications.add(entry);
            } while (cursor.moveToNext());
        } catch (RuntimeException e) {
            // A failure partway through the rows discards the partial list.
            notifications = null;
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return for no rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        return notifications;
    }

    public static boolean deleteNotification(Context context, String pkg, int notiId) {
        boolean result = false;
        try {
            // The notification id is written inline and the package is bound as an argument.
            String delWhere = NotificationProvider.NOTIFICATION_ID + " = " + notiId +
                    " AND " + NotificationProvider.PACKAGE_NAME + " = ?";
            // Returns true only if at least one row was deleted. No match gives 0 and a provider
            // error gives -1, and both lead to false.
            if (context.getContentResolver().delete(NotificationProvider.CONTENT_URI, delWhere, new String[]{pkg}) > 0) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static void deleteAllNotifications(Context context) {
        try {
            // A null selection deletes every row.
            context.getContentResolver().delete(NotificationProvider.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
