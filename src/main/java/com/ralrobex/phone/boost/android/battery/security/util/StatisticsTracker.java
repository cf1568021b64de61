/*
 * Records usage events without blocking the caller. trackEvent puts category, action, label and
 * the current time into a JSON object and hands it to a new StatsLogger on one background thread,
 * so events are handled one at a time in the order they were sent. The class is a process-wide
 * singleton that holds the application context. trackReach uses a stored timestamp so that it
 * sends at most one "reach" event per day.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.phone.boost.android.battery.security.ptoes.StatsLogger;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the framework's and the app's events (category, action, label) through StatsLogger. */
public final class StatisticsTracker {

	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static StatisticsTracker instance;
	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private StatisticsTracker(Context context) {
		// Only the application context is kept, so the long-lived singleton never holds on to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two first calls still build one instance; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized StatisticsTracker getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsTracker(context);
		}
		return instance;
	}

	public void trackEvent(final String category, final String action, final String label) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject event = new JSONObject();
					event.put("category", category).put("action", action).put("label", label)
							.put("time", System.currentTimeMillis());
					new StatsLogger(context, event).fetchConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Counts the user as reached once a day (prefs "CleanMyPhone", last_reach_time). */
	public void trackReach() {
		SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		if (!AppUtils.isSameDay(prefs.getLong("last_reach_time", 0), now)) {
			// The timestamp is saved before the event is queued, so a second call on the same day
			// sends nothing even if the first event fails.
			prefs.edit().putLong("last_reach_time", now).apply();
			trackEvent("reach", "daily", null);
		}
	}
}
