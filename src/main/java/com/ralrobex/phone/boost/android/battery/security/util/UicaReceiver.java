/*
 * Keeps a running count of ad clicks in the "CleanMyPhone" preferences and adds one on each call.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the user's ad clicks (prefs "CleanMyPhone", ad_click_count). */
public final class UicaReceiver {

	public static void incrementClickCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
		// An absent key reads as 0, so the first call stores 1; apply writes to disk
		// asynchronously.
		prefs.edit().putInt("ad_click_count", prefs.getInt("ad_click_count", 0) + 1).apply();
	}
}
