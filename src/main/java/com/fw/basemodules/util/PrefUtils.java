/*
 * Static helper that stores the lock screen's last show time under one fixed SettingsPrefs key.
 */
package com.fw.basemodules.util;

import android.content.Context;

import com.fw.basemodules.utils.SettingsPrefs;

public final class PrefUtils {
    /** When the lock screen was last shown. */
    public static void setLastShowTime(Context context, long time) {
        SettingsPrefs.saveLong(context, "ls_lt_sh", time);
    }
}
