/*
 * Only finishes the activity; checked is never read, so a ticked box has no effect on this path.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.view.View;

/**
 * Closes the charge reminder without changing anything.
 */
final class CloseClickListener2 implements View.OnClickListener {
    private final LockChargeNotifyActivity activity;

    CloseClickListener2(LockChargeNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
