/*
 * Builds the framework's AppConfig when the app starts and hands it to the AwesomeFramework
 * singleton. init first fills in server hosts and paths, then attaches callbacks for impressions,
 * analytics events and four trigger handlers. Each handler decides whether to post a system
 * notification (ids 119, 121, 116 and 115) or to schedule a popup ad request, and it reports back
 * to the AdRecord through markShown() or status = 0. Throttling state is kept in the
 * "CleanMyPhone" SharedPreferences file and in AppPrefs, as last-shown timestamps compared by
 * calendar day or against the record's interval. After the config is attached, init starts the
 * framework's services, registers its event and deep-link hooks, and then starts battery
 * monitoring and the optional shortcut notification. The trigger handlers and showWithRetry create
 * Handlers, so they must run on a thread that has a Looper.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BearSMg;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.notification.AppsLockerNotification;
import com.ralrobex.phone.boost.android.battery.security.notification.BoostNotifier;
import com.ralrobex.phone.boost.android.battery.security.notification.CacheAppsHelper;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.notification.OverheatNotifier;
import com.ralrobex.phone.boost.android.battery.security.notification.floating.FloatingNotification;
import com.ralrobex.phone.boost.android.battery.security.ptoer.MnNBR;
import com.ralrobex.phone.boost.android.battery.security.ptoer.ShortcutNotification;
import com.ralrobex.phone.boost.android.battery.security.ptoes.SiSS;
import com.ralrobex.phone.boost.android.battery.security.stats.ImpressionLogThread;
import com.facebook.applinks.AppLinkData;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.AwesomeFramework$2;
import com.fw.basemodules.AwesomeFramework$3;
import com.fw.basemodules.AwesomeFramework$4;
import com.fw.basemodules.ad.mopub.base.common.ClientMetadata;
import com.fw.basemodules.ad.popup.AdRequestController;
import com.fw.basemodules.ad.popup.AdRequestController$1;
import com.fw.basemodules.ad.popup.AdRequestReset;
import com.fw.basemodules.ad.tp.TpEventSubscriber;
import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.ad.trigger.AdSwitchChecker;
import com.fw.basemodules.ad.trigger.TriggerProvider;
import com.fw.basemodules.ad.strategy.BaseStrategy;
import com.fw.basemodules.ad.strategy.PopupNotifyStrategy;
import com.fw.basemodules.ad.trigger.tool.AppLockTrigger;
import com.fw.basemodules.ad.trigger.tool.CleanTrigger;
import com.fw.basemodules.ad.trigger.tool.ProcessTrigger;
import com.fw.basemodules.impression.model.AdContent;
import com.fw.basemodules.ptoes.MgBSS;
import com.fw.basemodules.ptoes.NaLs;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.CommonUtils;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.ls.timely.battery.BatteryMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * App initializer
 */
public final class AppInitializer {

    /**
     * init needs a Context that lives as long as the app, because every anonymous callback below
     * captures appContext and uses it long after init returns, for preferences, resources,
     * notifications and services. The steps run in a fixed order: build the config, attach the
     * callbacks, give the config to the framework, then start services and monitors. A second call
     * builds a second config and issues the service starts again; only the TpEventSubscriber
     * registration checks whether it has already happened.
     */
    public static void init(final Context appContext) {

        // defaultDuration is a static final field declared further down, but Java initializes it
        // when the class loads, so it already holds its value when this chain reads it.
        AppConfig builder = new AppConfig()
                .setHost("http://sda.cleaner.example")
                .setBackupHost("http://market.cleaner.example")
                .setApiHost("http://api.cleaner.example")
                .setDefaultDuration(defaultDuration)
                .setInitPath("config/init")
                .setPlacementPath("config/tssca")
                .setFrequencyPath("cfg/mdtpz")
                .setMessagePath("push/message")
                .setChannelPath("config/cmppggpz")
                .setStatsServer("https://sa.stats.example",
                        "YOUR_APP_ID");

        // The record and send hosts and paths are not in the setter chain; they are written
        // straight into public fields of the builder, and this happens before applyDefaults() and
        // build() are called.
        String notificationUrl = "http://market.cleaner.example";
        builder.recordHost = notificationUrl;

        String impressionlogUploadPath = "log/record";
        builder.recordPath = impressionlogUploadPath;

        String illegalUrl = "http://market.cleaner.example";
        builder.sendHost = illegalUrl;

        String illegalPath = "log/send";
        builder.sendPath = illegalPath;

        // applyDefaults() returns the object used from here on, and appName is set on it before
        // build(). The built appConfig, not builder, is the object that receives the callbacks
        // below and is later assigned to the framework.
        AppConfig preparedConfig = builder.applyDefaults();
        preparedConfig.appName = "Clean";
        AppConfig appConfig = preparedConfig.build();

        // Init imp log tracker
        appConfig.setImpressionListener(new AppConfig.ImpressionListener() {
            @Override
            public final void onImpression(AdContent adContent) {
                new ImpressionLogThread(appContext, adContent).start();
            }
        });

        // To report event statistics
        appConfig.eventTracker = new AppConfig.AnalyticsTracker() {

            @Override
            public final void onEvent(String category, String action, String label) {
                StatisticsTracker.getInstance(appContext).trackEvent(category, action, label);
            }

            @Override
            public final void onRealtimeEvent(String category, String action, String label) {
                StatisticsTracker.getInstance(appContext).trackEvent(category, action, label);
            }
        };

        // Show cleaning, boost and battery notifications on trigger
        appConfig.setMemoryCleaner(new AppConfig.MemoryCleaner() {

            @Override
            public final void onTrigger(final AdRecord baseAdRecord) {

                // Both flags default to true when they were never stored. Turning MEM_MESSAGE_ST
                // off sends CleanTrigger records, and turning PRO_MESSAGE_ST off sends
                // ProcessTrigger records, to the final else branch, which sets status to 0.
                boolean cleaningMessageSt = AppPrefs.getInstance(appContext).getBoolean("MEM_MESSAGE_ST", true);
                boolean overMessageSt = AppPrefs.getInstance(appContext).getBoolean("PRO_MESSAGE_ST",
                        true);
                if (baseAdRecord instanceof CleanTrigger && cleaningMessageSt) {
                    // lastTimeFilter stays true unless a clean finished within the record's own
                    // interval. Example: an interval of 3600000 ms with clean_complete_last_time
                    // 20 minutes ago gives a diff of 1200000, which is below the interval, so the
                    // record is rejected. With no stored time the default 0 makes diff the whole
                    // epoch time, and the check passes.
                    boolean lastTimeFilter = true;
                    if (appContext != null && baseAdRecord != null) {
                        SharedPreferences sharedPreferences = appContext.getSharedPreferences(
                                "CleanMyPhone", Context.MODE_PRIVATE);
                        long lastCleanTime = sharedPreferences.getLong("clean_complete_last_time", 0);
                        long diff = System.currentTimeMillis() - lastCleanTime;
                        long gapTimeMillis = baseAdRecord.getInterval();
                        if (diff < gapTimeMillis) {
                            lastTimeFilter = false;
                        }
                    }
                    if (!lastTimeFilter) {
                        // status = 0 tells the framework that nothing was shown for this trigger;
                        // only the success path at the end of this branch calls markShown().
                        baseAdRecord.status = 0;
                    } else {
                        boolean isSuccess = false;
                        // This branch goes on when notification 119 is not marked as showing, or
                        // when it was last shown on an earlier calendar day. A 119 notification
                        // that is still up therefore blocks a new one only for the rest of the day
                        // it appeared.
                        if (!NotificationHelper.isShowing(appContext, 119)
                                || !AppUtils.isSameDay(NotificationHelper.getLastShownTime(
                                appContext, 119),
                                System.currentTimeMillis())) {
                            // showTypeIds collects candidate type ids in pairs, one pair for each
                            // content family whose own once-per-day gate is open; a single id is
                            // later drawn from it at random.
                            final List<Integer> showTypeIds = new ArrayList<>();

                            // Each family's gate compares that family's last-shown timestamp with
                            // the current time by calendar day. A missing key reads as 0, which
                            // falls on a different day, so a family that was never shown is due.
                            boolean isTimeToShowJunkNotification = !AppUtils.isSameDay(System.currentTimeMillis(),
                                    appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                                            .getLong("last_time_of_showing_junk_notification", 0));

                            if (isTimeToShowJunkNotification) {
                                showTypeIds.add(11);
                                showTypeIds.add(12);
                                showTypeIds.add(21);
                                showTypeIds.add(22);
                            }

                            boolean isTimeToShowCacheNotification = !AppUtils.isSameDay(System.currentTimeMillis(),
                                    appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                                            .getLong("last_time_of_showing_app_cache_notification", 0));
                            List<String> cacheAppList = null;

                            // The cache app list is loaded only when the cache family is due.
                            // Types 41 and 42 are offered only when that list is non-null and
                            // non-empty, so an empty list drops the family for this trigger
                            // without updating its timestamp.
                            if (isTimeToShowCacheNotification) {
                                cacheAppList = CacheAppsHelper
                                        .loadAppsToCheck(appContext);
                            }

                            boolean isShowCacheNotification = ((isTimeToShowCacheNotification)
                                    && (cacheAppList != null) && (cacheAppList.size() > 0));
                            if (isShowCacheNotification) {
                                showTypeIds.add(41);
                                showTypeIds.add(42);
                            }

                            boolean isTimeToShowLowStorageNotification = !AppUtils.isSameDay(System.currentTimeMillis(),
                                    appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                                            .getLong("last_time_of_showing_low_storage_notification", 0));

                            boolean isShowLowStorageNotification = false;

                            // Low storage is judged by the ratio of element 1 to element 0 of
                            // getStorageSizes(), and a zero element 0 skips the division. Example:
                            // 56e9 over 64e9 gives 0.875, which passes the 0.85 threshold and
                            // stores 87; a ratio of 0.80 leaves the family out.
                            if (isTimeToShowLowStorageNotification) {
                                long[] memoryDetail = AppUtils.getStorageSizes();
                                if (memoryDetail[0] != 0) {
                                    double ratio = (double) memoryDetail[1] / memoryDetail[0];
                                    if (ratio >= 0.85) {
                                        isShowLowStorageNotification = true;

                                        SharedPreferences prefs = appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // The percent is saved because cases 51 and 52 read it
                                        // back from preferences rather than from a local variable.
                                        // The cast truncates, so a ratio of 0.859 is stored as 85.
                                        editor.putInt("scanned_used_storage_percent", (int) (ratio * 100));
                                        editor.apply();
                                    }
                                }
                            }

                            if (isShowLowStorageNotification) {
                                showTypeIds.add(51);
                                showTypeIds.add(52);
                            }

                            // When no family is due, isSuccess stays false and the record receives
                            // status 0 further down.
                            if (showTypeIds.isEmpty()) {
                                isSuccess = false;
                            } else {
                                // The id is drawn uniformly from the list. Example: with junk and
                                // cache due but storage not, the list is [11, 12, 21, 22, 41, 42];
                                // nextInt(6) returning 4 selects type 41.
                                int notifyTypeId = showTypeIds.get(new Random().nextInt(showTypeIds.size()));

                                // junkSize is a random figure derived from total memory, not a
                                // measured amount. For totals strictly between 10485760 and
                                // 21474836480 bytes it falls between half the total and the whole
                                // of it. Example: a total of 4294967296 gives a base of
                                // 2147483648, and a random float of 0.25 adds 536870912, for
                                // 2684354560 bytes.
                                Random random = new Random();
                                long memorySize = MemoryUtils.getTotalMemory();
                                long junkSize;
                                if (memorySize > 10485760L && memorySize < 21474836480L) {
                                    long baseSize = memorySize / 2;
                                    long randomSize = baseSize + Float.valueOf(baseSize * random.nextFloat()).longValue();
                                    junkSize = Double.valueOf(randomSize).longValue();
                                } else {
                                    // Outside that range the value is chosen in whole multiples of
                                    // 1048576 bytes. The int product peaks at 499 * 1048576 =
                                    // 523239424, which still fits in an int before it widens to
                                    // long. Example: nextInt(300) returning 150 gives 350 *
                                    // 1048576 = 367001600.
                                    junkSize = (random.nextInt(300) + 200) * 1024 * 1024; // 200M - 500M
                                }
                                int uselessItemCount = new Random().nextInt(400) + 100; // 100 - 500

                                // The switch fills in views and isShowNotificationOk, and together
                                // they decide whether the shared posting code after it runs.
                                // lastTime names the preference key whose timestamp that posting
                                // code updates.
                                RemoteViews views = null;
                                boolean isShowNotificationOk = true;

                                Intent intent = null;

                                String lastTime = "";

                                // The two ids of a pair share an icon and button and differ only
                                // in layout or wording. Both ids of a pair write the same lastTime
                                // key, and types 21 and 22 share the junk key with 11 and 12.
                                switch (notifyTypeId) {
                                    case 11:
                                    case 12: {
                                        long layoutId = R.layout.notify_layout_normal;

                                        // Type 11 puts the formatted size in an HTML title with a
                                        // separate message. Type 12 joins title and message into
                                        // one HTML string for the title-only layout.
                                        if (notifyTypeId == 11) {
                                            String junkSizeString = AppUtils.formatSize(junkSize);
                                            views = new RemoteViews(appContext.getPackageName(), (int) layoutId);
                                            views.setTextViewText(R.id.title, Html.fromHtml(appContext.getString(R.string.clean_notification_title_1, junkSizeString)));
                                            views.setTextViewText(R.id.msg, appContext.getString(R.string.clean_notification_msg_1));
                                        } else {
                                            String junkSizeString = AppUtils.formatSize(junkSize);
                                            layoutId = R.layout.notify_layout_only_title;
                                            views = new RemoteViews(appContext.getPackageName(), (int) layoutId);
                                            String text = appContext.getString(R.string.clean_notification_title_6, junkSizeString)
                                                    + " " + appContext.getString(R.string.clean_notification_msg_6);
                                            views.setTextViewText(R.id.title, Html.fromHtml(text));
                                        }

                                        views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_clean_1);
                                        views.setTextViewText(R.id.button, appContext.getString(R.string.clean));

                                        // Types 11, 12, 21 and 22 all record under the junk key,
                                        // so showing any one of them closes the gate for all four
                                        // until the next day.
                                        lastTime = "last_time_of_showing_junk_notification";
                                    }
                                    break;

                                    case 51:
                                    case 52: {
                                        SharedPreferences prefs = appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
                                        // The 0 default applies only when the key was never
                                        // written. Type 52 shows the remaining share, so a stored
                                        // 87 is displayed as 13.
                                        int usedPercent = prefs.getInt("scanned_used_storage_percent", 0);
                                        long layoutId = R.layout.notify_layout_normal;

                                        views = new RemoteViews(appContext.getPackageName(), (int) layoutId);

                                        if (notifyTypeId == 51) {
                                            views.setTextViewText(R.id.title, Html.fromHtml(appContext.getString(R.string.clean_notification_title_5, usedPercent)));
                                            views.setTextViewText(R.id.msg, appContext.getString(R.string.clean_notification_msg_5));
                                        } else {
                                            views.setTextViewText(R.id.title, Html.fromHtml(appContext.getString(R.string.clean_notification_title_9, 100 - usedPercent)));
                                            views.setTextViewText(R.id.msg, appContext.getString(R.string.clean_notification_msg_9));
                                        }

                                        views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_clean_3);
                                        views.setTextViewText(R.id.button, appContext.getString(R.string.clean));

                                        lastTime = "last_time_of_showing_low_storage_notification";
                                    }
                                    break;

                                    case 21:
                                    case 22: {
                                        long layoutId = R.layout.notify_layout_normal;

                                        views = new RemoteViews(appContext.getPackageName(), (int) layoutId);
                                        // Type 21 puts the item count in an HTML title. Type 22
                                        // uses a fixed title and puts the count in an HTML message
                                        // instead.
                                        if (notifyTypeId == 21) {
                                            views.setTextViewText(R.id.title, Html.fromHtml(appContext.getString(R.string.clean_notification_title_2, uselessItemCount)));
                                            views.setTextViewText(R.id.msg, appContext.getString(R.string.clean_notification_msg_2));
                                        }
                                        else {
                                            views.setTextViewText(R.id.title, appContext.getString(R.string.clean_notification_title_7));
                                            views.setTextViewText(R.id.msg, Html.fromHtml(appContext.getString(R.string.clean_notification_msg_7, uselessItemCount)));
                                        }

                                        views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_clean_2);
                                        views.setTextViewText(R.id.button, appContext.getString(R.string.clean));

                                        lastTime = "last_time_of_showing_junk_notification";
                                    }
                                    break;

                                    case 30: {
                                        // lastCachePackage is a static field of CacheAppsHelper
                                        // and is shared across calls. It is looked up by
                                        // findInstalledPackage only when it is empty, and the
                                        // result is reused after that.
                                        if (TextUtils.isEmpty(CacheAppsHelper.lastCachePackage)) {
                                            CacheAppsHelper.lastCachePackage = CacheAppsHelper.findInstalledPackage(appContext, "gallery", "com.google.android.apps.photos");
                                        }

                                        // Type 30 posts its own notification, with standard title
                                        // and text and the app's icon as the large icon, instead
                                        // of a custom view. A missing icon or a failed bitmap
                                        // conversion leaves isShowNotificationOk false, and
                                        // nothing is posted.
                                        Drawable drawable = AppUtils.getAppIcon(appContext, CacheAppsHelper.lastCachePackage);
                                        if (drawable == null) {
                                            isShowNotificationOk = false;
                                        } else {
                                            Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
                                            if (bitmap == null) {
                                                isShowNotificationOk = false;
                                            } else {
                                                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                                                builder.setSmallIcon(R.drawable.ic_notification_small);
                                                builder.setContentTitle(appContext.getString(R.string.notification_title_thumbnail));
                                                builder.setContentText(appContext.getString(R.string.notification_text_thumbnail));
                                                builder.setLargeIcon(bitmap);
                                                builder.setAutoCancel(true);

                                                intent = new Intent();
                                                intent.setClass(appContext, HorseJC.class);
                                                intent.putExtra("from_notification", "119_30");

                                                // This PendingIntent and the one built for the other
                                                // types both target HorseJC with request code 0, so
                                                // they resolve to the same PendingIntent;
                                                // FLAG_UPDATE_CURRENT replaces its extras with the
                                                // latest ones.
                                                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent,
                                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                                builder.setContentIntent(pendingIntent);

                                                builder.setDeleteIntent(NotificationHelper.getDeleteIntent(appContext, 119));

                                                Notification notification = builder.build();
                                                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                                // The priority field exists only from API 16, which
                                                // is why it is set only behind this version check
                                                // here and in the other notifications.
                                                if (Build.VERSION.SDK_INT >= 16) {
                                                    notification.priority = Notification.PRIORITY_MAX;
                                                }

                                                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.notify(119, notification);

                                                NotificationHelper.saveShownTime(appContext, 119);
                                                NotificationHelper.setShowing(appContext, 119, true);
                                            }
                                        }

                                        // The thumbnail timestamp is saved only after the
                                        // notification has been posted, so a failure leaves type
                                        // 30 due again.
                                        if (isShowNotificationOk) {
                                            AppUtils.saveCurrentTimeForKey(appContext,
                                                    "last_time_of_showing_thumbnail_notification");
                                        }
                                    }
                                    break;

                                    case 41:
                                    case 42: {
                                        if (appContext == null) {
                                            isShowNotificationOk = false;
                                        } else {
                                            // Each lookup in this chain (package, label, icon,
                                            // bitmap) can return null. The first null ends the
                                            // case with isShowNotificationOk false, so no
                                            // notification is posted and the cache timestamp is
                                            // not written.
                                            String cacheAppPackageName = CacheAppsHelper.pickCachePackage(appContext);
                                            if (cacheAppPackageName == null) {
                                                isShowNotificationOk = false;
                                            } else {
                                                String cacheAppName = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(appContext, cacheAppPackageName);
                                                if (cacheAppName == null) {
                                                    isShowNotificationOk = false;
                                                } else {
                                                    Drawable drawable = AppUtils.getAppIcon(appContext, cacheAppPackageName);
                                                    if (drawable == null) {
                                                        isShowNotificationOk = false;
                                                    } else {
                                                        Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
                                                        if (bitmap == null) {
                                                            isShowNotificationOk = false;
                                                        } else {

                                                            long layoutId = R.layout.notify_layout_normal;

                                                            views = new RemoteViews(appContext.getPackageName(), (int) layoutId);
                                                            if (notifyTypeId == 41) {
                                                                views.setTextViewText(R.id.title, Html.fromHtml(appContext.getString(R.string.notification_title_app_cache, cacheAppName)));
                                                                views.setTextViewText(R.id.msg, appContext.getString(R.string.notification_text_clean_junk));
                                                            } else {
                                                                // Type 42 discards the RemoteViews just built and
                                                                // creates a new one with the title-only layout and a
                                                                // combined title; type 41 keeps the normal layout.
                                                                layoutId = R.layout.notify_layout_only_title;
                                                                views = new RemoteViews(appContext.getPackageName(), (int) layoutId);
                                                                String text = appContext.getString(R.string.clean_notification_title_8, cacheAppName)
                                                                        + " " + appContext.getString(R.string.clean_notification_msg_8);
                                                                views.setTextViewText(R.id.title, Html.fromHtml(text));
                                                            }

                                                            // The chosen app's icon, as a bitmap, takes the
                                                            // place of the fixed drawable that the other types
                                                            // use.
                                                            views.setImageViewBitmap(R.id.icon_big, bitmap);
                                                            views.setTextViewText(R.id.button, appContext.getString(R.string.clean));

                                                            lastTime = "last_time_of_showing_app_cache_notification";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;

                                    default: {
                                        // An id without a case leaves views null, and the check
                                        // after the switch then reports failure.
                                        isShowNotificationOk = false;
                                    }
                                }

                                if (notifyTypeId == 30) {
                                    // The thumbnail notification is posted inside its own case
                                    isSuccess = isShowNotificationOk;
                                } else if (!isShowNotificationOk || (views == null)) {
                                    isSuccess = false;
                                } else {
                                    // The family timestamp is written here, before the
                                    // notification is built and posted, under the key that the
                                    // chosen case set.
                                    if (!TextUtils.isEmpty(lastTime)) {
                                        AppUtils.saveCurrentTimeForKey(appContext, lastTime);
                                    }

                                    // This follows the pattern used throughout the file:
                                    // auto-cancel, a delete intent from NotificationHelper for the
                                    // same id, the lights flag, and maximum priority on API 16 and
                                    // later.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                                    builder.setSmallIcon(R.drawable.ic_notification_small);
                                    builder.setAutoCancel(true);

                                    // from_notification is "119_" plus the type id, for example
                                    // "119_41". The random junk size and item count are attached
                                    // only for types 11, 12, 21 and 22, the types whose text
                                    // showed those figures.
                                    intent = new Intent();
                                    intent.setClass(appContext, HorseJC.class);
                                    intent.putExtra("from_notification", "119_" + notifyTypeId);
                                    if ((notifyTypeId == 11) || (notifyTypeId == 12)
                                            || (notifyTypeId == 21) || (notifyTypeId == 22)) {
                                        intent.putExtra("junk_size", junkSize);
                                        intent.putExtra("useless_count", uselessItemCount);
                                    }

                                    // With request code 0 and FLAG_UPDATE_CURRENT, every 119
                                    // intent to HorseJC maps to one PendingIntent, because Android
                                    // matches PendingIntents without comparing extras. A newer
                                    // post therefore replaces the extras of an older one.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pendingIntent);

                                    builder.setDeleteIntent(NotificationHelper.getDeleteIntent(appContext, 119));

                                    Notification notification = builder.build();
                                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        notification.priority = Notification.PRIORITY_MAX;
                                    }

                                    // Assigning contentView after build() replaces whatever layout
                                    // the builder produced; this builder never received a content
                                    // title or text.
                                    notification.contentView = views;

                                    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(119, notification);

                                    // saveShownTime and setShowing supply the isShowing and
                                    // getLastShownTime values that gate the next CleanTrigger at
                                    // the top of this branch.
                                    NotificationHelper.saveShownTime(appContext, 119);
                                    NotificationHelper.setShowing(appContext, 119, true);

                                    isSuccess = true;
                                }
                            }
                        } else {
                            isSuccess = false;
                        }

                        // The result goes back to the record: markShown() after a post, and status
                        // 0 on every other path, including when 119 was still showing on the same
                        // day.
                        if (isSuccess) {
                            baseAdRecord.markShown();
                        } else {
                            baseAdRecord.status = 0;
                        }
                    }
                } else if (baseAdRecord instanceof ProcessTrigger && overMessageSt) {
                    // At least 120 seconds must pass since notification 119 was last shown
                    final long lastShownTime = appContext.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE).getLong("show_notification_time_119", -1);
                    final long interval = System.currentTimeMillis() - lastShownTime;

                    // interval is in milliseconds, so dividing by 1000 compares whole seconds. A
                    // missing key reads as -1, which makes interval larger than the current time
                    // and lets the check pass. When the gap is too short, the boost step is
                    // skipped and status is left unchanged.
                    if (interval / 1000 >= 120) {

                        // This uses the same interval gate as the clean branch, measured from the
                        // last shortcut boost clean time. A recent clean sets status to 0;
                        // otherwise showWithRetry makes up to three delayed attempts.
                        boolean lastTimeOk = true;
                        if (appContext != null && baseAdRecord != null) {
                            long lastTime = AppUtils.getLastShortcutBoostCleanTime(appContext);
                            long diff = System.currentTimeMillis() - lastTime;
                            long gapTimeMillis = baseAdRecord.getInterval();
                            if (diff < gapTimeMillis) {
                                lastTimeOk = false;
                            }
                        }
                        if (!lastTimeOk) {
                            baseAdRecord.status = 0;
                        } else {
                            // showWithRetry returns at once, and the boost attempt happens later
                            // on this thread's Looper, so the overheat and battery checks below
                            // run first.
                            showWithRetry(appContext, baseAdRecord, 3);
                        }
                    }

                    // This gate runs whatever the boost step's result was. It checks the last CPU
                    // cooler time against the same record interval and writes status on its own.
                    boolean lastTimeOOk = true;
                    if (appContext != null && baseAdRecord != null) {
                        long lastTime = AppUtils.getLastCpuCoolerTime(appContext);
                        long diff = System.currentTimeMillis() - lastTime;
                        long gapTimeMillis = baseAdRecord.getInterval();
                        if (diff < gapTimeMillis) {
                            lastTimeOOk = false;
                        }
                    }

                    if (!lastTimeOOk) {
                        baseAdRecord.status = 0;
                    } else {
                        OverheatNotifier.scheduleOverheatCheck(appContext, baseAdRecord, 3);
                    }

                    // battery
                    final Context context = appContext;
                    // Notification 121 is posted only when four conditions all hold: 121 is not
                    // showing, the device is not charging, the level is at most 20 percent, and
                    // 121 was not already shown today. Example: 18 percent on battery, last shown
                    // yesterday, posts a notification reading 18%.
                    float batteryLevel = DeviceInfo.getBatteryLevel(context);

                    boolean isShowNotification = (NotificationHelper.isShowing(context, 121) ?
                            false :
                            (AppUtils.isCharging(context) ?
                                    false : (batteryLevel > 20.0F ?
                                    false : (AppUtils.isSameDay(
                                            NotificationHelper.getLastShownTime(context,
                                                    121),
                                            System.currentTimeMillis()) ?
                                            false : true))));
                    if (isShowNotification) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setSmallIcon(R.drawable.ic_notification_small_battery);
                        builder.setAutoCancel(true);

                        Intent intent = new Intent();
                        intent.setClass(context, HorseBt.class);
                        intent.putExtra("from_notification", "121");
                        intent.putExtra("ignore_time", true);

                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);

                        builder.setDeleteIntent(NotificationHelper.getDeleteIntent(context, 121));

                        Notification notification = builder.build();
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

                        // The overheat layout is reused for the battery message. The title is
                        // blanked, and the temperature slot shows the level as a truncated
                        // integer, so 19.7 appears as 19%.
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_overheat);
                        views.setTextViewText(R.id.title, "");
                        views.setTextViewText(R.id.pre_title, context.getString(R.string.extend_battery_notification_title));
                        views.setTextViewText(R.id.temperature, (int) batteryLevel + "%");
                        views.setTextViewText(R.id.msg, context.getString(R.string.extend_battery_notification_msg));
                        views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_battery_1);
                        views.setTextViewText(R.id.button, context.getString(R.string.extend));

                        notification.contentView = views;
                        if (Build.VERSION.SDK_INT >= 16) {
                            notification.priority = Notification.PRIORITY_MAX;
                        }

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(121, notification);

                        // Recording the time and showing state for 121 is what lets the isShowing
                        // and same-day conditions above block a second battery notification.
                        NotificationHelper.saveShownTime(context, 121);
                        NotificationHelper.setShowing(context, 121, true);
                    }
                } else {
                    // This covers records of any other type and triggers whose preference flag is
                    // off.
                    baseAdRecord.status = 0;
                }
            }
        });

        // Display lock screen notification
        appConfig.setActionHandler(new AppConfig.ActionHandler() {
            @Override
            public final void onTrigger(AdRecord baseAdRecord) {

                // When smart lock is already enabled, the record is rejected. Otherwise
                // notification 116 is posted, a stat is logged, a floating view is attempted, and
                // the record is marked shown whether or not the floating view appeared.
                boolean isSmartLockOpen = SettingsPrefs.isSmartLockEnabled(appContext);
                if (!isSmartLockOpen) {

                    // Show notification
                    Context context = appContext;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setSmallIcon(R.drawable.ic_notification_small);
                    builder.setAutoCancel(true);

                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_smart_lock);
                    views.setTextViewText(R.id.title, context.getString(R.string.smart_lock_notify_title));
                    views.setTextViewText(R.id.msg, context.getString(R.string.smart_lock_notify_msg));
                    views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_smart_lock);
                    views.setImageViewResource(R.id.icon_right, R.drawable.ic_notify_smart_lock_right);

                    // setContent passes the custom view through the builder, whereas the other
                    // notifications here assign contentView after build().
                    builder.setContent(views);

                    // A tap sends a broadcast with action open_smart_lock to MnNBR rather than
                    // opening an activity directly.
                    Intent intent = new Intent(context, MnNBR.class);
                    intent.setAction("open_smart_lock");

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);

                    builder.setDeleteIntent(NotificationHelper.getDeleteIntent(context, 116));

                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification.priority = Notification.PRIORITY_MAX;
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(116, notification);

                    // Report smart lock notification shown stat
                    StatisticsTracker.getInstance(context).trackEvent("lockscreen_guide",
                            "notification", "show");

                    // The floating view is added only when it is not already showing, and a second
                    // "show" event is logged only after the window manager has accepted it. Any
                    // exception from addView is caught, so markShown() still runs.
                    FloatingNotification floatingNotification = new FloatingNotification(appContext,
                            3);
                    try {
                        if (!floatingNotification.showing) {
                            floatingNotification.windowManager.addView(floatingNotification.contentView,
                                    floatingNotification.layoutParams);
                            floatingNotification.showing = true;
                            floatingNotification.scheduleAutoHide();
                            StatisticsTracker.getInstance(floatingNotification.context).trackEvent("lockscreen_guide",
                                    "notification", "show");
                        }
                    } catch (Exception e) {
                        // The floating view is optional
                    }

                    baseAdRecord.markShown();
                } else {
                    baseAdRecord.status = 0;
                }
            }
        });

        // Display apps locker notification
        appConfig.setProcessCleaner(new AppConfig.ProcessCleaner() {
            @Override
            public final void onTrigger(AdRecord baseAdRecord) {

                // Only AppLockTrigger records are handled here; any other record returns without
                // its status changing. The locker counts as open only when apps_locker_initialized
                // is true and usage-stats permission is granted. If either is missing, the
                // promotion may be shown.
                if (baseAdRecord instanceof AppLockTrigger) {

                    boolean isLockerOpen;
                    Context context = appContext;
                    SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
                    boolean appsLockerInitialized = prefs.getBoolean("apps_locker_initialized", false);
                    if (appsLockerInitialized && UsageAccessUtils.hasUsageStatsPermission(context)) {
                        isLockerOpen = true;
                    } else {
                        isLockerOpen = false;
                    }

                    if (!isLockerOpen) {
                        final int MAX_SHOW_TIMES = 3;

                        // The lifetime total is capped at MAX_SHOW_TIMES. Stored counts of 0, 1
                        // and 2 allow a show, and after the third show the stored 3 blocks every
                        // later trigger.
                        int showCount = prefs.getInt("total_showed_apps_locker_count", 0);
                        if (showCount < MAX_SHOW_TIMES) {
                            RemoteViews views;
                            RemoteViews remoteViewsBig;

                            // The view built with true becomes contentView, and the one built with
                            // false becomes bigContentView. The second is attached only on API 16
                            // and later, and only when it is non-null.
                            views = AppsLockerNotification.buildAppsLockerView(context, true);
                            remoteViewsBig = AppsLockerNotification.buildAppsLockerView(context,
                                    false);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setSmallIcon(R.drawable.ic_notification_small);
                            builder.setAutoCancel(true);

                            Intent intent = new Intent();
                            intent.setClass(context, BearSMg.class);
                            intent.putExtra("PAGE_TARGET", 2); // Lockers
                            intent.putExtra("from_notification", "115");

                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setContentIntent(pendingIntent);

                            builder.setDeleteIntent(NotificationHelper.getDeleteIntent(context, 115));

                            Notification notification = builder.build();
                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                            if (Build.VERSION.SDK_INT >= 16) {
                                notification.priority = Notification.PRIORITY_MAX;
                            }

                            notification.contentView = views;
                            if (Build.VERSION.SDK_INT >= 16 && remoteViewsBig != null) {
                                notification.bigContentView = remoteViewsBig;
                            }

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(115, notification);

                            // The last-shown time is written with commit(), which writes
                            // synchronously, while the count uses apply(); both go to the same
                            // CleanMyPhone file. ++showCount pre-increments, so the stored value
                            // is the new total, for example 1 after the first show.
                            SharedPreferences prefs2 = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs2.edit();
                            editor.putLong("last_time_of_showing_apps_locker_notification", System.currentTimeMillis());
                            editor.commit();

                            prefs.edit().putInt("total_showed_apps_locker_count", ++ showCount).apply();
                        }
                    }
                }
            }
        });

        // Schedule popup ad requests
        appConfig.setPopupHandler(new AppConfig.PopupHandler() {

            @Override
            public final void onTrigger(AdRecord baseAdRecord) {
                // Only PopupNotifyStrategy records lead to a request. The controller wraps the
                // record as its strategy, and each rejection sets status 0 on that strategy.
                if (baseAdRecord instanceof PopupNotifyStrategy) {
                    AdRequestController controller = new AdRequestController(baseAdRecord.context,
                            (BaseStrategy) baseAdRecord);
                    if (controller.strategy != null) {
                        // The gates run in this order: blocked check, daily reset, spacing between
                        // requests, the ad switch and target check, and finally scheduling.
                        if (CommonUtils.isBlocked(controller.strategy.context)) {
                            controller.strategy.status = 0;
                        } else {
                            Context requestContext = controller.context;
                            long lastRequestDate = AppPrefs.getInstance(requestContext).getLong("ad_request_date", 0L);
                            // When the last request fell on an earlier day, AdRequestReset clears
                            // the per-day state before the spacing check reads ad_request_num.
                            // lastRequestDate was read before the reset and keeps its old value.
                            if (!CommonUtils.isSameDay(lastRequestDate, System.currentTimeMillis())) {
                                AdRequestReset.reset(requestContext);
                            }
                            // Example: a last request 10 minutes ago (600000 ms) with 2 requests
                            // so far is allowed, and with 3 it is rejected. A request 40 minutes
                            // ago is allowed whatever the count, and a date of 0 (never requested)
                            // makes elapsed the whole epoch time, so it passes.
                            long elapsed = System.currentTimeMillis() - lastRequestDate;
                            // Allowed after 30 minutes, or after 5 minutes while fewer than 3 requests were made
                            if ((elapsed > 1800000L ? true
                                    : elapsed >= 300000L && AppPrefs.getInstance(requestContext).getCount("ad_request_num") < 3)
                                    == false) {
                                controller.strategy.status = 0;
                            } else if (!AdSwitchChecker.isAllowed(controller.strategy.context)
                                    && !CommonUtils.isTargetReady(controller.context,
                                    ((PopupNotifyStrategy) controller.strategy).getTarget())) {
                                controller.strategy.status = 0;
                            } else {
                                // useShortDelay is true when the strategy's integer value "nhkp"
                                // equals 1, and the request then runs after 2000 ms; otherwise it
                                // waits for the strategy's own delay. new Handler() binds to the
                                // calling thread's Looper, which must exist.
                                controller.useShortDelay = controller.strategy.getIntValue("nhkp") == 1;
                                new Handler()
                                        .postDelayed(new AdRequestController$1(controller),
                                        controller.useShortDelay ? 2000L : ((PopupNotifyStrategy) controller.strategy).getDelay());
                            }
                        }
                    }
                }
            }
        });

        // Framework setup starts only after every callback has been attached: first the trigger
        // provider, then the config on the singleton, then ClientMetadata.
        AdConfigManager.getInstance().provider = new TriggerProvider(appContext);
        AwesomeFramework awesomeFramework = AwesomeFramework.getInstance(appContext);
        awesomeFramework.config = appConfig;
        ClientMetadata.getInstance(awesomeFramework.context);
        // Store the version code once, on the first run
        AppPrefs appPrefs = AppPrefs.getInstance(awesomeFramework.context);
        // IVC is written only when it is absent, so it keeps the version code from the first run
        // after install, even after upgrades, until app data is cleared.
        if (!appPrefs.prefs.contains("IVC")) {
            int versionCode = DeviceUtils.getVersionCode(awesomeFramework.context);
            appPrefs.prefs.edit().putInt("IVC", versionCode).apply();
        }
        // The framework service and the app's own SiSS service are started here, one after the
        // other.
        Intent serviceIntent = new Intent(awesomeFramework.context, MgBSS.class);
        awesomeFramework.context.startService(serviceIntent);
        // The app's own sync (active report, daily reach, app list) runs beside the framework's.
        awesomeFramework.context.startService(new Intent(awesomeFramework.context, SiSS.class));
        // Any exception from this call is printed, and init carries on with the remaining steps.
        try {
            int versionCode = DeviceUtils.getVersionCode(awesomeFramework.context);
            d.a.a.b_2.a(awesomeFramework.context, String.valueOf(versionCode), Locale.getDefault().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        awesomeFramework.prepareAds();
        awesomeFramework.context.startService(new Intent(awesomeFramework.context, NaLs.class));
        awesomeFramework.prepareConfig();
        // The background thread is started only when the framework reports a non-empty channel.
        if (!TextUtils.isEmpty(awesomeFramework.getChannel())) {
            new Thread(new AwesomeFramework$2(awesomeFramework)).start();
        }
        Context frameworkContext = awesomeFramework.context;
        // The null check keeps TpEventSubscriber to one instance per process, registered with
        // EventBus once, even when init runs more than once.
        if (TpEventSubscriber.instance == null) {
            TpEventSubscriber.instance = new TpEventSubscriber(frameworkContext);
            de.greenrobot.event.EventBus.getDefault().register(TpEventSubscriber.instance);
        }
        // fetchDeferredAppLinkData delivers its result asynchronously to the framework's callback
        // object, and a further framework task runs on its own thread.
        AppLinkData.fetchDeferredAppLinkData(awesomeFramework.context, new AwesomeFramework$3(awesomeFramework));
        new Thread(new AwesomeFramework$4(awesomeFramework)).start();

        // Battery monitoring is started first, and enabledStatic is set to true afterwards.
        BatteryMonitor.start(appContext);
        BatteryMonitor.enabledStatic = true;
        // The shortcut toggle bar, when its setting is on (MnNR refreshes it). A new process holds
        // no camera, so the torch shows off.
        if (AppUtils.isNotifyEnabled(appContext)) {
            ShortcutNotification.show(appContext, false);
        }
    }

    /**
     * This is the value passed to setDefaultDuration at the start of init, computed by
     * SizeUnits.mbToBytes from 50.
     */
    public static final long defaultDuration = SizeUnits.mbToBytes(50);

    // Tries the boost notification every two minutes until it is shown or the retries run out
    static void showWithRetry(final Context context, final AdRecord baseAdRecord, final int retriesLeft) {
        // Each attempt waits 120000 ms on a Handler bound to the current thread's Looper. With
        // retriesLeft 3, attempts run at 2, 4 and 6 minutes, and after the third failure the call
        // with 0 sets status to 0 without waiting.
        if (retriesLeft > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // On a failed attempt the next call is made from inside run(), so its Handler
                    // is created on the same Looper thread and the chain stays on that thread.
                    if (BoostNotifier.showBoostNotification(context)) {
                        baseAdRecord.markShown();
                    } else {
                        showWithRetry(context, baseAdRecord, retriesLeft - 1);
                    }
                }
            }, 120000L);
        } else {
            baseAdRecord.status = 0;
        }
    }
}
