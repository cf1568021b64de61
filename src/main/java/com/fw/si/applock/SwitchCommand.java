/*
 * Base for a switch tile identified by a string key. State is reported as 1 or 0 from checked,
 * setState turns listening on or off, and onClick calls launch; the default hooks do nothing.
 */
package com.fw.si.applock;

import android.content.Context;

public abstract class SwitchCommand {
    static {
        SwipeManager.getInstance();
        // MODE_SMALL and MODE_LARGE are fixed once per class load: 6 and 7 when auto brightness is
        // available, otherwise 2 and 6.
        if ( DeviceFlags.isAutoBrightnessAvailable() ) {
            MODE_SMALL = 6;
        }
        else {
            MODE_SMALL = 2;
        }

        SwipeManager.getInstance();
        if ( DeviceFlags.isAutoBrightnessAvailable() ) {
            MODE_LARGE = 7;
        }
        else {
            MODE_LARGE = 6;
        }
    }

    protected Context context;
    protected boolean checked;
    protected boolean dirty = false;
    public static final int MODE_SMALL;
    public static final int MODE_LARGE;
    protected BrightnessController listener;

    public SwitchCommand(Context context) {
        // Keeps the application context rather than the Context passed in.
        this.context = context.getApplicationContext();
    }

    public int getState2() {
        // isActive() runs before checked is read, and its result is discarded.
        isActive();
        return checked ? 1 : 0;
    }

    public int getState() {
        return getState2();
    }

    public void setState(int state) {
        // Any non-zero state turns listening on; 0 turns it off.
        setListening(state != 0);
    }

    public void setCallback(BrightnessController listener) {
    }

    public abstract String getKey();

    public void setListening(boolean enable) {
    }

    public boolean isActive() {
        return false;
    }

    /**
     * A tap on the tile; commands that start something do it in launch().
     */
    public void onClick() {
        launch();
    }

    public void launch() {
    }

    public void setChecked(boolean checked) {
    }

    public boolean isEnabled() {
        // Enabled exactly when isActive() is true, which is false unless a subclass overrides it.
        return isActive();
    }

    /**
     * Level of a stepped setting such as brightness; 0 for on/off commands.
     */
    public int getLevel() {
        return 0;
    }
}
