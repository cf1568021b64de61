/*
 * Wraps an action string in an AdEvent and passes it to the application's AdManager, which checks
 * every registered ad record against that event.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdEvent;
import com.fw.basemodules.ad.trigger.AdManager;

/**
 * Hands a received broadcast action to the ad records.
 */
public final class ActionNotifier {

    private final Context context;

    public ActionNotifier(Context context) {
        this.context = context;
    }

    public void handleAction(String action) {
        AdManager.getInstance(context).dispatch(new AdEvent(action));
    }
}
