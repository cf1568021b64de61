/*
 * All work runs on a main-looper handler. scheduleLaunch cancels any pending launch and check,
 * filters on the global switch, the charge state and Dolphin.running, marks UserPresentMonitor
 * busy, posts the launch, and posts the check 1000 ms later. Only the check clears busy, so busy
 * stays set for about a second after each accepted request.
 */
package com.fw.ls.timely.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.ls.timely.animal.Dolphin;
import com.fw.ls.timely.battery.BatteryMonitor;

/**
 * Starts the lock screen for BatteryMonitor: type 0 on screen off, 1 on screen on, 2 on power
 * connected. A strategy launch shows it whether or not the phone charges; any other launch only
 * while charging. Nothing starts while the lock-screen switch is off.
 */
public final class ActivityLauncher {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable launchRunnable;
    public Runnable checkRunnable;

    private final Context context;

    public ActivityLauncher(Context context) {
        // Keeps the application context when there is one, so the launcher does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                launch();
            }
        };
        // The check runs once after a launch and starts the screen again if it did not come up.
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                if (!Dolphin.running) launch();
                UserPresentMonitor.getInstance().busy = false;
            }
        };
    }

    public void scheduleLaunch(Context ctx, int type, boolean strategy) {
        // Cancelling both first means that repeated calls within a second leave only the latest
        // launch and check pending.
        handler.removeCallbacks(launchRunnable);
        handler.removeCallbacks(checkRunnable);
        if (!SettingsPrefs.isGlobalSwitchOn(ctx)) return;
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        boolean charging = monitor != null && monitor.charge.isCharging;
        // A power-connected launch comes before the battery state catches up.
        if (!strategy && !charging && type != 2) return;
        if (Dolphin.running) return;
        // Set only after every filter has passed; checkRunnable clears it about 1000 ms later.
        UserPresentMonitor.getInstance().busy = true;
        handler.post(launchRunnable);
        handler.postDelayed(checkRunnable, 1000);
    }

    private void launch() {
        // Checked again when the runnable runs, because the screen may have come up between
        // posting and running.
        if (Dolphin.running) return;
        Intent intent = new Intent(context, Dolphin.class);
        // NEW_TASK lets startActivity work from the application context this class holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
