/*
 * Finishes the reminder, first switching the global setting on if the box is ticked.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.view.View;

import com.fw.basemodules.utils.SettingsPrefs;

/**
 * OK turns the charging lock screen on when the checkbox is ticked, then closes the reminder.
 */
final class OkClickListener implements View.OnClickListener {
    private final LockChargeNotifyActivity activity;

    OkClickListener(LockChargeNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only ever turns the switch on; an unticked box leaves the stored setting as it was.
        if (activity.checked) {
            // The application context is passed, not the activity, which finishes right after.
            SettingsPrefs.setGlobalSwitch(activity.getApplicationContext(), true);
        }
        activity.finish();
    }
}
