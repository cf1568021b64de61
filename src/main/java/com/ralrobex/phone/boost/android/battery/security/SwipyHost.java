/*
 * Implements Swipy's callback by launching app screens from the context it was built with; both
 * methods always return true.
 */
package com.ralrobex.phone.boost.android.battery.security;

import android.content.Context;
import android.content.Intent;

import com.fw.swipy.Swipy;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepSet;

/** The swipe panel's host: its clean tile calls isAdReady(), its swipe-settings tile canShowAd(). */
final class SwipyHost implements Swipy.SwipyCallback {
    private final Context context;

    SwipyHost(Context context) {
        this.context = context;
    }

    /** Starts the junk clean. */
    @Override
    public boolean isAdReady() {
        Intent intent = new Intent(context, HorseJC.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Opens the settings with the trigger-mode dialog (traffic.ModeSelectDialog), which needs an Activity. */
    @Override
    public boolean canShowAd() {
        Intent intent = new Intent(context, SheepSet.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same flag as above; the true EXTRA_SWIPE_SETTING is what sets this launch apart from a
        // plain SheepSet start.
        context.startActivity(intent.putExtra(SheepSet.EXTRA_SWIPE_SETTING, true));
        return true;
    }
}
