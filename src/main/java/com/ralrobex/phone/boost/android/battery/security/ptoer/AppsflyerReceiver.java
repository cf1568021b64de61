/*
 * Handles the install referrer broadcast once per process: it reports the referrer after a delay
 * on its own thread, saves it to default preferences and starts a sync on a pool thread.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.install.InstallStats;
import com.fw.basemodules.ptoes.MgBSS;

import java.util.concurrent.Executors;

public class AppsflyerReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every instance and stays set until the process ends; it is set
     * before the referrer is checked, so an empty referrer still uses up the one chance.
     */
    public static boolean referrerHandled = false;
    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && !referrerHandled) {
            referrerHandled = true;
            final String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                // Report the referrer after a short delay
                Thread reportThread = new Thread() {
                    @Override
                    public final void run() {
                        try {
                            // The report still runs even if this sleep is interrupted.
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        InstallStats.reportReferrer(context, referrer);
                    }
                };
                reportThread.start();
                // Stored under "INST_SRC_BP" right away, without waiting for the delayed report to
                // finish.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("INST_SRC_BP", referrer).apply();
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public final void run() {
                        MgBSS.startSync(context);
                    }
                });
            }
        }
    }
}
