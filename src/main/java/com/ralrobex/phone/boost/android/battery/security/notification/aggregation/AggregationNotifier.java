/*
 * Posts a single ongoing notification that summarizes the entries stored by
 * NotificationRepository, or cancels it when nothing is stored. showAggregatedNotification reads
 * the stored list and writes the count into a custom RemoteViews layout. fillIcons then fills up
 * to four app-icon slots and a "more" indicator from the distinct package names in that list.
 * Posting and cancelling use the same fixed id, so each call replaces the previous summary instead
 * of adding another notification.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.Tiger;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the notification that summarizes the intercepted notifications
 */
public final class AggregationNotifier {
    /**
     * Shared by notify and cancel, so a repeated post replaces the summary already showing rather
     * than stacking a new one.
     */
    private static final int NOTIFICATION_ID = 0x82;

    public static void showAggregatedNotification(Context context) {
        // The list comes back ordered by TIME descending, newest first, and fillIcons picks icons
        // in that order; null means there are no rows or the read failed.
        List<NotificationEntry> notifications = NotificationRepository.queryNotifications(context);
        // Null and empty lists are treated alike: any summary still on screen is removed and
        // nothing is built.
        if (notifications == null || notifications.isEmpty()) {
            cancelAggregatedNotification(context);

            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notification_small_aggregation);

        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the summary stays until cancelAggregatedNotification
        // runs, for example when the stored list becomes empty.
        builder.setOngoing(true);

        // Tapping the notification opens Tiger in a new task
        Intent intent = new Intent(context, Tiger.class);
        // With FLAG_ACTIVITY_CLEAR_TASK alongside NEW_TASK, any existing task for that activity is
        // cleared before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras each time.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Build custom layout
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_aggregation);
        // More than one entry selects the plural string, and the count is the format argument;
        // with 3 stored entries it formats how_many_junk_notifications with 3. The result is then
        // parsed as HTML.
        String messageStr = context.getString(notifications.size() > 1 ? R.string.how_many_junk_notifications
                : R.string.how_many_junk_notification, notifications.size());
        contentView.setTextViewText(R.id.title, Html.fromHtml(messageStr));


        fillIcons(context, notifications, contentView);

        try {
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // The priority field exists only from API 16.
            if (Build.VERSION.SDK_INT >= 16) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            // Assigned after build(), so this custom layout replaces whatever content view the
            // builder produced.
            notification.contentView = contentView;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        } catch (NullPointerException npe) {
        } catch (RuntimeException ex) {
        }

    }


    public static void cancelAggregatedNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Collects distinct package names in list order and keeps at most five; for A, A, B, C, D, E,
     * F it keeps A, B, C, D, E. Only the first four get icons, and a fifth name only switches on
     * the "more" indicator.
     */
    private static void fillIcons(Context context, List<NotificationEntry> notifications, RemoteViews contentView) {
        List<String> recentPkgNames = new ArrayList<String>();

        for (NotificationEntry notification : notifications) {
            if (recentPkgNames.contains(notification.packageName)) {
                continue;
            }
            recentPkgNames.add(notification.packageName);
            // The check runs after the add, so the loop stops as soon as the fifth distinct name
            // is stored.
            if (recentPkgNames.size() > 4) {
                break;
            }
        }

        boolean iconSet = false;
        // The list has at least one name, because showAggregatedNotification only calls this with
        // a non-empty list.
        Bitmap icon1 = AppUtils.getAppIconBitmap(context, recentPkgNames.get(0));
        // If the first icon cannot be loaded, this slot keeps its layout default, unlike slots 2
        // to 4, which are cleared.
        if (icon1 != null) {
            contentView.setImageViewBitmap(R.id.icon1, icon1);
        }

        if (recentPkgNames.size() > 1) {
            Bitmap icon2 = AppUtils.getAppIconBitmap(context, recentPkgNames.get(1));
            if (icon2 != null) {
                contentView.setImageViewBitmap(R.id.icon2, icon2);
                iconSet = true;
            }
        }
        // Setting a null bitmap empties the slot when there is no second package or its icon could
        // not be loaded.
        if (!iconSet) {
            contentView.setImageViewBitmap(R.id.icon2, null);
        }

        // The flag is reset so each slot is judged on its own.
        iconSet = false;
        if (recentPkgNames.size() > 2) {
            Bitmap icon3 = AppUtils.getAppIconBitmap(context, recentPkgNames.get(2));
            if (icon3 != null) {
                contentView.setImageViewBitmap(R.id.icon3, icon3);
                iconSet = true;
            }
        }
        if (!iconSet) {
            contentView.setImageViewBitmap(R.id.icon3, null);
        }

        iconSet = false;
        if (recentPkgNames.size() > 3) {
            Bitmap icon4 = AppUtils.getAppIconBitmap(context, recentPkgNames.get(3));
            if (icon4 != null) {
                contentView.setImageViewBitmap(R.id.icon4, icon4);
                iconSet = true;
            }
        }
        if (!iconSet) {
            contentView.setImageViewBitmap(R.id.icon4, null);
        }

        // The "more" drawable appears only when a fifth distinct package was found; otherwise the
        // view is emptied.
        if (recentPkgNames.size() > 4) {
            contentView.setImageViewResource(R.id.icon_more, R.drawable.ic_notify_more);
        } else {
            contentView.setImageViewBitmap(R.id.icon_more, null);
        }
    }
}
