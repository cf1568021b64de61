/*
 * Builds and posts the persistent shortcut notification: a custom layout whose buttons open the
 * main, boost, clean and CPU cooler screens and send the torch broadcast that MnNR handles, with
 * the torch icon chosen by the flag passed in.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseCC;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.anima.Lion;

public final class ShortcutNotification {
    /**
     * z is the torch state to show: true picks the "on" icon, false the "off" one.
     */
    public static void show(Context context, boolean z) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification_small).setContent(remoteViews);
        // Ongoing, so the user cannot swipe it away.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(2);
        }
        // Each button uses its own request code, 0 to 4, so the five PendingIntents stay distinct
        // instead of one replacing another.
        remoteViews.setOnClickPendingIntent(R.id.main_action, PendingIntent.getActivity(context, 0, new Intent(context, Lion.class), 134217728));
        Intent intent = new Intent(context, HorseBt.class);
        // The three tool screens receive "from_toggle" set to "toggle", which the main screen does
        // not.
        intent.putExtra("from_toggle", "toggle");
        remoteViews.setOnClickPendingIntent(R.id.boost_action, PendingIntent.getActivity(context, 1, intent, 134217728));
        Intent intent2 = new Intent(context, HorseJC.class);
        intent2.putExtra("from_toggle", "toggle");
        remoteViews.setOnClickPendingIntent(R.id.clean_action, PendingIntent.getActivity(context, 2, intent2, 134217728));
        Intent intent3 = new Intent(context, HorseCC.class);
        intent3.putExtra("from_toggle", "toggle");
        remoteViews.setOnClickPendingIntent(R.id.cpu_cooler_action, PendingIntent.getActivity(context, 3, intent3, 134217728));
        Intent intent4 = new Intent("com.android.notification.shorcut.torch");
        // MnNR ignores the torch broadcast unless "pkg" equals this app's package name.
        intent4.putExtra("pkg", context.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.torch_action, PendingIntent.getBroadcast(context, 4, intent4, 134217728));
        // The fixed notification id 1001 used below means each call replaces the shown
        // notification, which is how MnNR refreshes the torch icon.
        if (z) {
            remoteViews.setImageViewResource(R.id.torch_action_icon, R.drawable.ic_notify_shortcut_torch_on);
        } else {
            remoteViews.setImageViewResource(R.id.torch_action_icon, R.drawable.ic_notify_shortcut_torch_off);
        }
        ((NotificationManager) context.getSystemService("notification")).notify(1001, builder.build());
    }
}
