/*
 * Turns an elapsed duration into relative text by placing the moment ago ms before now, with
 * minutes as the smallest unit; 300000 gives five minutes ago.
 */
package com.fw.basemodules.utils;

import android.content.Context;
import android.text.format.DateUtils;

public final class DateUtils2 {
    /** "5 minutes ago" style text for an elapsed time in ms. */
    public static String formatTimeAgo(Context context, long ago) {
        long now = System.currentTimeMillis();
        return String.valueOf(DateUtils.getRelativeTimeSpanString(now - ago, now, DateUtils.MINUTE_IN_MILLIS));
    }
}
