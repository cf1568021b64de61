package com.fw.basemodules.ad.response;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the ad server's placement answers into AdResponse objects. The last answer for each placement is
 * kept, so that screens can read it at once.
 */
public final class AdResponseLoader {

    static final String PREFS = "ad_responses";

    public interface AdResponseCallback {
        void onAdResponse(AdResponse response);
    }

    /** The kept answer for the placement, or null when none was fetched yet. */
    public static AdResponse buildAdResponseForPlacement(Context context, int placementId, AdResponseCallback callback) {
        String json = prefs(context).getString(String.valueOf(placementId), null);
        AdResponse response = json == null ? null : parse(json);
        if (callback != null) {
            callback.onAdResponse(response);
        }
        return response;
    }

    /**
     * The kept answer of the keyguard placement (105, the lock screen's). forceLoad and preload only
     * choose how the caller uses it.
     */
    public static AdResponse buildAdResponse(Context context, boolean forceLoad, boolean preload) {
        return buildAdResponseForPlacement(context, 105, null);
    }

    static void store(Context context, int placementId, String json) {
        prefs(context).edit().putString(String.valueOf(placementId), json).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null when the text is no placement answer. */
    static AdResponse parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            AdResponse response = new AdResponse();
            response.placementId = root.optInt("placementId");
            response.webUrl = root.optString("webUrl", null);
            JSONArray groups = root.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                AdResponse.AdGroup group = new AdResponse.AdGroup();
                group.priority = g.optInt("priority", i + 1);
                group.maxShow = g.optInt("maxShow", 1);
                group.rate = g.optInt("rate", 1);
                readItems(g.optJSONArray("items"), group.items);
                readItems(g.optJSONArray("backupItems"), group.backupItems);
                response.groups.add(group);
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void readItems(JSONArray array, java.util.List<AdItem> items) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AdItem item = new AdItem();
            item.type = o.optInt("type");
            item.text = o.optString("text", null);
            item.link = o.optString("link", null);
            item.order = o.optInt("order", i);
            item.ratio = o.optDouble("ratio", 100);
            item.selectionWeight = o.optDouble("selectionWeight", 0);
            items.add(item);
        }
    }
}
