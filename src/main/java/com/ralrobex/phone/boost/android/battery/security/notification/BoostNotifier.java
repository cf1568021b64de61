/*
 * Picks and posts at most one boost notification per call, chosen by a type code, when the screen
 * is on and none was shown the same day. showBoostNotification gathers candidate types, either
 * from an ad result matched against cached packages or from memory use, background app count and
 * battery state. It draws one at random, then either shows a floating window or builds RemoteViews
 * and hands them to postNotification. The static fields carry state between steps:
 * loadCachePackages fills cachePackages and selectedPackage, while aggregatedMode and
 * aggregatedPackages steer buildAggregatedView and the intent extras. Both notifiers post under
 * system id 120, so a newer one replaces the older one.
 */
package com.ralrobex.phone.boost.android.battery.security.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.FoxBtSC;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;
import com.ralrobex.phone.boost.android.battery.security.notification.floating.FloatingNotification;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.DeviceInfo;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.model.AdModel.AdResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Has only static members; all of its state lives in the static fields below.
 */
public final class BoostNotifier {
    /**
     * True only when the ad result matched cached packages and at least one of types 21 or 41 was
     * still allowed today. It sets the "999_" tag prefix and the order of the icons.
     */
    private static boolean aggregatedMode = false;
    /**
     * Ad-result packages that are also in cachePackages.
     */
    private static Set<String> aggregatedPackages = new HashSet();
    /**
     * Rebuilt from scratch by each loadCachePackages call.
     */
    private static List<String> cachePackages = new ArrayList();
    /**
     * The package named by a type 41 notification. loadCachePackages changes it only when it finds
     * matches, so otherwise it keeps the previous value.
     */
    private static String selectedPackage = "";

    public static boolean showBoostNotification(Context context) {
        RemoteViews overview = null;
        // Returns false when the screen is off, or when id 120 is marked shown with a shown time
        // on the same day. postNotification writes both of these, which limits posted
        // notifications to one a day.
        if (!AppUtils.isScreenOn2(context) || (NotificationHelper.isShown(context, 120) && AppUtils.isSameDay(NotificationHelper.getShownTime(context, 120), System.currentTimeMillis()))) {
            return false;
        }
        List notificationTypes = new ArrayList();
        AdResult adResult = null;
        AdLoader adLoader = new AdLoader(context.getApplicationContext());
        // Ad request for slot "11". A null result skips the whole aggregated branch.
        adResult = adLoader.load(new String[]{"11"});
        // Reset on every call, so packages and mode from an earlier run are not counted.
        aggregatedPackages.clear();
        aggregatedMode = false;

        if (adResult != null) {
            List<String> adPackages = adResult.packages;
            if (adPackages != null && adPackages.size() > 0) {
                // The cache is loaded only when the ad result lists packages. Loading it also
                // re-picks selectedPackage.
                loadCachePackages(context);
                for (String packageName : adPackages) {
                    if (cachePackages.contains(packageName)) {
                        aggregatedPackages.add(packageName);
                    }
                }
            }
            // Types 21 and 41 are offered at most once a day each.
            if (aggregatedPackages.size() > 0) {
                long lastShownTime = NotificationHelper.getShownTime(context, 12021);
                if (!AppUtils.isSameDay(System.currentTimeMillis(), lastShownTime)) {
                    notificationTypes.add(Integer.valueOf(21));
                }
                lastShownTime = NotificationHelper.getShownTime(context, 12041);
                if (!AppUtils.isSameDay(System.currentTimeMillis(), lastShownTime)) {
                    notificationTypes.add(Integer.valueOf(41));
                }
            }
            // Aggregated mode holds only if today's limits let at least one type through;
            // otherwise the matched packages are dropped.
            if (notificationTypes.size() > 0) {
                aggregatedMode = true;
            } else {
                aggregatedPackages.clear();
                aggregatedMode = false;
            }
        }
        // This fallback runs only when the ad path added nothing. Each type is listed once, so the
        // draw is weighted by how many types each condition adds. For example, with high memory
        // and many background apps there are 9 entries, and a memory type has a 6-in-9 chance.
        if (notificationTypes.isEmpty()) {
            boolean conditionMet;
            if (MemoryUtils.getMemoryUsagePercent(context) >= 70) {
                conditionMet = true;
            } else {
                conditionMet = false;
            }
            if (conditionMet) {
                notificationTypes.add(Integer.valueOf(11));
                notificationTypes.add(Integer.valueOf(12));
                notificationTypes.add(Integer.valueOf(13));
                notificationTypes.add(Integer.valueOf(14));
                notificationTypes.add(Integer.valueOf(15));
                notificationTypes.add(Integer.valueOf(16));
            }
            boolean lowBattery;
            // Twenty or more background packages adds the three app-count types.
            if (MemoryUtils.getBackgroundPackages(context, false).size() >= 20) {
                conditionMet = true;
            } else {
                conditionMet = false;
            }
            if (conditionMet) {
                notificationTypes.add(Integer.valueOf(21));
                notificationTypes.add(Integer.valueOf(22));
                notificationTypes.add(Integer.valueOf(23));
            }
            // Low battery means not charging and below 50%. A phone at 45% on a charger does not
            // count as low.
            if (AppUtils.isCharging(context) || DeviceInfo.getBatteryLevel(context) >= 50.0f) {
                lowBattery = false;
            } else {
                lowBattery = true;
            }
            boolean hasCachePackages;
            if (lowBattery) {
                // Besides filling cachePackages, this sets the selectedPackage that type 41 names.
                loadCachePackages(context);
                if (cachePackages.size() > 0) {
                    hasCachePackages = true;
                } else {
                    hasCachePackages = false;
                }
            } else {
                hasCachePackages = false;
            }
            if (hasCachePackages) {
                notificationTypes.add(Integer.valueOf(41));
            }
        }
        if (notificationTypes.isEmpty()) {
            return false;
        }
        boolean showFloating;
        // Uniform pick among the collected types.
        int type = ((Integer) notificationTypes.get(new Random().nextInt(notificationTypes.size()))).intValue();

        // Types 11, 14 and 16 on API above 20 without usage-stats access go to the floating
        // window. With access granted, they reach the switch's default branch, leave overview null
        // and return false.
        if (((type == 11 || type == 14 || type == 16) && Build.VERSION.SDK_INT > 20) && !UsageAccessUtils.hasUsageStatsPermission(context)) {
            showFloating = true;
        } else {
            showFloating = false;
        }

        if (showFloating) {
            int memoryPercent = MemoryUtils.getMemoryUsagePercent(context);
            // Memory is read again here. At exactly 70% the type qualified above (>= 70) but
            // nothing is shown here; 71% shows.
            if (memoryPercent <= 70) {
                return false;
            }
            // This path does not save a shown time or the shown flag, so it does not trip the
            // daily check at the top of the method.
            FloatingNotification floatingWindow = new FloatingNotification(context, 2);
            floatingWindow.updateContent(String.valueOf(memoryPercent));
            floatingWindow.show();

        } else {
            switch (type) {
                // The inner switch can only match 12. It puts the current memory percentage into
                // the message.
                case 12: {
                    int memoryPercent = MemoryUtils.getMemoryUsagePercent(context);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
                    switch (type) {
                        case 12:
                            remoteViews.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_2));
                            remoteViews.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_msg_2, new Object[]{Integer.valueOf(memoryPercent)})));
                            remoteViews.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_2);
                            remoteViews.setTextViewText(R.id.button, context.getString(R.string.boost));
                            overview = remoteViews;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Both types use the overheat layout. The memory percentage goes into the
                // temperature view with a "%" suffix, for example "83%". The inner default cannot
                // be reached from here.
                case 13:
                case 15: {
                    int memoryPercent = MemoryUtils.getMemoryUsagePercent(context);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_overheat);
                    switch (type) {
                        case 13:
                            remoteViews.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_5));
                            remoteViews.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_5));
                            break;
                        case 15:
                            remoteViews.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_8));
                            remoteViews.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_8));
                            break;
                        default:
                            return false;
                    }
                    remoteViews.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_1);
                    remoteViews.setTextViewText(R.id.temperature, String.valueOf(memoryPercent) + "%");
                    remoteViews.setTextViewText(R.id.button, context.getString(R.string.boost));
                    overview = remoteViews;
                    break;
                }
                case 21:
                case 22:
                case 23:
                    overview = buildAggregatedView(context, type);
                    break;
                case 41: {
                    // In aggregated mode the first package in set iteration order replaces the
                    // random pick made by loadCachePackages.
                    if (aggregatedMode) {
                        selectedPackage = (String) aggregatedPackages.iterator().next();
                    }
                    String appLabel = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(context, selectedPackage);
                    // If the label is empty, overview stays null and the method returns false
                    // below.
                    if (!TextUtils.isEmpty(appLabel)) {
                        // nextInt(7) gives 0 to 6, so the number shown is 4 to 10 inclusive.
                        int randomNumber = new Random().nextInt(7) + 4;
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
                        remoteViews.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_11));
                        remoteViews.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_msg_11, new Object[]{appLabel, String.valueOf(randomNumber)})));
                        remoteViews.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_5);
                        remoteViews.setTextViewText(R.id.button, context.getString(R.string.fix));
                        overview = remoteViews;
                    }
                    break;
                }
                default:
                    break;
            }

            if (overview == null) {
                return false;
            }
            postNotification(context, type, R.drawable.ic_notification_small_boost, overview, HorseBt.class);
            // Types 41 and 21 also record times under 12041 and 12021. The ad branch reads these
            // to offer each type at most once a day.
            if (type == 41 || type == 21) {
                NotificationHelper.saveShownTime(context, type + 12000);
            }
        }

        return true;
    }

    /**
     * Always posts under system id 120. The id argument only shapes the extras, for example
     * "120_12" normally or "999_21" in aggregated mode. Because the mode is static, a game-boost
     * post (id 51) carries whichever prefix the last boost run left.
     */
    private static void postNotification(Context context, int id, int smallIconRes, RemoteViews contentView, Class activityClass) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIconRes);
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, activityClass);
        if (aggregatedMode) {
            intent.putExtra("from_notification", "999_" + id);
        } else {
            intent.putExtra("from_notification", "120_" + id);
        }
        // Only type 41 passes the package to the target activity, together with ignore_time.
        if (id == 41) {
            intent.putExtra("selected_package", selectedPackage);
            intent.putExtra("ignore_time", true);
        }
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. With request code 0 every post reuses
        // one PendingIntent and overwrites its extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 134217728));
        builder.setWhen(NotificationHelper.getNotificationTime(context, 120));
        Notification notification = builder.build();
        // 1 is Notification.FLAG_SHOW_LIGHTS.
        notification.flags |= 1;
        // The custom view is assigned after build(), replacing the builder's content. It can be
        // null when the game-boost icon failed to load.
        notification.contentView = contentView;
        // The priority field exists from API 16. The value 2 is PRIORITY_MAX.
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = 2;
        }
        ((NotificationManager) context.getSystemService("notification")).notify(120, notification);
        // Saving the time and flag under 120 is what the daily check in showBoostNotification
        // reads.
        NotificationHelper.saveShownTime(context, 120);
        NotificationHelper.setShown(context, 120, true);
    }

    /**
     * Returns null for any type other than 21, 22 or 23.
     */
    private static RemoteViews buildAggregatedView(Context context, int type) {
        RemoteViews remoteViews;
        List cleanablePackages = MemoryUtils.getCleanablePackages(context, false);
        if (aggregatedMode) {
            // In aggregated mode the ad-matched packages are put first, and they may also appear
            // later in the list. The counts in the titles include those repeats: 8 cleanable
            // packages plus 2 prepended gives 10.
            cleanablePackages.addAll(0, aggregatedPackages);
        }
        Object result;
        switch (type) {
            case 21:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_multi_icons);
                remoteViews.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_3, new Object[]{Integer.valueOf(cleanablePackages.size())})));
                int i = 1;
                for (Object next : cleanablePackages) {
                    // i is the next free icon slot. Five slots at most, and i grows only when an
                    // icon loads.
                    if (i >= 6) {
                        result = remoteViews;
                        break;
                    } else if (!aggregatedMode || i <= aggregatedPackages.size() || !aggregatedPackages.contains(next)) {
                        Drawable appIcon = AppUtils.getAppIcon(context, (String) next);
                        if (appIcon != null) {
                            Bitmap bitmap = AppUtils.drawableToBitmap(appIcon);
                            switch (i) {
                                case 1:
                                    remoteViews.setImageViewBitmap(R.id.app_icon_1, bitmap);
                                    break;
                                case 2:
                                    remoteViews.setImageViewBitmap(R.id.app_icon_2, bitmap);
                                    break;
                                case 3:
                                    remoteViews.setImageViewBitmap(R.id.app_icon_3, bitmap);
                                    break;
                                case 4:
                                    remoteViews.setImageViewBitmap(R.id.app_icon_4, bitmap);
                                    break;
                                case 5:
                                    remoteViews.setImageViewBitmap(R.id.app_icon_5, bitmap);
                                    break;
                                default:
                                    break;
                            }
                            i++;
                        }
                    }
                }
                result = remoteViews;
                break;
            case 22:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
                remoteViews.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_7, new Object[]{Integer.valueOf(cleanablePackages.size())})));
                remoteViews.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_7));
                result = remoteViews;
                break;
            case 23:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
                remoteViews.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_10));
                remoteViews.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_title_7, new Object[]{Integer.valueOf(cleanablePackages.size())})));
                result = remoteViews;
                break;
            default:
                return null;
        }

        // All three types share this big icon and button text. That is why each case above sets
        // only the title and message.
        remoteViews.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_3);
        remoteViews.setTextViewText(R.id.button, context.getString(R.string.boost));
        return (RemoteViews) result;
    }

    // Collects the cleanable packages that are also in the boot-completed set and picks one at random.
    private static void loadCachePackages(Context context) {
        cachePackages.clear();
        Set bootCompletedPackages = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getBootCompletedPackages(context);
        // If either collection is empty, cachePackages stays empty and selectedPackage keeps its
        // old value.
        if (bootCompletedPackages.size() != 0) {
            List cleanablePackages = MemoryUtils.getCleanablePackages(context, true);
            if (cleanablePackages.size() != 0) {
                // Iterates the smaller collection and checks membership in the other. The result
                // order follows whichever collection was iterated.
                if (bootCompletedPackages.size() < cleanablePackages.size()) {
                    for (Object next : bootCompletedPackages) {
                        if (cleanablePackages.contains(next)) {
                            BoostNotifier.cachePackages.add((String) next);
                        }
                    }
                } else {
                    for (Object next : cleanablePackages) {
                        if (bootCompletedPackages.contains(next)) {
                            BoostNotifier.cachePackages.add((String) next);
                        }
                    }
                }
                if (BoostNotifier.cachePackages.size() > 0) {
                    if (BoostNotifier.cachePackages.size() == 1) {
                        selectedPackage = (String) BoostNotifier.cachePackages.get(0);
                    } else {
                        selectedPackage = (String) BoostNotifier.cachePackages.get(new Random().nextInt(BoostNotifier.cachePackages.size()));
                    }
                }
            }
        }
    }

    /**
     * Posted through postNotification under id 51, so it also sets the shown time and flag under
     * 120. That blocks showBoostNotification for the rest of the day.
     */
    public static void showGameBoostNotification(Context context, String str) {
        RemoteViews contentViews = null;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
        remoteViews.setTextViewText(R.id.title, context.getString(R.string.game_boost_notification_title));
        String appLabel = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getAppLabel(context, str);
        // nextInt(15) + 30 gives a percentage from 30 to 44 inclusive, formatted as a string such
        // as "37%".
        remoteViews.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.game_boost_notification_msg, new Object[]{String.valueOf((new Random().nextInt(15) + 30) + "%"), appLabel})));
        Drawable appIcon = AppUtils.getAppIcon(context, str);
        // If the icon or its bitmap cannot be loaded, contentViews stays null and is still posted.
        if (appIcon != null) {
            Bitmap bitmap = AppUtils.drawableToBitmap(appIcon);
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.icon_big, bitmap);
                remoteViews.setTextViewText(R.id.button, context.getString(R.string.boost));
                contentViews = remoteViews;
            }
        }
        postNotification(context, 51, R.drawable.ic_notification_small_game_boost, contentViews, FoxBtSC.class);
    }
}
