/*
 * Reads and writes int values in the default shared preferences; saveInt applies asynchronously,
 * and loadInt returns 0 for a missing key.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsUtils {
	
	public static void saveInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
	
	public static int loadInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

}
