/*
 * Process-wide singleton. Its SettingsLoader reads and writes strategy settings as JSON strings in
 * the "ad_strategies" preferences, one entry per key. Its provider field is filled in lazily by
 * AdManager. StrategyManager writes through store(), and strategies read through loadSettings()
 * and its aliases, each read parsing the stored JSON into a new StrategySettings.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;

import com.fw.basemodules.ad.config.JsonFields;
import com.fw.basemodules.proto.settings.StrategySettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the strategies' settings, kept per key (from the ad server) in the "ad_strategies" preferences,
 * and the provider of the ad records.
 */
public final class AdConfigManager {

    private static AdConfigManager instance;

    public final SettingsLoader loader = new SettingsLoader();
    /**
     * The same object as loader under a second name, so code using either field name reaches one
     * store.
     */
    public final SettingsLoader config = loader;
    /**
     * Left null until AdManager's constructor sets it, unless something assigns a provider first.
     */
    public TriggerProvider provider;

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public static final class SettingsLoader {

        /** The settings kept under the key, or null when the server gave none. */
        public StrategySettings getConfig(Context context, String key) {
            String json = context.getSharedPreferences("ad_strategies", Context.MODE_PRIVATE).getString(key, null);
            try {
                // A key that was never stored gives null, and stored JSON that fails to parse is
                // printed and also gives null, so callers see both cases the same way.
                return json == null ? null : JsonFields.read(new JSONObject(json), StrategySettings.class);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public StrategySettings loadSettings(Context context, String key) {
            return getConfig(context, key);
        }

        public StrategySettings getSettings(Context context, String key) {
            return getConfig(context, key);
        }

        /** Keeps the server's settings: a JSON object of settings per key. */
        public void store(Context context, JSONObject settingsByKey) {
            android.content.SharedPreferences.Editor editor =
                    context.getSharedPreferences("ad_strategies", Context.MODE_PRIVATE).edit();
            // Entries are only put, never removed, so a key missing from a response keeps its
            // earlier settings.
            for (java.util.Iterator<String> keys = settingsByKey.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, settingsByKey.optJSONObject(key).toString());
            }
            // apply() writes to disk in the background, but the in-memory preferences update at
            // once, so a following getConfig already sees the new values.
            editor.apply();
        }
    }
}
