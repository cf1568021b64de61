package com.fw.basemodules.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.net.HttpRequest;

import d.a.c.a.l;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the push server for messages (host + message path) and shows each new one as a notification;
 * an ad message (link type 3) is shown once its ad has loaded.
 * The answer is {"interval": seconds, "data": [{"id", "linkType", "link", "title", "appName", "extraInt"}]}.
 */
final class PushWorker implements Runnable {
    private final PushAlarmReceiver receiver;
    private final Context context;
    private final PushStatusCallback statusCallback;
    private final PushErrorCallback errorCallback;

    PushWorker(PushAlarmReceiver receiver, Context context, PushStatusCallback statusCallback,
            PushErrorCallback errorCallback) {
        this.receiver = receiver;
        this.context = context;
        this.statusCallback = statusCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        try {
            AwesomeFramework framework = AwesomeFramework.getInstance(context);
            AppConfig config = framework.config;
            // Without a config there is no host or path, so the check ends without calling the
            // error callback.
            if (config == null) {
                return;
            }
            l response = HttpRequest.create(context, config.host).setPath(config.messagePath)
                    .addField("appid", framework.getAppId()).execute();
            // execute reports its own failures as code -1, so such a failure is reported as
            // "status -1", the same as a null reply.
            if (response == null || response.b() != 200) {
                errorCallback.onError(new Exception("status " + (response == null ? -1 : response.b())));
                return;
            }
            JSONObject jo = new JSONObject((String) response.a());
            // The interval is applied before the messages, so it takes effect even if a later item
            // fails to parse.
            statusCallback.onStatus(jo.optLong("interval"));
            JSONArray data = jo.optJSONArray("data");
            PushDatabase db = PushDatabase.getInstance(context);
            // An element that is not an object throws and the catch ends the batch; messages
            // already stored in this pass stay stored.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                PushMessage message = new PushMessage();
                // -1 marks a message without an id; the check below skips it, so such a message is
                // never stored or shown.
                message.id = item.optInt("id", -1);
                message.linkType = item.optInt("linkType");
                message.link = item.optString("link");
                message.title = item.optString("title");
                message.appName = item.optString("appName");
                message.extraInt = item.optInt("extraInt");
                // The database lookup makes each id show once across checks: a message the server
                // sends again is skipped.
                if (message.id == -1 || db.contains(message.id)) {
                    continue;
                }
                // The row is written before anything is shown, so a failed show or a failed ad
                // still counts the message as seen.
                db.insert(message);
                if (message.linkType == 3) {
                    // The ad cache's ads make Handlers, so the ad is asked for on the main thread.
                    final PushMessage adMessage = message;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PushAlarmReceiver.requestAd(context, adMessage);
                        }
                    });
                } else {
                    show(context, message);
                }
            }
        } catch (Exception e) {
            errorCallback.onError(e);
        }
    }

    /** Posts the message; a tap goes to PushNotificationReceiver with the message in a push:// uri. */
    static void show(Context context, PushMessage message) {
        Uri data = new Uri.Builder().scheme("push").authority("message")
                .appendQueryParameter("id", String.valueOf(message.id))
                .appendQueryParameter("linkType", String.valueOf(message.linkType))
                .appendQueryParameter("link", message.link)
                .appendQueryParameter("title", message.title)
                .appendQueryParameter("appName", message.appName)
                .appendQueryParameter("extra_int", String.valueOf(message.extraInt)).build();
        Intent intent = new Intent("com.fw.android.PUSH_NOTIFICATION_ACTION_CLICK", data);
        intent.setClass(context, PushNotificationReceiver.class);
        // The message id as request code keeps each message's PendingIntent apart, and
        // FLAG_UPDATE_CURRENT refreshes a matching one in place.
        PendingIntent pi = PendingIntent.getBroadcast(context, message.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.appName)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag "push" plus the message id identifies the notification, so a second show for the
        // same id replaces it rather than adding another.
        nm.notify("push", message.id, notification);
    }
}
