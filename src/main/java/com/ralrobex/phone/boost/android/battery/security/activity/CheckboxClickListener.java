/*
 * Toggles the reminder's checked flag and swaps the checkbox image to match; OkClickListener reads
 * the same flag.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.R;

/**
 * Flips the charge reminder's checkbox.
 */
final class CheckboxClickListener implements View.OnClickListener {
    private final LockChargeNotifyActivity activity;

    CheckboxClickListener(LockChargeNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Flag and image change together, so the drawn state always matches checked.
        activity.checked = !activity.checked;
        activity.checkBox.setImageResource(activity.checked ? R.drawable.ic_guide_checkbox_selected : R.drawable.ic_guide_checkbox_normal);
    }
}
