/*
 * Stateless static checks. The API checks compare SDK_INT with plain numbers: 8 is Froyo, 9
 * Gingerbread, 16 Jelly Bean, 17 Jelly Bean MR1 and 21 Lollipop.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and API level checks for the toggles.
 */
public final class DeviceFlags {

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Automatic brightness exists from API 8 on. */
    public static boolean isAutoBrightnessAvailable() {
        return isFroyoOrLater();
    }

    public static boolean hasPhone(Context context) {
        // True whenever the telephony feature exists, even with no card inserted; isSimReady
        // checks the card itself.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than ready, such as absent or locked, gives false, and so does a
        // missing service.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
