/*
 * Static checks on the feature switch, on calendar days and on whether a package is installed,
 * each answered from system or preference state.
 */
package com.fw.basemodules.utils;

import android.content.Context;

import java.util.Calendar;

public final class CommonUtils {

    /** Ads are blocked while the user has turned the feature switch off. */
    public static boolean isBlocked(Context context) {
        return !SettingsPrefs.getGlobalSwitch(context, true);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both calendars use the default time zone, so days break at local midnight: 23:59 on one
        // day and 00:01 on the next local day count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** A target package is ready when it is installed. */
    public static boolean isTargetReady(Context context, Object target) {
        // The String.valueOf text of any object is used as the package name. A null target is
        // never looked up.
        return target != null && DeviceUtils.isPackageInstalled(context, String.valueOf(target));
    }
}
