/*
 * Whatever broadcast arrives, it only asks AlLS to make sure it is running; the intent itself is
 * ignored.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.phone.boost.android.battery.security.ptoes.AlLS;

public class TiBCR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlLS.ensureRunning(context);
    }
}
