/*
 * launch tries to open the alarms screen, logs any failure, and closes the panel in either case.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.fw.si.edge.EdgeManager;

/**
 * Opens the clock app's alarms, then closes the panel (mode 1 the swipe menu, else the edge
 * panel).
 */
public final class ClockToggle extends SwitchCommand {
	/**
	 * The constructor always replaces this initial value.
	 */
	private int mode = 1;

	public ClockToggle(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public String getKey() {
		return "clock";
	}

	@Override
	public void launch() {
		try {
			Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whether or not the start succeeded.
		if (mode == 1) {
			SwipeManager.getInstance().hideSwipeMenu();
		} else {
			EdgeManager.getInstance(context).dismiss();
		}
	}
}
