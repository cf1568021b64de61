/*
 * Blocking request for the app config. It builds a request to the configured host with the init
 * path, the app id, the version code and the channel, and returns response.a() as a string only
 * when response.b() is 200.
 */
package com.fw.basemodules.b;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.net.HttpRequest;
import com.fw.basemodules.utils.DeviceUtils;

import d.a.c.a.l;

/** Asks the config server for the app's config (init path, with the app id, version and channel). */
public final class ConfigFetcher {

    public static String fetch(Context context) {
        AwesomeFramework framework = AwesomeFramework.getInstance(context);
        AppConfig config = framework.config;
        // Without a config or a host there is nothing to ask, so null is returned, the same as for
        // a failed request.
        if (config == null || config.host == null) {
            return null;
        }
        l response = HttpRequest.create(context, config.host)
                .setPath(config.initPath)
                .addField("appid", framework.getAppId())
                .addParam("v", DeviceUtils.getVersionCode(context))
                .addParam("ch", framework.getChannel())
                .execute();
        // A null response or any other b() value gives null, so callers see every failure as null.
        return response != null && response.b() == 200 ? (String) response.a() : null;
    }
}
