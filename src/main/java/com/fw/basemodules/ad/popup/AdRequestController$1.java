/*
 * Runnable that counts one popup request in shared preferences, loads the strategy's target
 * placement when that target is numeric, and then finishes the strategy.
 */
package com.fw.basemodules.ad.popup;

import android.text.TextUtils;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.strategy.PopupNotifyStrategy;
import com.fw.basemodules.utils.AppPrefs;

/**
 * The delayed popup request: counts it for the day ("ad_request_date", "ad_request_num") and loads the
 * strategy's target placement, then ends the strategy's turn.
 */
public final class AdRequestController$1 implements Runnable {

    final AdRequestController controller;

    public AdRequestController$1(AdRequestController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AppPrefs prefs = AppPrefs.getInstance(controller.context);
        prefs.putLong("ad_request_date", System.currentTimeMillis());
        // Increments the stored count by one; AdRequestReset sets it back to 0.
        prefs.putInt("ad_request_num", prefs.getCount("ad_request_num") + 1);
        // Only a PopupNotifyStrategy supplies a target; any other strategy leads to no load.
        String target = controller.strategy instanceof PopupNotifyStrategy
                ? ((PopupNotifyStrategy) controller.strategy).getTarget() : null;
        // A target of "12" loads placement 12; an empty or non-numeric target is skipped, and the
        // strategy is still finished.
        if (!TextUtils.isEmpty(target) && TextUtils.isDigitsOnly(target)) {
            new AdLoader(controller.context, Integer.parseInt(target)).load();
        }
        // Runs on every path, so the strategy's turn always ends.
        controller.strategy.finish();
    }
}
