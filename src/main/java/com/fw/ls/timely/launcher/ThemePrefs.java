/*
 * Reads return 0 when nothing is stored. Writes use apply, which saves to disk in the background
 * while a later read in the same process already sees the new value.
 */
package com.fw.ls.timely.launcher;

import android.content.Context;

/**
 * The lock screen's saved theme id (prefs LS_THEMES, key THEME_ID).
 */
public final class ThemePrefs {
    /**
     * Package-private so that DisplayUtils reads THEME_STYLE from this same file.
     */
    static final String PREFS = "LS_THEMES";

    public static int getThemeId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("THEME_ID", 0);
    }

    public static void setThemeId(Context context, int id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("THEME_ID", id).apply();
    }
}
