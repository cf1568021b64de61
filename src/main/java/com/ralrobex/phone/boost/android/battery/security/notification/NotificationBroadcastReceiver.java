/*
 * Routes three notification broadcasts: a dismissed notification clears its showing flag through
 * NotificationHelper, open_smart_lock starts LockChargeNotifyActivity, and the update action
 * rebuilds the aggregated notification through AggregationNotifier.
 */
package com.ralrobex.phone.boost.android.battery.security.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.phone.boost.android.battery.security.activity.LockChargeNotifyActivity;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.AggregationNotifier;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("notification_cancelled")) {
            int type = intent.getIntExtra("notification_id", -1);
            // 只有当确实为某个通知行为时才执行
            if(type != -1)
                NotificationHelper.setShowing(context, type, false);
        }
        else if(action.equals("open_smart_lock")) {
            Intent intent1 = new Intent(context, LockChargeNotifyActivity.class);
            intent1.addCategory("android.intent.category.DEFAULT");
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, required because a receiver's Context
            // is not an Activity.
            intent1.addFlags(0x10000000);
            context.startActivity(intent1);
        }
        else if(action.equalsIgnoreCase("com.ralrobex.phone.boost.android.battery.security.action.UPDATE_AGGRATE_NOTIFICATION"))
            AggregationNotifier.showAggregatedNotification(context);
    }
}
