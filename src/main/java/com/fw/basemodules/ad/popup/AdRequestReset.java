/*
 * Sets the stored popup request count to 0; the stored request date is left unchanged.
 */
package com.fw.basemodules.ad.popup;

import android.content.Context;

import com.fw.basemodules.utils.AppPrefs;

/** Starts a new day of popup requests. */
public final class AdRequestReset {

    public static void reset(Context context) {
        AppPrefs.getInstance(context).putInt("ad_request_num", 0);
    }
}
