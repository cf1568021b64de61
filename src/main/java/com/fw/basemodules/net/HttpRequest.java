/*
 * Builds and sends a blocking form-encoded POST. Callers chain setPath and addParam/addField;
 * execute then opens the connection, writes the params as the body and reads the reply into an l
 * that holds the status code and the body text. Failures never throw out of execute; they come
 * back as an l with code -1 and a null body. Because execute blocks until the reply is read, the
 * caller's thread waits on the network.
 */
package com.fw.basemodules.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import d.a.c.a.d_2;
import d.a.c.a.l;

/**
 * A POST to the framework's server: base url + path, the params and fields form-encoded.
 */
public class HttpRequest {

    protected final Context context;
    protected final String baseUrl;
    private String path = "";
    private String contentType = "application/x-www-form-urlencoded";
    /**
     * LinkedHashMap keeps params in insertion order for the body; adding a key again replaces its
     * value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public Object body;
    public Object parser;
    public d_2 converter;

    protected HttpRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static HttpRequest create(Context context, String baseUrl) {
        return new HttpRequest(context, baseUrl);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HttpRequest setPath(String path) {
        // A null path becomes empty, so the url is just the base with its trailing slash.
        this.path = path == null ? "" : path;
        return this;
    }

    public HttpRequest path(String path) {
        return setPath(path);
    }

    public HttpRequest addParam(String key, Object value) {
        // Values go through String.valueOf, so an int 3 becomes "3" and a null becomes the text
        // "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addField(String key, String value) {
        // Fields and params share one map, so a field and a param with the same key overwrite each
        // other.
        return addParam(key, value);
    }

    /**
     * The system property "fw.server" (e.g. http://127.0.0.1:8080), when set, takes the place of
     * every configured host, so the app can be pointed at a local server.
     */
    public static String serverUrl(String url) {
        String local = System.getProperty("fw.server");
        // An empty property counts as unset, so the configured url is used.
        return local != null && local.length() > 0 ? local : url;
    }

    public l execute() {
        try {
            String base = serverUrl(baseUrl);
            base = base.endsWith("/") ? base : base + "/";
            HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
            // Both timeouts are 15 seconds; a stalled connect or read throws, and the catch below
            // turns that into code -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The header defaults to form encoding unless setContentType changed it.
            conn.setRequestProperty("Content-Type", contentType);
            // Uri.Builder percent-encodes each key and value; getEncodedQuery then yields text
            // like a=1&b=2 with no leading "?", and that text is the form body.
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.appendQueryParameter(e.getKey(), e.getValue());
            }
            String query = form.build().getEncodedQuery();
            OutputStream out = conn.getOutputStream();
            // With no params the query is null, so an empty body is sent.
            out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // For a status of 400 or above the body is in the error stream, because getInputStream
            // throws for such codes.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // getErrorStream can be null when the server sent no body, which leaves the text
            // empty.
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            // The body is decoded as UTF-8 whatever charset the server declared. An error status
            // still returns its code and body, so callers must check the code.
            return new l(code, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("HttpRequest", path + ": " + e);
            // Any failure, such as a bad url, a timeout or a refused connection, yields code -1
            // and a null body; only the path and exception are logged.
            return new l(-1, null);
        }
    }
}
