/*
 * Switch command for auto-rotation. It reads and writes the system accelerometer_rotation setting,
 * and watches it through a RotationObserver once setCallback registers it and stores the
 * controller.
 */
package com.fw.si.applock;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

public final class ScreenRotationCommand extends SwitchCommand {

    public ContentResolver contentResolver;

    private RotationObserver settingsObserver;

    public ScreenRotationCommand(Context context) {
        super(context);
        this.contentResolver = this.context.getContentResolver();
        this.settingsObserver = new RotationObserver(this, new Handler());
    }


    @Override
    public final void setListening(boolean flag) {
        // Writes 1 for on and 0 for off; writing system settings requires the WRITE_SETTINGS
        // permission.
        Settings.System.putInt(this.contentResolver, "accelerometer_rotation", flag ? 1 : 0);
    }

    @Override
    public final boolean isActive() {
        // A missing setting defaults to 0, so it counts as off.
        return 1 == Settings.System.getInt(this.contentResolver, "accelerometer_rotation", 0);
    }

    @Override
    public final String getKey() {
        return "screen_rotation";
    }


    @Override
    public final void onClick() {
        // Flips the state: 0 while rotation is on and 1 while it is off.
        this.setState(this.isActive() ? 0 : 1);
    }


    @Override
    public final void setCallback(BrightnessController cc) {
        this.contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.settingsObserver);
        this.listener = cc;
    }
}
