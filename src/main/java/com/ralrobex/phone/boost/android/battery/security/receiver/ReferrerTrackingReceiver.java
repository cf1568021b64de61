/*
 * Handles the INSTALL_REFERRER broadcast once per process. A non-empty referrer string is saved
 * under INSTALL_REFERRER_BACKUP in default shared preferences and passed to ReferrerSaveThread and
 * ReferrerUploadThread. The same intent is then forwarded to ReferrerForwarder, and a ReferrerTask
 * is queued on a background pool.
 */
package com.ralrobex.phone.boost.android.battery.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.referrer.ReferrerForwarder;
import com.ralrobex.phone.boost.android.battery.security.bean.ReferrerUploadThread;

import java.util.concurrent.Executors;

public class ReferrerTrackingReceiver extends BroadcastReceiver
{
  /**
   * Static, so every receiver instance in the process shares it until restart; it is set before
   * the empty check, so an empty referrer also blocks later broadcasts.
   */
  public static boolean handled = false;
  Handler handler = new Handler();

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if ("com.android.vending.INSTALL_REFERRER".equals(action))
    {
      Log.d("SC", "Broadcast:" + action);
      if (!handled)
      {
        handled = true;
        String str_build = paramIntent.getStringExtra("referrer");
        boolean isEmpty = TextUtils.isEmpty(str_build);
        if(!isEmpty) {

          ReferrerSaveThread saveThread = new ReferrerSaveThread(this, paramContext, str_build);
          saveThread.start();

          // 保存初始值
          Editor editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
          // apply writes asynchronously, so onReceive does not wait on disk.
          editor.putString("INSTALL_REFERRER_BACKUP", str_build).apply();

          ReferrerCallback callback = new ReferrerCallback(this);
          new ReferrerUploadThread(paramContext, str_build, callback).start();

          // 转发
          try {
            // Forwarder errors are caught so ReferrerTask below is still queued.
            new ReferrerForwarder().onReceive(paramContext, paramIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }

          Executors.newCachedThreadPool().execute(new ReferrerTask(this, paramContext));
        }
      }
    }
  }
}
