/*
 * Listens to the system notification stream and hides clearable notifications from non-system apps
 * that AppUtils.isInterceptNotification selects. This happens only when the listener permission is
 * granted and the quiet-notifications switch is on. Each hidden notification goes through
 * buildEntry and is cancelled from the status bar. It is then kept in the static notificationCache
 * and inserted into or updated in NotificationProvider's table on a worker thread, after which
 * sendUpdateBroadcast announces the change. Ongoing or non-clearable notifications instead remove
 * any stored copy with the same package and id. NotificationUtils reads and prunes the static
 * cache through getCachedEntry and removeCachedEntry.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service to monitor the notifications
 */
@SuppressLint("NewApi")
public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Keys come from buildCacheKey(package, id), for example "pkg_7". The map is written from
     * worker threads and read from other classes. It stays null until onCreate runs, and the
     * accessors below check for that.
     */
    public static Map<String, NotificationEntry> notificationCache;

    /**
     * Notifications already shown when the listener connects are handled like newly posted ones
     */
    @Override
    public void onListenerConnected() {
        // After connecting, every notification already showing is passed through
        // onNotificationPosted, so notifications posted before the listener bound are filtered
        // too.
        super.onListenerConnected();

        try {
            // getActiveNotifications can throw if the listener is not bound yet; the catch below
            // discards that, and nothing is replayed.
            StatusBarNotification[] statusBarNotifications = getActiveNotifications();
            for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                onNotificationPosted(statusBarNotification);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created anew on every onCreate, so entries cached by an earlier instance are dropped;
        // rows in the provider table remain.
        notificationCache = Collections.synchronizedMap(new HashMap<String, NotificationEntry>());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Hides non-pinned notifications of intercepted apps and stores them
     *
     * @param sbn
     */
    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        try {
            if (sbn == null) {
                return;
            }

            // Listener callbacks need API 18. The system setting must list this package, and the
            // user switch, which defaults to on, must be enabled.
            boolean canShowNotification = (Build.VERSION.SDK_INT >= 18
                    && NotificationUtils.isNotificationListenerEnabled(getApplicationContext())
                    && NotificationUtils.isQuietNotificationsEnabled(getApplicationContext()));

            if (!canShowNotification) {
                return;
            }

            boolean isJunkNotification = false;

            Context context = getApplicationContext();
            String pkgName = sbn.getPackageName();

            // This app's own notifications, the "android" package and system apps are never hidden
            // or removed. isSystemApp returns false for a package it cannot find.
            if (!TextUtils.equals(pkgName, context.getPackageName()) &&
                    !TextUtils.equals("android", pkgName) &&
                    !isSystemApp(context, sbn.getPackageName())) {
                boolean isPinned;
                // Not ongoing and clearable types as a criterion for judging the notification is not pinned
                if (sbn.isOngoing() || !sbn.isClearable()) {
                    // Ongoing or non-clearable notifications count as pinned; anything else the
                    // user could swipe away is treated as unpinned.
                    isPinned = true;
                } else {
                    isPinned = false;
                }

                // Pinned notifications are removed from the cache and the stored list
                if (isPinned) {
                    // The key is built from package and id only, so two notifications with the
                    // same id and different tags share one key.
                    String cacheKey = NotificationUtils.buildCacheKey(sbn.getPackageName(), sbn.getId());
                    if (notificationCache != null) {

                        NotificationEntry cachedEntry = notificationCache.get(cacheKey);
                        if (cachedEntry != null) {
                            notificationCache.remove(cacheKey);
                        }

                        // The provider row is matched by package and notification id, and an
                        // update is broadcast only when at least one row was actually deleted.
                        if (NotificationRepository.deleteNotification(context, sbn.getPackageName(), sbn.getId())) {
                            NotificationUtils.sendUpdateBroadcast(NotificationMonitorService.this);
                        }
                    }
                }


                // Only non-pinned notifications of intercepted apps are hidden
                if (!isPinned && AppUtils.isInterceptNotification(context, pkgName)) {
                    // Only this path reaches the hiding work below; pinned notifications and apps
                    // not selected for interception return right after.
                    isJunkNotification = true;
                }
            }

            if (!isJunkNotification) {
                return;
            }

            // Each call creates its own executor, and the runnable does the cancel, cache and
            // database work off the listener callback.
            ExecutorService fixedThreadPool = Executors.newCachedThreadPool();
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = NotificationMonitorService.this;

                        // buildEntry returns null only when the notification has neither title nor
                        // text in its extras and its content view yields no texts. Such a
                        // notification is left showing.
                        NotificationEntry entry = buildEntry(sbn);
                        if (entry == null) {
                            return;
                        }

                        // Before API 21 a notification is cancelled by package, tag and id, later by its key
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // Before API 21, cancelling uses package, tag and id; from API 21 it
                            // uses the key, which buildEntry sets on API 20 and later.
                            cancelNotification(entry.packageName, entry.tag, entry.notificationId);
                        } else {
                            cancelNotification(entry.key);
                        }
                        // put returns the previous value for this key. Null means this package and
                        // id have not been seen since the cache was created, so a row is inserted;
                        // otherwise the existing row is updated.
                        NotificationEntry cachedEntry = notificationCache.put(NotificationUtils.buildCacheKey(entry.packageName, entry.notificationId), entry);

                        // A new entry is inserted, an already cached one updates the stored row
                        try {
                            if (cachedEntry == null) {
                                ContentValues values = new ContentValues();
                                values.put(NotificationProvider.KEY, entry.key);
                                values.put(NotificationProvider.PACKAGE_NAME, entry.packageName);
                                values.put(NotificationProvider.TAG, entry.tag);
                                values.put(NotificationProvider.NOTIFICATION_ID, entry.notificationId);
                                values.put(NotificationProvider.TITLE, entry.title);
                                values.put(NotificationProvider.DESC, entry.text);
                                values.put(NotificationProvider.TIME, entry.postTime);

                                context.getContentResolver().insert(NotificationProvider.CONTENT_URI, values);

                            } else {
                                // The package is bound as an argument and the notification id is
                                // written inline as an integer. All rows with that package and id
                                // are updated.
                                String selection = "(" + NotificationProvider.PACKAGE_NAME + " = ?) AND "
                                        + "(" + NotificationProvider.NOTIFICATION_ID + " = " + entry.notificationId + ")";

                                ContentValues values = new ContentValues();

                                values.put(NotificationProvider.KEY, entry.key);
                                values.put(NotificationProvider.TAG, entry.tag);
                                values.put(NotificationProvider.TITLE, entry.title);
                                values.put(NotificationProvider.DESC, entry.text);
                                values.put(NotificationProvider.TIME, entry.postTime);

                                context.getContentResolver().update(NotificationProvider.CONTENT_URI, values, selection,
                                        new String[]{entry.packageName});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent even when the database write above threw, because that exception is
                        // only logged.
                        NotificationUtils.sendUpdateBroadcast(NotificationMonitorService.this);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * Get cached notices
     */
    public static NotificationEntry getCachedEntry(String pkg, int notiId, long time) {
        // Returns the cached entry only when its postTime equals time. For an entry cached with
        // post time 1000, time 1000 returns it and time 999 returns null. The result is also null
        // when the cache is missing or empty.
        NotificationEntry cachedEntry = null;
        if (notificationCache != null && !notificationCache.isEmpty()) {
            String cacheKey = NotificationUtils.buildCacheKey(pkg, notiId);
            cachedEntry = notificationCache.get(cacheKey);
            if (cachedEntry != null && cachedEntry.postTime != time) {
                cachedEntry = null;
            }
        }
        return cachedEntry;
    }

    /**
     * Removes an entry from the cache
     */
    public static void removeCachedEntry(String cacheKey) {
        // Null or empty keys, and a missing or empty cache, are ignored.
        if (notificationCache != null && !notificationCache.isEmpty() && !TextUtils.isEmpty(cacheKey)) {
            notificationCache.remove(cacheKey);
        }
    }

    /**
     * Whether it is a system application
     *
     * @return true system application   false non-system applications
     */
    private static boolean isSystemApp(Context context, String pkgName) {
        boolean isSystemApp = false;
        PackageManager pm = context.getPackageManager();
        try {

            // FLAG_SYSTEM is tested as a bit in the application flags. An unknown package throws
            // NameNotFoundException, which is logged and yields false.
            ApplicationInfo app = pm.getPackageInfo(pkgName, 0).applicationInfo;
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                isSystemApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * Removals are ignored, so stored entries stay until they are dismissed or replaced by a
     * pinned notification with the same package and id.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Reads the title and text from the notification extras and falls back to the content view
     * when both are empty. Package, id, tag, post time, key, content intent and a formatted time
     * complete the entry. Returns null only when that fallback has no content view or fails.
     */
    static NotificationEntry buildEntry(StatusBarNotification statusBarNotification) {
        NotificationEntry entry = new NotificationEntry();
        String title = null;
        try {
            title = statusBarNotification.getNotification().extras.getString(Notification.EXTRA_TITLE);
            // Bundle.getString returns null when the stored value is not a String, for example a
            // SpannableString, so the raw value is fetched and converted instead.
            if (TextUtils.isEmpty(title)) {
                Object object = statusBarNotification.getNotification().extras.get(Notification.EXTRA_TITLE);

                if (object instanceof SpannableString) {
                    title = object.toString();
                }
            }
        } catch (Exception ignored) {

        }

        String text = null;
        try {

            text = statusBarNotification.getNotification().extras.getString(Notification.EXTRA_TEXT);
            if (TextUtils.isEmpty(text)) {
                Object object = statusBarNotification.getNotification().extras.get(Notification.EXTRA_TEXT);
                if (object instanceof SpannableString) {

                    text = object.toString();
                }
            }
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {

            List<String> extractTextList = extractTexts(statusBarNotification.getNotification());
            if (extractTextList == null) {
                return null;
            }

            // The first extracted text becomes the title and the second the text. For ["Alice",
            // "Hi"], the title is "Alice" and the text is "Hi"; with one element only the title is
            // set.
            if (extractTextList.size() > 1) {
                text = extractTextList.get(1);
                if (text == null) {
                    // String.valueOf turns a null tickerText into the string "null".
                    text = String.valueOf((statusBarNotification.getNotification()).tickerText);
                }
            }
            title = extractTextList.get(0);
        }
        // getKey exists from API 20; on earlier versions the key stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            entry.key = statusBarNotification.getKey();
        }
        entry.notificationId = statusBarNotification.getId();
        entry.packageName = statusBarNotification.getPackageName();
        entry.postTime = statusBarNotification.getPostTime();
        entry.text = text;
        entry.title = title;
        entry.statusBarNotification = statusBarNotification;
        entry.tag = statusBarNotification.getTag();
        entry.contentIntent = (statusBarNotification.getNotification()).contentIntent;
        try {
            // The 24-hour pattern gives, for example, "14:05"; if formatting throws, timeText
            // stays unset.
            entry.timeText = DateFormat.format("HH:mm",
                    new Date(statusBarNotification.getPostTime())).toString();
        } catch (Exception e) {
        }
        return entry;
    }

    /**
     * Reads the private mActions list of the content view by reflection and writes each action
     * into a Parcel. It then reads the parcel back to collect the trimmed, de-duplicated strings
     * of setText actions in action order. Returns null when there is no content view or any step
     * throws.
     */
    private static List<String> extractTexts(Notification notification) {

        if (notification.contentView == null) {
            return null;
        }

        List<String> viewTexts = new ArrayList<String>();
        try {
            // Looked up by its private field name; if the field is absent, the exception is caught
            // below and the method returns null.
            Field builderField = notification.contentView.getClass().getDeclaredField("mActions");
            builderField.setAccessible(true);

            List<Parcelable> actions = (List<Parcelable>) builderField.get(notification.contentView);

            for (Parcelable p : actions) {
                // Each action is read back from a parcel: action tag, view id, method name, then the value
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                int tag = parcel.readInt();
                // Only actions whose leading int is 2 are read further; all others are skipped.
                if (tag != 2)
                    continue;

                // Skips the view id, which is not needed here.
                parcel.readInt();

                String methodName = parcel.readString();
                if (methodName == null)
                    continue;

                if (methodName.equals("setText")) {
                    // The value-type int is read and discarded so the parcel is positioned at the
                    // CharSequence.
                    int type = parcel.readInt();
                    CharSequence elem = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                    String text = elem.toString().trim();
                    // Duplicates after trimming are dropped; "Hi" and "Hi " become one entry.
                    if (!viewTexts.contains(text)) {
                        viewTexts.add(text);
                    }
                }

                parcel.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return viewTexts;
    }
}
