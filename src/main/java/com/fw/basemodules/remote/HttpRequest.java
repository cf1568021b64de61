package com.fw.basemodules.remote;

import android.content.Context;

/** The framework's HTTP request under the name the config caches use. */
public class HttpRequest extends com.fw.basemodules.net.HttpRequest {

    protected HttpRequest(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public static HttpRequest create(Context context, String baseUrl) {
        return new HttpRequest(context, baseUrl);
    }
}
