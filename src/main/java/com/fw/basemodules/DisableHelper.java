package com.fw.basemodules;

import android.content.Context;

/** The framework singleton under the name some of its callers use: see AwesomeFramework. */
public final class DisableHelper {
    public static AwesomeFramework getInstance(Context context) {
        return AwesomeFramework.getInstance(context);
    }

    /** Turns the lock screen off for good (the header's "disable" item). */
    public static void disable(Context context) {
        com.fw.basemodules.utils.SettingsPrefs.setGlobalSwitch(context, false);
    }
}
