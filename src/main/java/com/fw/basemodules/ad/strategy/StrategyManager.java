package com.fw.basemodules.ad.strategy;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.ad.response.FetchTask;
import com.fw.basemodules.ad.trigger.AdConfigManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the strategies' settings fresh: fetches them from the ad server at most once an hour (or when
 * forced).
 */
public final class StrategyManager {

    private static StrategyManager instance;
    private long lastFetch;

    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    /** Fetches the settings of every strategy key; returns false when the server can't be reached. */
    public synchronized boolean refresh(Context context, boolean force) {
        if (!force && System.currentTimeMillis() - lastFetch < 3600 * 1000L) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(FetchTask.serverUrl(context) + "?strategies=1").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            AdConfigManager.getInstance().loader.store(context, new JSONObject(out.toString("UTF-8")));
            lastFetch = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            Log.w("StrategyManager", "settings not fetched: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
