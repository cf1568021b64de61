/*
 * Writes to the Android log under one fixed tag and prefixes each message with its own bracketed
 * tag. Every method does nothing unless the static enabled flag is set.
 */
package com.fw.si.applock;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {

	/**
	 * Off by default, so all output, stack traces included, is dropped until this is set to true.
	 */
	public static boolean enabled = false;

	public static void debug(String tag, String message) {

		if (enabled) {

			Log.d("Swipy", format(tag, message));

		}

	}



	public static void info(String tag, String message) {

		if (enabled) {

			Log.i("Swipy", format(tag, message));

		}

	}



	public static void warn(String tag, String message) {

		if (enabled) {

			Log.w("Swipy", format(tag, message));

		}

	}



	public static void error(String tag, String message) {

		if (enabled) {

			Log.e("Swipy", format(tag, message));

		}

	}



	public static void logException(String tag, String message, Throwable exception) {

		if (enabled) {

			// The stack trace is rendered into a string so that it lands in the same log entry as
			// the message.
			StringWriter stringBuffy = new StringWriter(1024);

			PrintWriter pw = new PrintWriter(stringBuffy);

			exception.printStackTrace(pw);

			pw.close();

			Log.e("Swipy", format(tag, message + " Exception: " + stringBuffy.toString()));

		}

	}



	private static String format(String tag, String message) {

		return "[" + tag + "] " + message;

	}
}
