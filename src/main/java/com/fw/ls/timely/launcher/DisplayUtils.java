/*
 * Stateless helpers. The style is read from the same preferences file as ThemePrefs, under the key
 * THEME_STYLE.
 */
package com.fw.ls.timely.launcher;

import android.content.Context;

import com.fw.basemodules.utils.DeviceUtils;

/**
 * Screen measures and the lock-screen style.
 */
public final class DisplayUtils {

    /**
     * The lock-screen style kept beside the theme id; 0 until one is stored.
     */
    public static int getThemeStyle(Context context) {
        return context.getSharedPreferences(ThemePrefs.PREFS, Context.MODE_PRIVATE).getInt("THEME_STYLE", 0);
    }

    /**
     * Height of the on-screen navigation bar, 0 on devices without one.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!DeviceUtils.hasOnScreenNavigation()) return 0;
        return DeviceUtils.getNavigationBarHeight(context);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
