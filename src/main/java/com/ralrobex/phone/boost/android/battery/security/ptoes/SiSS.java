/*
 * IntentService that runs syncOnline for each intent, records a reach with StatisticsTracker and
 * starts an asynchronous refresh of the app list cache.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrobex.phone.boost.android.battery.security.bean.model.AppListCache;
import com.ralrobex.phone.boost.android.battery.security.util.StatisticsTracker;
import com.fw.basemodules.install.InstallStats;
import com.fw.basemodules.utils.DeviceUtils;

public class SiSS extends IntentService {

  public SiSS() {
    super("SyncService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    SiSS.syncOnline(this);
    StatisticsTracker.getInstance(getApplicationContext()).trackReach();
    // refresh applist in background
    AppListCache.getInstance(this).refreshAsync();
  }

  /**
   * Reports activity at most once per 600000 ms (10 minutes), timed by ONLINE_LOG_LAST_TIME: with
   * a last time of 0 and now 700000, it fetches the ad ID and then reports. The install source is
   * reported on every call.
   */
  public static void syncOnline(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
    long lastDate = prefs.getLong("ONLINE_LOG_LAST_TIME", 0);
    long today = System.currentTimeMillis();
    if (today - lastDate > 600000L) {
      // The time is saved before the fetch starts, so a call within the next 10 minutes skips the
      // report whatever the fetch's outcome.
      prefs.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
      DeviceUtils.fetchAdId(context, new DeviceUtils.DoneCallback() {
        @Override
        public void onDone() {
          InstallStats.reportActive(context);
        }
      });
    }
    InstallStats.reportInstallSource(context, null);
  }
}
