/*
 * Counts the shows of each ad position per calendar day, and restarts the count whenever the
 * stored day differs from today.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Per ad position: the day (yyyyMMdd as a number) and the count of its shows that day, in the
 * default preferences, read back by AdLoadTask's daily cap.
 */
public final class DialogShowRecord {

	public static String showDateKey(int adPosition) {
		return "dialog_show_date_" + adPosition;
	}

	public static String showNumKey(int adPosition) {
		return "dialog_show_num_" + adPosition;
	}

	public static void recordShow(Context context, int adPosition) {
		long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// If the stored day equals today, the saved count carries on. Otherwise it restarts at 0,
		// so the first show of a new day stores 1 and the new date.
		int count = PreferenceManager.getDefaultSharedPreferences(context).getLong(showDateKey(adPosition), 0) == today
				? PrefsUtils.loadInt(context, showNumKey(adPosition)) : 0;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(showDateKey(adPosition), today).apply();
		PrefsUtils.saveInt(context, showNumKey(adPosition), count + 1);
	}
}
