/*
 * Sends one ad-click record to the server on its own thread. The constructor captures the context
 * and a ClickLog, and run() reads the framework's AppConfig for the send host and path, then adds
 * the click's type, view id, open type, ad key, target and call-to-action as named fields before
 * executing the request. When either the config or the click is null, nothing is sent.
 */
package com.ralrobex.phone.boost.android.battery.security.stats;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.net.HttpRequest;
import com.fw.basemodules.stats.model.ClickLog;

/** Uploads one ad click to the config's send host and path ("log/send"). */
public final class ClickLogThread extends Thread {

    private final Context context;
    private final ClickLog clickLog;

    public ClickLogThread(Context context, ClickLog clickLog) {
        this.context = context;
        this.clickLog = clickLog;
    }

    @Override
    public void run() {
        AppConfig config = AwesomeFramework.getInstance(context).config;
        if (config == null || clickLog == null) {
            return;
        }
        // Numeric fields are turned into strings with String.valueOf, and text fields are passed
        // exactly as stored in the ClickLog.
        HttpRequest.create(context, config.sendHost).path(config.sendPath)
                .addField("type", String.valueOf(clickLog.type))
                .addField("view_id", String.valueOf(clickLog.viewId))
                .addField("open_type", String.valueOf(clickLog.openType))
                .addField("ad_key", clickLog.adKey)
                .addField("target", clickLog.target)
                .addField("cta", clickLog.callToAction)
                .execute();
    }
}
