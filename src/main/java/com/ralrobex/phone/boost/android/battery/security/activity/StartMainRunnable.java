/*
 * Posted task that hands over from the splash to the game named by the activity's packageName.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Intent;

/**
 * Ends the game splash: opens the game and closes the splash.
 */
final class StartMainRunnable implements Runnable {
    private final LaunchGameActivity activity;

    StartMainRunnable(LaunchGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A splash that is already finishing starts nothing, so a late run does not launch the
        // game.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.packageName);
        // getLaunchIntentForPackage gives null when the package has no launcher entry; the splash
        // closes either way.
        if (intent != null) {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
