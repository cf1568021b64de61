/*
 * Sends the URL's scheme and authority through HttpRequest.serverUrl, keeps its path and query,
 * and reads the body as UTF-8 text.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import com.fw.basemodules.net.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain GET of a config URL; its host follows the framework's server setting. */
public final class HttpFetcher {

	/** The response body, or null on any failure or a non-200 answer. */
	public static String fetch(String url) {
		try {
			URL u = new URL(url);
			String base = HttpRequest.serverUrl(u.getProtocol() + "://" + u.getAuthority());
			HttpURLConnection conn = (HttpURLConnection) new URL(base.replaceAll("/$", "") + u.getFile()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The body is copied in 4 KB chunks until read reports the end of the stream. Both
			// timeouts are 15 seconds.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
