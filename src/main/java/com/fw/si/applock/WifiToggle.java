/*
 * Wi-Fi switch that reads the WifiManager state and, while switching is allowed, turns Wi-Fi on or
 * off on click. Once enabling fails, a click opens the wireless settings screen instead.
 */
package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public final class WifiToggle extends SwitchCommand {
	public Intent stateIntent;
	public BroadcastReceiver stateReceiver = new WifiStateReceiver(this);

	public WifiToggle(Context context) {
		super(context);
		this.dirty = true;
		this.wifiManager = (WifiManager) context.getSystemService("wifi");
	}

	public boolean available = true;

	@Override
	public final boolean isActive() {
		boolean checked = false;
		this.wifiState = this.wifiManager.getWifiState();
		// Enabling counts as on, so a click while Wi-Fi is still starting passes 0 to setState.
		if ((this.wifiState == WifiManager.WIFI_STATE_ENABLED)
				|| (this.wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			this.checked = true;
			checked = true;
		} else {
			this.checked = false;
		}
		return checked;
	}

	public int wifiState;
	public WifiManager wifiManager;

	@Override
	public final void setCallback(BrightnessController list) {
		this.listener = list;
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// registerReceiver returns the current sticky Wi-Fi state broadcast, which is kept in
		// stateIntent.
		this.stateIntent = this.context.registerReceiver(this.stateReceiver,
				stateFilter);
	}

	@Override
	public final String getKey() {
		return "wifi";
	}

	@Override
	public final String toString() {
		return "WifiCommand";
	}

	@Override
	public final void onClick() {
		// dirty starts true in the constructor and is cleared only when setWifiEnabled throws.
		// After that, clicks lead to the settings screen.
		if (this.dirty) {
			setState(isActive() ? 0 : 1);
		} else {
			SwipeManager.getInstance().hideSwipeMenu();
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}
		Integer.valueOf(1);
		StatsLogger.logSwitch("ds_ssc", "ds_sswc");
	}

	@Override
	public final void setChecked(boolean enable) {
		if (this.dirty)
			try {
				this.wifiManager.setWifiEnabled(enable);
				this.checked = enable;
			} catch (Exception e) {
				this.dirty = false;
			}
	}
}
