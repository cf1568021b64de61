/*
 * Supports notification aggregation. It reads and writes the quiet-notifications switch in shared
 * preferences and checks whether this package is an enabled notification listener. It also parses
 * a JSON package list, builds cache keys, and announces changes by broadcast and EventBus event.
 * dismissNotification ties the service cache, the provider table and AggregationNotifier together.
 * It optionally opens the source app, deletes the stored row and refreshes the summary.
 * buildCacheKey produces the key format used by NotificationMonitorService's cache.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers for the notification aggregation
 */
public final class NotificationUtils {
    public static boolean isQuietNotificationsEnabled(Context context) {
        // Defaults to true when never set, so quiet notifications are on until the user turns them
        // off.
        return context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                .getBoolean("quiet_notifications_switch", true);
    }

    public static void setQuietNotificationsEnabled(Context context, boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process sees the new value.
        context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                .edit().putBoolean("quiet_notifications_switch", enabled)
                .apply();
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The secure setting holds flattened component names separated by colons, for example
        // "com.example/.Listener:other.pkg/.X". A listener component from this package is enough
        // to return true.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }

        final String[] names = flat.split(":");
        for (String name : names) {
            final ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null) {
                if (TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes a stored notification, optionally opening its app first
     */
    public static void dismissNotification(Context context, String pkg, int id, int notiId, long noticeTime, boolean shouldJump) {
        // Matched by package, notification id and post time; null when the entry is not cached,
        // was posted at another time, or the cache does not exist.
        NotificationEntry entry = NotificationMonitorService.getCachedEntry(pkg, notiId, noticeTime);
        if (shouldJump) {
            boolean started = false;
            if (entry != null) {
                try {
                    // Sends the stored content intent; if that throws, for example because the
                    // intent was cancelled, the launcher fallback below runs.
                    entry.contentIntent.send();
                    started = true;
                } catch (Exception ignored) {
                }
            }

            if (!started) {
                try {
                    // Without a usable content intent, the app's launcher activity is opened
                    PackageManager pm = context.getPackageManager();
                    // Every launcher activity is listed, and the last match for the package sets
                    // className.
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
                    String className = null;
                    for (int i = 0; i < apps.size(); i++) {
                        ResolveInfo ri = apps.get(i);
                        String packageName = ri.activityInfo.packageName;
                        if (packageName.equals(pkg)) {
                            className = ri.activityInfo.name;
                        }
                    }

                    // Any failure while building or starting this intent is caught and only
                    // logged, and dismissal continues.
                    ComponentName cn = new ComponentName(pkg, className);
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        NotificationMonitorService.removeCachedEntry(buildCacheKey(pkg, id));
        try {
            // Deletes the stored row by its _id, and the provider notifies observers of the
            // change.
            String whereStr = NotificationProvider.ID + " = " + id;
            context.getContentResolver().delete(NotificationProvider.CONTENT_URI, whereStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refresh the notification
        AggregationNotifier.showAggregatedNotification(context);
    }

    /**
     * Parses the stored JSON array of package names, falling back to the built-in default when the
     * key is absent. Returns null for a null context, an empty string or malformed JSON; otherwise
     * it returns a set in which duplicate names collapse.
     */
    public static Set<String> getWhiteList(Context context) {

        if (context == null) {
            return null;
        }

        Set<String> whiteSet = new HashSet<String>();

        // The default applies only when the key has never been written; a stored empty string
        // yields null instead.
        String white = context
                .getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                .getString("KEY_NOTIFICATION_WHITE_LIST",
                        "[\"codematics.universal.tv.remote.control\",\"com.amazon.kindle\",\"com.amazon.mp3\",\"com.android.chrome\",\"com.aol.mobile.aolapp\",\"com.apalon.myclockfree\",\"com.apple.android.music\",\"com.cnn.mobile.android.phone\",\"com.espn.score_center\",\"com.facebook.katana\",\"com.facebook.moments\",\"com.facebook.orca\",\"com.foxnews.android\",\"com.gau.go.launcherex.gowidget.weatherwidget\",\"com.google.android.apps.fireball\",\"com.google.android.apps.genie.geniewidget\",\"com.google.android.apps.messaging\",\"com.google.android.apps.photos\",\"com.google.android.apps.tachyon\",\"com.google.android.apps.youtube.music\",\"com.google.android.talk\",\"com.handmark.sportcaster\",\"com.hitwe.android\",\"com.imo.android.imoim\",\"com.instagram.android\",\"com.instagram.layout\",\"com.jb.gosms\",\"com.linkedin.android\",\"com.mobilesrepublic.appy\",\"com.oovoo\",\"com.pandora.android\",\"com.particlenews.newsbreak\",\"com.paypal.android.p2pmobile\",\"com.pinger.textfree\",\"com.podcast.podcasts\",\"com.reddit.frontpage\",\"com.scee.psxandroid\",\"com.sgiggle.production\",\"com.skype.raider\",\"com.snapchat.android\",\"com.spotify.music\",\"com.squareup.cash\",\"com.ss.android.article.master\",\"com.tencent.minihd.qq\",\"com.tencent.mm\",\"com.tencent.mobileqq\",\"com.tencent.mobileqqi\",\"com.tencent.qqlite\",\"com.truecaller\",\"com.twitter.android\",\"com.ubercab\",\"com.viber.voip\",\"com.weather.Weather\",\"com.whatsapp\",\"com.yahoo.mobile.client.android.mail\",\"com.zumobi.msnbc\",\"jp.naver.line.android\",\"kik.android\",\"org.telegram.messenger\",\"ru.mail\", \"com.microsoft.office.outlook\",\"com.contextlogic.wish\",\"com.ebay.mobile\",\"com.badoo.mobile\",\"com.pinterest\",\"de.web.mobile.android.mail\",\"com.pof.android\",\"com.walmart.android\",\"net.lovoo.android\",\"com.orange.mail.fr\",\"com.offerup\",\"co.happybits.marcopolo\",\"com.taggedapp\"]");

        if (!TextUtils.isEmpty(white)) {

            try {
                JSONArray array = new JSONArray(white);
                for (int i = 0; i < array.length(); i++) {
                    whiteSet.add(array.getString(i));
                }
            } catch (JSONException e) {
                whiteSet = null;
            }
        } else {
            whiteSet = null;
        }
        return whiteSet;
    }

    public static String buildCacheKey(String pkg, int id) {
        // For package "pkg" and id 7 this gives "pkg_7".
        return pkg + "_" + id;
    }

    public static void sendUpdateBroadcast(Context context) {
        if (context != null) {
            Intent updateIntent = new Intent("com.ralrobex.phone.boost.android.battery.security.action.UPDATE_AGGRATE_NOTIFICATION");
            // Both channels are notified so listeners of either see the change, and neither
            // carries extras.
            context.sendBroadcast(updateIntent);
            de.greenrobot.event.EventBus.getDefault().post(new NotificationUpdateEvent());
        }
    }
}
