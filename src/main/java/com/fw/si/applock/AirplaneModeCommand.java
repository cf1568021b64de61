/*
 * Reads the system airplane-mode setting and acts on clicks in one of two ways, fixed at
 * construction by the `dirty` flag. When the flag is set, a click flips the setting and broadcasts
 * the new state. Otherwise a click closes the app's overlay and opens the system airplane-mode
 * settings screen. Change updates from the observer begin only after setCallback registers it on
 * the setting's URI and stores the listener. isActive both reads the setting and caches the result
 * in `checked`.
 */
package com.fw.si.applock;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.fw.si.edge.EdgeManager;

public final class AirplaneModeCommand extends SwitchCommand {

	private int mode = 1;
	public AirplaneModeObserver observer;
	public ContentResolver resolver;

	public AirplaneModeCommand(Context paramContext, int mode) {
		super(paramContext);
		// True only on devices with a phone running a release below the Jelly Bean MR1 check; on
		// later releases the setting is never written here and onClick opens the settings screen
		// instead.
		this.dirty = ((DeviceFlags.hasPhone(paramContext)) && !DeviceFlags.isJellyBeanMr1OrLater());
		Logger.debug("AirplaneCommand", "Is supported:" + this.dirty + " Is android 4.2:"
				+ DeviceFlags.isJellyBeanMr1OrLater());
		this.resolver = paramContext.getContentResolver();
		// new Handler() binds to the constructing thread's looper, so the command must be built on
		// a thread that has one, usually the main thread.
		this.observer = new AirplaneModeObserver(this, new Handler());
		this.mode = mode;
	}

	@Override
	public final void setListening(boolean paramBoolean) {
		if (this.dirty) {
			// Writing the setting does not by itself notify other components, so the broadcast
			// that follows carries the new value as the "state" extra.
			Settings.System.putInt(this.resolver, "airplane_mode_on", paramBoolean ? 1 : 0);
			Intent localIntent = new Intent("android.intent.action.AIRPLANE_MODE");
			localIntent.addFlags(536870912);
			localIntent.putExtra("state", paramBoolean);
			this.context.sendBroadcast(localIntent);
		}
	}

	@Override
	public final boolean isActive() {
		// A missing setting defaults to 0, so an absent value reads as off.
		this.checked = (1 == Settings.System.getInt(this.resolver, "airplane_mode_on", 0));
		return this.checked;
	}

	@Override
	public final void setCallback(BrightnessController paramBrightnessController) {
		AirplaneModeObserver observer = this.observer;
		observer.command.resolver.registerContentObserver(Settings.System.getUriFor("airplane_mode_on"), false,
				observer);
		this.listener = paramBrightnessController;
	}

	@Override
	public final String toString() {
		return "AirplaneCommand ";
	}

	@Override
	public final String getKey() {
		return "air_plane";
	}

	@Override
	public final void onClick() {
		// Reads the live setting and passes the opposite value to the inherited setState: 1
		// becomes 0, anything else becomes 1.
		if (this.dirty) {
			if (this.isActive()) {
				setState(0);
			} else {
				setState(1);
			}
		} else {
			// The default mode 1 hides the swipe menu; any other mode dismisses the EdgeManager
			// instance instead, before the settings screen is opened.
			if (this.mode != 1) {
				EdgeManager.getInstance(this.context).dismiss();
			} else {
				SwipeManager.getInstance().hideSwipeMenu();
			}
			Context context = this.context;
			try {
				Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
				intent.addFlags(268435456);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		Integer.valueOf(1);
		StatsLogger.logSwitch("ds_ssc", "ds_sspc");
	}
}
