/*
 * Both methods use the default adapter. On a device without one, isActive reports false and
 * onClick does nothing.
 */
package com.fw.si.applock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Bluetooth on/off.
 */
public final class BluetoothToggle extends SwitchCommand {

	public BluetoothToggle(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "bluetooth";
	}

	@Override
	public boolean isActive() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The result is also stored in the inherited checked field.
		checked = adapter != null && adapter.isEnabled();
		return checked;
	}

	@SuppressWarnings("MissingPermission")
	@Override
	public void onClick() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		try {
			if (adapter.isEnabled()) {
				adapter.disable();
			} else {
				adapter.enable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
