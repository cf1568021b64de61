/*
 * Reads the "ad_show" boolean from the default shared preferences; a missing value means ads are
 * allowed.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whether ads may be shown at all (the "ad_show" switch of the default preferences). */
public final class AdSwitchChecker {

    public static boolean isAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ad_show", true);
    }
}
