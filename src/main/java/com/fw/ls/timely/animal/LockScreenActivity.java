/*
 * Subclasses supply the window setup and the background view. onCreate runs setupWindow, then the
 * base onCreate, then stores the monitor's callback, which stays null when no BatteryMonitor
 * instance exists yet.
 */
package com.fw.ls.timely.animal;

import android.os.Bundle;

import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorProvider;

import com.fw.ls.timely.battery.BatteryMonitor;

/**
 * The themed background activity as a lock screen: the window is set up before the content, and
 * the header's popup and the unlock switch are reached through the monitor's callback.
 */
public abstract class LockScreenActivity extends BaseActivity {

    protected BatteryMonitor.Callback callback;

    protected abstract void setupWindow();

    public abstract BackgroundView getBackground();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so the window setup takes effect before the base class
        // builds anything.
        setupWindow();
        super.onCreate(savedInstanceState);
        // Read once per onCreate; callers must handle null, because it is not fetched again later.
        callback = BatteryMonitor.getInstance() != null ? BatteryMonitor.getInstance().callback : null;
    }

    /**
     * Final, so the base class always gets the subclass's background as its view.
     */
    @Override
    public final BackgroundView getView() {
        return getBackground();
    }

    public final ColorProvider getColorSampler() {
        return getColorProvider();
    }
}
