package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.ad.c.AdItem;
import com.fw.basemodules.ad.c.AdResponse;

/** Hears the ad a push message asked for (requestAd) and hands it on. */
public class PushAdListener {
    private final Context context;
    private final PushMessage message;

    PushAdListener(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    public void onAdResponse(AdResponse response) {
        PushAlarmReceiver.handleAdResponse(context, response);
    }

    public void onAdItem(AdItem item) {
        PushAlarmReceiver.handleAdItem(context, message, item);
    }
}
