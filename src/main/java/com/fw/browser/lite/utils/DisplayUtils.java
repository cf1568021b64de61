/*
 * Static helpers for pixel sizes and address display.
 */
package com.fw.browser.lite.utils;

import android.content.res.Resources;

public final class DisplayUtils {

    public static int dpToPx(float dp) {
        // Uses the system density and adds 0.5 to round: 10 dp at density 2.75 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The address as the search bar shows it: without a trailing slash.
     */
    public static String formatUrl(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
