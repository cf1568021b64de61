/*
 * Sends one ad-impression record on its own thread, the counterpart of the click uploader. run()
 * takes the framework's AppConfig for the record host and path, then adds the impression's view
 * id, ad key, title and time as named fields. When the config or the AdContent is null, it returns
 * without sending.
 */
package com.ralrobex.phone.boost.android.battery.security.stats;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.impression.model.AdContent;
import com.fw.basemodules.net.HttpRequest;

/** Uploads one ad impression to the config's record host and path ("log/record"). */
public final class ImpressionLogThread extends Thread {

    private final Context context;
    private final AdContent adContent;

    public ImpressionLogThread(Context context, AdContent adContent) {
        this.context = context;
        this.adContent = adContent;
    }

    @Override
    public void run() {
        AppConfig config = AwesomeFramework.getInstance(context).config;
        if (config == null || adContent == null) {
            return;
        }
        // The view id and time are numbers converted with String.valueOf, and the ad key and title
        // go in unchanged.
        HttpRequest.create(context, config.recordHost).path(config.recordPath)
                .addField("view_id", String.valueOf(adContent.viewId))
                .addField("ad_key", adContent.adKey)
                .addField("title", adContent.title)
                .addField("time", String.valueOf(adContent.time))
                .execute();
    }
}
