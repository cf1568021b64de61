package com.fw.basemodules.utils;

import android.content.Context;

public final class ChargeUtils {
    public static boolean isSmartLockEnabled(Context context) {
        return SettingsPrefs.isSmartLockEnabled(context);
    }
}
