/*
 * Command behind the swipe-settings tile. A click notifies the Swipy callback if one is set and
 * logs the event. It then closes the swipe menu when mode is 1, or the edge panel for any other
 * mode.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.swipy.Swipy;
import com.fw.si.edge.EdgeManager;

public final class SwipeSettingToggle extends SwitchCommand {
	private int mode = 1;

	public SwipeSettingToggle(Context context, int type) {
		super(context);
		this.mode = type;
	}

	@Override
	public final void onClick() {
		Swipy.SwipyCallback itf = Swipy.getInstance().contextHolder;
		if (itf != null)
			itf.canShowAd();
		Integer.valueOf(1);
		StatsLogger.logSwitch("ds_ssc", "ds_ssspc");
		if (this.mode == 1) {
			SwipeManager.getInstance().hideSwipeMenu();
		} else {
			EdgeManager.getInstance(this.context).dismiss();
		}
	}

	@Override
	public final String getKey() {
		return "swipe_setting";
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	@Override
	public final void setChecked(boolean checked) {

	}
}
