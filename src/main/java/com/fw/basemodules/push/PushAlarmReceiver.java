/*
 * Schedules a repeating wake-up broadcast and, on each one, runs a push worker on a background
 * thread while a partial wake lock keeps the CPU awake. setAlarm sets the schedule, and onReceive
 * decides from a stored preference whether any work runs at all. requestAd turns a push message
 * into a one-item ad response for placement 101 and hands it to the shared AdCache with a listener
 * for that placement. The two static helpers push ad responses and items onto their own threads.
 */
package com.fw.basemodules.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.utils.AppPrefs;

import java.util.ArrayList;

public class PushAlarmReceiver extends BroadcastReceiver {
    /**
     * Runs the task on a new thread so the caller's thread is not blocked.
     */
    static void handleAdResponse(Context context, AdResponse response) {
        new Thread(new PushAdResponseTask(context, response)).start();
    }

    static void handleAdItem(Context context, PushMessage message, AdItem item) {
        new Thread(new PushAdItemTask(item, context, message)).start();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(powerManager.PARTIAL_WAKE_LOCK, "");
        // Without a lock there is no way to keep the device awake, so the broadcast is dropped.
        if (wakeLock == null) {
            return;
        }
        wakeLock.acquire();
        SharedPreferences pref = AppPrefs.getInstance(context).prefs;
        if (pref.getBoolean("PUSH_IS_SHOW_NOTIFY", true)) {
            final PushStatusCallback statusCallback = new PushStatusCallback(this, context);
            final PushErrorCallback errorCallback = new PushErrorCallback(this, context);
            final PushWorker worker = new PushWorker(this, context, statusCallback, errorCallback);
            // The wake lock is held until the worker is done, so the device does not sleep mid-fetch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    worker.run();
                    wakeLock.release();
                }
            }).start();
        } else {
            // Push notifications are turned off, so the lock taken above is let go at once.
            wakeLock.release();
        }
    }

    public static void setAlarm(Context context) {

        Log.e("Push", "setAlarm-");
        long interval = AppPrefs.getInstance(context).getInterval();

        // The interval is in seconds, as it is multiplied by 1000 for the alarm; it is clamped to
        // 600..86400, so 300 becomes 600 and 100000 becomes 86400.
        if (interval < 600L) interval = 600L;
        if (interval > 86400L) interval = 86400L;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushAlarmReceiver.class);
        intent.putExtra("is_set_alarm", true);
        // The same intent and request code 0 on every call yield a matching PendingIntent, so a
        // later setAlarm replaces the earlier alarm rather than adding one.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long timestamp = System.currentTimeMillis();
        SharedPreferences pref = AppPrefs.getInstance(context).prefs;
        boolean isFirstTime = pref.getBoolean("PUSH_IS_FIRST_TIME", true);
        // Only the first schedule is pushed 600000 ms (ten minutes) ahead; the stored flag makes
        // later calls start from now.
        if (isFirstTime) {
            timestamp = timestamp + 600000L;
            pref.edit().putBoolean("PUSH_IS_FIRST_TIME", false).apply();
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, interval * 1000L, pendingIntent);
    }

    public static void requestAd(final Context context, final PushMessage message) {
        AdResponse request = new AdResponse();
        request.placementId = 101;
        request.groups = new ArrayList<>();
        AdResponse.AdGroup placement = new AdResponse.AdGroup();
        placement.priority = 1;
        // The message's extraInt caps how often this item may be shown.
        placement.maxShow = message.extraInt;
        placement.rate = 1;
        AdItem detail = new AdItem();
        detail.text = message.link;
        detail.type = 1;
        placement.items.add(detail);
        request.groups.add(placement);

        AdCache manager = AdCache.getInstance(context);
        // The listener is registered under placement 101 before the response is handed over, so it
        // is in place when the cache handles it.
        manager.addListener(101, new PushAdListener(context, message));
        manager.handleResponse(request);
    }
}
