/*
 * Handles a click on a push notification whose data is a "push:" URI that carries the message
 * fields as query parameters. It sets the message's database row to status 1 and rebuilds a
 * PushMessage from the parameters. It then acts on linkType: 1 opens the link as a URL, 2 launches
 * it as an app, and 3 shows it through ButterflyNoPadding with placement 101. A completion task
 * then runs on a new single-thread executor.
 */
package com.fw.basemodules.push;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fw.basemodules.animal.ButterflyNoPadding;
import com.fw.basemodules.utils.DeviceUtils;

import java.util.concurrent.Executors;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action == null) return;
        if (!"com.fw.android.PUSH_NOTIFICATION_ACTION_CLICK".equals(action)) return;
        Uri uri = intent.getData();
        if (uri == null) return;

        if (!uri.getScheme().equals("push")) return;

        // id and linkType must be present and numeric, because Integer.valueOf throws on a missing
        // or non-numeric value and ends onReceive with an exception.
        int id = Integer.valueOf(uri.getQueryParameter("id"));
        int linkType = Integer.valueOf(uri.getQueryParameter("linkType"));
        String link = uri.getQueryParameter("link");
        String title = uri.getQueryParameter("title");
        String appName = uri.getQueryParameter("appName");
        String extraInt = uri.getQueryParameter("extra_int");
        // The link arrives encoded inside the URI, so it is decoded before use.
        if (link != null) link = Uri.decode(link);

        // An id of -1 stops all further handling, including the status update and the link action.
        if (id == -1) return;

        Context appcontxt = context.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("status", 1);
        PushDatabase databaseManager = PushDatabase.getInstance(appcontxt);
        PushDatabase.release();
        // id is an int, so the quoted clause is always numeric, for example msgid = '42'.
        String whereClause = "msgid = '" + id + "'";
        databaseManager.update(values, whereClause);

        PushMessage pushMessage = new PushMessage();
        pushMessage.id = id;
        pushMessage.linkType = linkType;
        pushMessage.link = link;
        pushMessage.title = title;
        pushMessage.appName = appName;
        // extraInt is optional; when it is absent or empty, the PushMessage keeps its default
        // value.
        if (!TextUtils.isEmpty(extraInt))
            pushMessage.extraInt = Integer.valueOf(extraInt);

        // Any other linkType opens nothing, but the completion task still runs.
        switch (pushMessage.linkType) {
            case 1:
                DeviceUtils.openUrl(context, pushMessage.link);
                break;
            case 2:
                DeviceUtils.launchApp(context, pushMessage.link);
                break;
            case 3:
                if (context != null)
                    ButterflyNoPadding.show(context, null, pushMessage.link, pushMessage.extraInt, 101, 1, true);
                break;
        }
        Executors.newSingleThreadExecutor().execute(new PushCompleteTask());
    }
}
