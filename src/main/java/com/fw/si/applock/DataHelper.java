/*
 * Keeps the application context and two boolean flags, plus a static slot for a shared instance.
 */
package com.fw.si.applock;

import android.app.Application;
import android.content.Context;

public final class DataHelper {
	public Boolean enabled = false;
	private Context context;
	private Boolean paused = false;

	public static DataHelper instance;

	public DataHelper(Application mApp) {
		context = mApp;
	}
}
