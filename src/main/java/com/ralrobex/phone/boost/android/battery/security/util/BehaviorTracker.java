/*
 * Appends one "page/action" string per call to a JSON array kept in private prefs, and on flush
 * hands the whole array to StatsLogger's fetchConfig on a new background thread. Both methods lock
 * the class, so an append cannot fall between a flush's read and its removal.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.phone.boost.android.battery.security.ptoes.StatsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the user's path through the screens ("page/action" entries) in prefs "behavior"; a flush
 * sends the sequence through StatsLogger and starts a new one.
 */
public final class BehaviorTracker {

	private static final String PREFS = "behavior";
	private static final String KEY = "sequence";

	public static synchronized void recordBehavior(Context context, String page, String action) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONArray sequence;
		try {
			// A missing key reads as "[]"; stored text that fails to parse is dropped and a new
			// array begun, so earlier entries are lost rather than the call failing.
			sequence = new JSONArray(prefs.getString(KEY, "[]"));
		} catch (Exception e) {
			sequence = new JSONArray();
		}
		sequence.put(page + "/" + action);
		prefs.edit().putString(KEY, sequence.toString()).apply();
	}

	public static synchronized void flushBehaviorSequence(Context context) {
		final Context appContext = context.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final String sequence = prefs.getString(KEY, null);
		if (sequence == null) {
			return;
		}
		// The key is removed before the send starts, so a failed send loses that sequence and
		// later records begin a new array.
		prefs.edit().remove(KEY).apply();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject tracker = new JSONObject();
					tracker.put("behavior", new JSONArray(sequence));
					new StatsLogger(appContext, tracker).fetchConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
