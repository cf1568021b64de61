/*
 * Builds search addresses from a format template.
 */
package com.fw.browser.lite.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    /**
     * Puts the encoded query into the search template's %s.
     */
    public static String buildSearchUrl(String query, String template) {
        try {
            // URLEncoder uses form encoding, so a space becomes + and & becomes %26. UTF-8 is
            // always supported.
            return String.format(template, URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return String.format(template, query);
        }
    }
}
