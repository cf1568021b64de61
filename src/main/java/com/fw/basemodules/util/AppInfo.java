/*
 * Two static forwarders: the app's label comes from DeviceUtils, and the lock-screen flag comes
 * from SettingsPrefs.isGlobalSwitchOn.
 */
package com.fw.basemodules.util;

import android.content.Context;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.SettingsPrefs;

public final class AppInfo {
    public static String getAppName(Context context) {
        return DeviceUtils.getAppName(context);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return SettingsPrefs.isGlobalSwitchOn(context);
    }
}
