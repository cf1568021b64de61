/*
 * Helpers around the usage-stats permission and its hint popup. The permission check defers to
 * UsageAccessUtils, and two Runnables show or dismiss an AppUsageHintPopup through its own window
 * manager, view and layout params.
 */
package com.fw.basemodules.permission;

import android.content.Context;

import com.ralrobex.phone.boost.android.battery.security.traffic.AppUsageHintPopup;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;

public final class UsageAccessHelper {

    public static boolean hasUsageAccessGranted(Context context) {
        return UsageAccessUtils.hasUsageStatsPermission(context);
    }

    public static final class ShowGuideTask implements Runnable {
        private final AppUsageHintPopup window;

        public ShowGuideTask(AppUsageHintPopup window) {
            this.window = window;
        }

        @Override
        public void run() {
            try {
                // The showing flag stops the same view from being added twice; it is set only
                // after addView succeeds, so a failed add can be tried again.
                if (!window.showing) {
                    window.windowManager.addView(window.view, window.layoutParams);
                    window.showing = true;
                }
            } catch (Exception e) {
                // Window errors are printed, not thrown, so a failed add leaves showing false.
                e.printStackTrace();
            }
        }
    }

    public static final class DismissGuideTask implements Runnable {
        private final AppUsageHintPopup window;

        public DismissGuideTask(AppUsageHintPopup window) {
            this.window = window;
        }

        @Override
        public void run() {
            window.dismiss();
        }
    }
}
