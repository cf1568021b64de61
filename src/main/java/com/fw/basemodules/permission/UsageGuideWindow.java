package com.fw.basemodules.permission;

import android.content.Context;
import android.view.WindowManager;

import com.ralrobex.phone.boost.android.battery.security.traffic.AppUsageHintPopup;

/** The usage-access guide strip shown over the system settings: the app's AppUsageHintPopup. */
public final class UsageGuideWindow {
    final AppUsageHintPopup popup;

    public UsageGuideWindow(Context context, WindowManager windowManager) {
        popup = new AppUsageHintPopup(context, windowManager);
    }
}
