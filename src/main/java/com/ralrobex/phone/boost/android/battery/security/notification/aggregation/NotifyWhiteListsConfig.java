/*
 * Supplies a BaseListCache with a remote text config kept under the key "config/notifyWhiteLists":
 * request builds and runs the HTTP call for a key, and parseResponse turns the reply into its raw
 * body string.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.aggregation;

import android.content.Context;

import com.fw.basemodules.remote.BaseListCache;
import com.fw.basemodules.net.HttpRequest;

import d.a.c.a.l;

public final class NotifyWhiteListsConfig extends BaseListCache {
    @Override
    protected final Object parseCache(d.a.a.a_2 cache, String[] params) {
        // Cached data is never parsed, so this always yields null.
        return null;
    }

    @Override
    protected final Object parseResponse(l response, String key, String[] params) {
        if (response != null) {
            // A null body, like a null response, gives null.
            String body = (String) response.a();
            if (body != null) {
                return body;
            }
        }
        return null;
    }

    public NotifyWhiteListsConfig(Context context) {
        super(context, "config/notifyWhiteLists");
    }

    @Override
    protected final l request(String key, String... params) {
        HttpRequest httpRequest = HttpRequest.create(this.context, "https://api.app-config.example");
        httpRequest.converter = new d.a.c.a.d_2();
        return httpRequest.path(key).execute();
    }
}
