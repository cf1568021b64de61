/*
 * Base for lists fetched from the server. fetchConfig calls the subclass's request with the stored
 * path and the caller's params, then gives the answer to the subclass's parseResponse when it
 * passes a check. parseCache is a third hook for subclasses and is not called here.
 */
package com.fw.basemodules.remote;

import android.content.Context;

import d.a.c.a.l;

/**
 * A config list fetched from the server by its path; subclasses make the request and read the
 * answer.
 */
public abstract class BaseListCache {

    protected final Context context;
    protected final String path;

    public BaseListCache(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract Object parseCache(d.a.a.a_2 cache, String[] params);

    protected abstract Object parseResponse(l response, String key, String[] params);

    protected abstract l request(String key, String... params);

    /** Requests the list now and returns what parseResponse makes of the answer. */
    public Object fetchConfig(String... params) {
        l response = request(path, params);
        // A null answer, or one whose b() is not 200, yields null, so parseResponse never sees it
        // and callers of fetchConfig must handle null.
        if (response == null || response.b() != 200) {
            return null;
        }
        return parseResponse(response, path, params);
    }
}
