/*
 * Switch command for GPS. The dirty flag is set at construction from GpsController.hasGpsMethod.
 * It decides whether a click toggles GPS directly or opens the location settings screen. isActive
 * reads the secure setting for the gps provider and caches it in checked. setCallback stores the
 * controller and registers a receiver for provider changes.
 */
package com.fw.si.applock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

public final class GpsCommand extends SwitchCommand {
    private ContentResolver contentResolver;

    public GpsCommand(Context context) {
        super(context);
        // When this is false, setListening does nothing and onClick opens the settings screen
        // instead.
        this.dirty = GpsController.getInstance().hasGpsMethod();
        this.contentResolver = context.getContentResolver();
    }

    @Override
    public final void setListening(boolean correct) {
        if (this.dirty) {
            GpsController.getInstance().setGpsStatus(correct);
        }
    }

    @Override
    public final void setCallback(BrightnessController bc) {
        this.listener = bc;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        // Provider-change broadcasts reach the ScreenReceiver built with this command.
        this.context.registerReceiver(this.receiver, filter);
    }

    @Override
    public final boolean isActive() {
        this.checked = Settings.Secure.isLocationProviderEnabled(this.contentResolver, "gps");
        Logger.debug("GpsCommand", "mEnabled : " + this.checked);
        return this.checked;
    }

    @Override
    public final String getKey() {
        return "gps";
    }

    @Override
    public final String toString() {
        return "GpsCommand ";
    }

    @Override
    public final void onClick() {
        if (this.dirty) {
            // Requests the opposite state: 0 while GPS is on and 1 while it is off.
            this.setState(this.isActive() ? 0 : 1);
        } else {
            SwipeManager.getInstance().hideSwipeMenu();
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
            // from a non-Activity context.
            intent.addFlags(268435456);
            this.context.startActivity(intent);
        }

        Integer.valueOf(1);
        // The stats event is logged on both branches.
        StatsLogger.logEvent("ds_ssc", "ds_ssgc");

    }

    /**
     * Field initializers run before the constructor body, so the receiver already exists when
     * setCallback registers it.
     */
    private BroadcastReceiver receiver = new ScreenReceiver(this);

}
