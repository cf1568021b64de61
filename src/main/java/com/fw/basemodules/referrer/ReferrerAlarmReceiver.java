/*
 * Runs a ReferrerTask on a background pool each time this receiver's broadcast arrives, so
 * onReceive returns at once. A new cached pool is created for every broadcast.
 */
package com.fw.basemodules.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReferrerAlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new ReferrerTask(this,context));
    }
}
