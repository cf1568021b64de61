package com.ralrobex.phone.boost.android.battery.security;

import android.content.Context;
import android.content.Intent;

import com.fw.swipy.Swipy;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;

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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The trigger-mode dialog (traffic.ModeSelectDialog) needs an Activity, which the panel has not. */
    @Override
    public boolean canShowAd() {
        return false;
    }
}
