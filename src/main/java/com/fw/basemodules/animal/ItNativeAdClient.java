/*
 * Writes IT_ADS_REMOVED = true into the app's preferences; does nothing while the framework has no
 * context.
 */
package com.fw.basemodules.animal;

import android.content.Context;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.utils.AppPrefs;

/** The interstitial card's settings: "hide" turns these ads off. */
final class ItNativeAdClient {
    static void SetRemoveAdsConfig() {
        Context context = AwesomeFramework.getContext();
        if (context != null) {
            // apply() saves in the background, so the flag is visible to later reads at once.
            AppPrefs.getInstance(context).prefs.edit().putBoolean("IT_ADS_REMOVED", true).apply();
        }
    }
}
