/*
 * Receives broadcasts that either update two saved strategy parameters or are forwarded to
 * ActionNotifier. For the refresh action it writes or removes both values in the default shared
 * preferences, then asks BaseSyncService to rerun the strategy. getSavedParams reads the same two
 * keys back.
 */
package com.fw.basemodules.ad.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.service.BaseSyncService;

public class EventBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_RF = "com.fw.acton.st.rf";
	private static final String EXTRA_ST_RDAY = "str";
	private static final String EXTRA_ST_GDAY = "stg";
	public static final String EXTRA_ST_STOP = "ststp";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ACTION_RF)) {
				String stG = intent.getStringExtra(EXTRA_ST_GDAY);
				String stR = intent.getStringExtra(EXTRA_ST_RDAY);
				boolean stop = intent.getBooleanExtra(EXTRA_ST_STOP, false);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = sp.edit();
				// The stop flag wins over any strings that were sent. putString with a null value
				// acts as remove, so a missing extra also clears its key.
				if (stop) {
					edit.remove("stg");
					edit.remove("str");
				} else {
					edit.putString("stg", stG);
					edit.putString("str", stR);
				}
				edit.apply();
				BaseSyncService.runStrategy(context, true);
			} else {
				new ActionNotifier(context.getApplicationContext()).handleAction(action);
			}
		}
	}

	/**
	 * Returns {stg, str} in that order, with empty strings for keys that were never saved or were
	 * removed.
	 */
	public static String[] getSavedParams(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return new String[]{
				sp.getString("stg", ""),
				sp.getString("str", "")
		};
	}
}
