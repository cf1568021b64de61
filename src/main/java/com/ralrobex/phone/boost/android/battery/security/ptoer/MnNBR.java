/*
 * Routes three notification actions: a cancelled notification is marked as no longer showing,
 * "open_smart_lock" starts LockChargeNotifyActivity, and the update action rebuilds the aggregated
 * notification.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.phone.boost.android.battery.security.activity.LockChargeNotifyActivity;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.AggregationNotifier;

public class MnNBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("notification_cancelled")) {
            int intExtra = intent.getIntExtra("notification_id", -1);
            // -1 is the default when the extra is absent, so an intent with no id changes nothing.
            if (intExtra != -1) {
                NotificationHelper.setShowing(context, intExtra, false);
            }
        } else if (action.equals("open_smart_lock")) {
            // A new intent is built on every call, with the default category added before it is
            // started.
            Intent intent2 = new Intent(context, LockChargeNotifyActivity.class);
            intent2.addCategory(Intent.CATEGORY_DEFAULT);
            intent2.addFlags(268435456);
            context.startActivity(intent2);
        } else if (action.equalsIgnoreCase("com.ralrobex.phone.boost.android.battery.security.action.UPDATE_AGGRATE_NOTIFICATION")) {
            AggregationNotifier.showAggregatedNotification(context);
        }
    }
}
