/*
 * Statistics go only to the debug log; all three methods write the same line, and nothing is kept
 * while Logger is disabled.
 */
package com.fw.si.applock;

public final class StatsLogger {

	public static void logSwitch(final String pref, final String value) {
		Logger.debug("Swipy_Stats", "PRF_KEY_SWITCH: " + pref + ", value: " + value);
	}

	public static void log(final String key, final String value) {
		logSwitch(key, value);
	}

	public static void logEvent(final String key, final String value) {
		logSwitch(key, value);
	}
}
