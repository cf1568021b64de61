/*
 * Loads an ad placement's settings as JSON text from the private "ad_strategies" preferences under
 * the first given key, then maps that JSON with JsonFields onto either a placement configuration
 * or a lock-screen configuration object. A null or empty key array, a missing entry or unparsable
 * JSON yields null.
 */
package com.fw.basemodules.ad.config;

import android.content.Context;

import com.fw.basemodules.proto.placement.AdPlacementConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an ad placement's settings (kept per key from the ad server in the "ad_strategies" preferences).
 */
public class AdConfigLoader {

    private final Context context;

    public AdConfigLoader(Context context) {
        // Keeps only the application context, so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The flags argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    public AdConfigLoader(Context context, byte flags) {
        this(context);
    }

    private JSONObject json(String[] keys) {
        // Only keys[0] is read, so any further keys have no effect.
        String json = keys == null || keys.length == 0 ? null
                : context.getSharedPreferences("ad_strategies", Context.MODE_PRIVATE).getString(keys[0], null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first key's placement settings, or null. */
    public AdPlacementConfig load(String[] keys) {
        return JsonFields.read(json(keys), AdPlacementConfig.class);
    }

    /** The first key's lock-screen settings, or null. */
    public com.fw.basemodules.data.config.AdConfig loadConfig(String[] keys) {
        return JsonFields.read(json(keys), com.fw.basemodules.data.config.AdConfig.class);
    }
}
