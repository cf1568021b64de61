/*
 * Fetches feed pages from the api host's "feed" path and turns the JSON into a DeletableItem of
 * ListItems. loadItems and fetchItems differ only in the mode field they send. Both return null
 * when the config is missing, the status is not 200, or parsing fails.
 */
package com.fw.basemodules.promo;

import android.content.Context;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.net.HttpRequest;
import com.fw.basemodules.proto.ItemProtos;

import d.a.c.a.l;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the feed pages (news 3, video 1, music 2) from the server's "feed" path:
 * {"data": [{"id", "title", "thumbnail", "author", "url"}]}.
 */
public final class AccessibilityHint {
    private final Context context;
    /**
     * Sent as the type field, which picks the feed kind.
     */
    private final int type;

    public AccessibilityHint(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** The first page of the feed. */
    public Object loadItems(String key) {
        return request(key, "load");
    }

    /** The next page of the feed. */
    public Object fetchItems(String key) {
        return request(key, "fetch");
    }

    private Object request(String key, String mode) {
        AwesomeFramework framework = AwesomeFramework.getInstance(context);
        // Without a config there is no api host, so nothing is requested.
        if (framework.config == null) {
            return null;
        }
        // execute blocks until the reply arrives, so both loaders wait on the network in the
        // caller's thread.
        l response = HttpRequest.create(context, framework.config.apiHost).setPath("feed")
                .addField("appid", framework.getAppId()).addParam("type", type)
                .addParam("key", key).addParam("mode", mode).execute();
        // The status check also rejects the -1 that execute returns on any failure.
        if (response == null || response.b() != 200) {
            return null;
        }
        try {
            // A reply with no data array gives an empty page, not null.
            JSONArray data = new JSONObject((String) response.a()).optJSONArray("data");
            ItemProtos.DeletableItem result = new ItemProtos.DeletableItem();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                ItemProtos.ListItem item = new ItemProtos.ListItem();
                // optString does not fail on a missing field, so a partial item is still added.
                item.id = jo.optString("id");
                item.title = jo.optString("title");
                item.thumbnail = jo.optString("thumbnail");
                item.author = jo.optString("author");
                item.url = jo.optString("url");
                result.items.add(item);
            }
            return result;
        } catch (Exception e) {
            // An element that is not an object, or a body that is not JSON, throws; the whole page
            // is then dropped rather than returned partly filled.
            return null;
        }
    }
}
