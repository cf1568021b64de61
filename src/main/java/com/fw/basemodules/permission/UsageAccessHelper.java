package com.fw.basemodules.permission;

import android.content.Context;

import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;

public final class UsageAccessHelper {

    public static boolean hasUsageAccessGranted(Context context) {
        return UsageAccessUtils.hasUsageStatsPermission(context);
    }

    public static final class ShowGuideTask implements Runnable {
        private final UsageGuideWindow window;

        public ShowGuideTask(UsageGuideWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            try {
                if (!window.popup.showing) {
                    window.popup.windowManager.addView(window.popup.view, window.popup.layoutParams);
                    window.popup.showing = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final class DismissGuideTask implements Runnable {
        private final UsageGuideWindow window;

        public DismissGuideTask(UsageGuideWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            window.popup.dismiss();
        }
    }
}
