/*
 * AsyncTask that makes one HTTP GET for a placement on a background thread. It stores the raw
 * answer through AdResponseLoader when the answer parses, and passes the parsed answer, or null,
 * to the callback on the main thread. get builds the URL by appending the query to the configured
 * server address.
 */
package com.fw.basemodules.ad.response;

import android.content.Context;
import android.os.AsyncTask;

import com.fw.basemodules.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad server for one placement's configuration and hands the answer (or null when the server
 * can't be reached) to the callback on the main thread. The server's address is the setting
 * "ad_server_url" (default preferences), else the resource of that name.
 */
public final class FetchTask extends AsyncTask<Void, Void, AdResponse> {

    private final Context context;
    private final int placementId;
    private final AdResponseLoader.AdResponseCallback callback;

    public FetchTask(Context context, int placementId, AdResponseLoader.AdResponseCallback callback) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.callback = callback;
    }

    public static String serverUrl(Context context) {
        // A value set in the default preferences takes precedence over the built-in resource
        // string.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ad_server_url", context.getString(R.string.ad_server_url));
    }

    /** The ad server's answer to the query, or null when it doesn't answer 200. */
    public static String get(Context context, String query) throws IOException {
        // The query is appended unchanged, so "?pid=12" is added directly after the server
        // address.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(context) + query).openConnection();
        try {
            // Connect and read are each limited to 10 seconds; a timeout throws, and
            // doInBackground turns that into null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 only after the whole body is read, so a multi-byte
            // character is never split across buffers.
            return out.toString("UTF-8");
        } finally {
            // Disconnects on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }

    @Override
    protected AdResponse doInBackground(Void... params) {
        try {
            String json = get(context, "?pid=" + placementId);
            // Only text that parses is stored, so an unreadable answer does not replace the kept
            // one.
            AdResponse response = json == null ? null : AdResponseLoader.parse(json);
            if (response != null) {
                // The requested id overrides any placementId carried in the JSON.
                response.placementId = placementId;
                AdResponseLoader.store(context, placementId, json);
            }
            return response;
        } catch (Exception e) {
            // Network and other failures reach the callback as null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdResponse response) {
        // onPostExecute runs on the main thread, so the callback does too.
        if (callback != null) {
            callback.onAdResponse(response);
        }
    }
}
