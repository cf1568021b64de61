/*
 * Asks a configured server for the install referrer and keyword, stores them in AppPrefs and
 * announces them on the default EventBus. fetchReferrer posts the app id, plus the saved deep-link
 * JSON under DPL when there is one, and handleResponse parses the reply into prefs. scheduleRetry
 * repeats the fetch through AlarmManager broadcasts to HRAR until a source is stored. Both
 * scheduleRetry and storeDeepLink call MgBSS.sync when the fetch changed the stored source.
 */
package com.fw.basemodules.install;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.event.InstallReadyEvent;
import com.fw.basemodules.event.ReferrerEvent;
import com.fw.basemodules.net.FormBody;
import com.fw.basemodules.net.HttpRequest;
import com.fw.basemodules.ptoer.HRAR;
import com.fw.basemodules.ptoes.MgBSS;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.AppUtils;
import com.fw.basemodules.utils.Base64Util;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.TextHelper;

import d.a.c.a.l;

import org.json.JSONObject;

public final class ReferrerManager {

  /**
   * Each call fetches at once. While no source is stored and times is below 3, it arms one alarm
   * for attempt times+1: times 0 gives attempt 1 with no delay, times 1 gives attempt 2 after 60
   * 000 ms, and times 2 gives attempt 3 after 300 000 ms. Calls with times of 3 or more schedule
   * nothing.
   */
  public static void scheduleRetry(Context context, int times, boolean checkNA) {
    boolean requestModified;
    requestModified = fetchReferrer(context, checkNA);
    if (TextUtils.isEmpty(AppPrefs.getInstance(context).getSourceReturn())) {
      // Schedule next
      if (times < 3) {
        long delay = 0;
        int nextTime = times + 1;
        switch (nextTime) {
          case 2:
            delay = 60 * 1 * 1000;
            break;
          case 3:
            delay = 60 * 5 * 1000;
            break;
        }
        AlarmManager alarmMgr = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent =
            new Intent(context, HRAR.class);
        // The attempt number in the data URI makes each attempt's intent distinct, so getBroadcast
        // with request code 0 does not hand back an earlier attempt's PendingIntent.
        alarmIntent.setData(Uri.parse("times://" + nextTime));
        // checkNA is attached to the intent under the forceUpdate extra.
        alarmIntent.putExtra("forceUpdate", checkNA);
        PendingIntent alarmPendingIntent = PendingIntent
            .getBroadcast(context, 0, alarmIntent, 0);
        // set() arms a single alarm that wakes the device when it fires.
        alarmMgr.set(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + delay, alarmPendingIntent);
      }
    } else {
      // Sync happens only when this call's own fetch changed the source, not merely because a
      // source is already stored.
      if (requestModified) { // new source received
        MgBSS.sync(context, true);
      }
    }
  }

  /**
   * Returns true only when handleResponse reports a changed source; an empty dplUrl, a failed
   * request or any exception gives false.
   */
  private static boolean fetchReferrer(Context context, boolean forceUpdate) {
    AwesomeFramework adConfig = AwesomeFramework.getInstance(context);
    AppConfig appConfig = adConfig.config;
    if (!TextUtils.isEmpty(appConfig.dplUrl)) {
      HttpRequest request = HttpRequest.create(context, appConfig.dplUrl);
      request.body = new FormBody();
      request.parser = new d.a.c.a.d_2();

      // DPL holds the conversion JSON saved by storeDeepLink; when it is empty, only the app id is
      // sent.
      String dLink = AppPrefs.getInstance(context).prefs.getString("DPL", "");
      try {
        l response;
        if (TextUtils.isEmpty(dLink)) {
          response = request.setPath(appConfig.dplKey)
              .addField(Base64Util.decode("YXBwaWQ=", "utf8"),
                  adConfig.getAppId())
              .execute();
        } else {
          // The stored text passes through AppUtils.escapeCjkToUnicode before parsing; invalid
          // JSON throws, and the fetch returns false.
          JSONObject jo = new JSONObject(
              AppUtils.escapeCjkToUnicode(dLink));
          response = request.setPath(appConfig.dplKey)
              .addField(Base64Util.decode("YXBwaWQ=", "utf8"),
                  adConfig.getAppId())
              .addParam("data", jo)
              .execute();
        }
        return handleResponse(context,
            response,
            forceUpdate);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Runs the network request on the calling thread; an empty data argument keeps any DPL stored
   * earlier and still fetches with it.
   */
  public static void storeDeepLink(Context context, String data) {
    if (!TextUtils.isEmpty(data)) {
      AppPrefs.getInstance(context).prefs.edit().putString("DPL", data).apply();
    }
    boolean requestModified = fetchReferrer(context, false);
    if (requestModified) {
      MgBSS.sync(context, true);
    }
  }

  /**
   * Only a status of exactly 200 with a non-empty body is parsed. The body first goes through
   * TextHelper.recoverString with -15 and must then be JSON holding a "data" object.
   */
  private static boolean handleResponse(Context context, l response, boolean forceUpdate) {
    boolean isModified = false;
    try {
      if (response == null) {
        return false;
      }
      if (response.b() != 200) {
        return false;
      }
      String content = (String) response.a();
      if (TextUtils.isEmpty(content)) {
        return false;
      }
      String realContent = TextHelper.recoverString(content, -15);
      JSONObject jo = new JSONObject(realContent);
      JSONObject data = jo.optJSONObject("data");
      if (data != null) {
        String referrer = data.optString(Base64Util.decode("cmVmZXI=", "utf8"), "");
        String keyword = data.optString(Base64Util.decode("a2V5d29yZA==", "utf8"), "");
        long installTime = data.optLong(Base64Util.decode("aW5zdGFsbA==", "utf8"));
        long expire = data.optLong(Base64Util.decode("ZXhwaXJl", "utf8"));

        AppPrefs appPrefs = AppPrefs.getInstance(context);

        // Without forceUpdate, a source is written only if none exists yet, so an earlier one is
        // never replaced; empty values and "ok" are ignored.
        if (!forceUpdate) {

          if (TextUtils.isEmpty(appPrefs.getSourceReturn()) &&
              !TextUtils.isEmpty(referrer) &&
              !referrer.equalsIgnoreCase("ok")) {
            // store
            appPrefs.saveSearchReturn(referrer);
            appPrefs.saveKeyword(keyword);
            appPrefs.putLong("SRC_OF_SERVER_REQUEST_TIME",
                System.currentTimeMillis());
            appPrefs
                .putInt("SRC_OF_SERVER_REQUEST_VC", DeviceUtils.getVersionCode(context));
            isModified = true;
            notifyReady();
          }
        } else {
          // With forceUpdate, an existing source is overwritten and "na" is ignored as well. The
          // result counts as modified only if the new value differs from the old one, yet
          // notifyReady fires either way.
          if (!TextUtils.isEmpty(referrer) &&
              !referrer.equalsIgnoreCase("ok") &&
              !referrer.toLowerCase().equalsIgnoreCase("na")) {

            String oldSource = appPrefs.getSourceReturn();

            appPrefs.saveSearchReturn(referrer);
            appPrefs.saveKeyword(keyword);
            appPrefs.putLong("SRC_OF_SERVER_REQUEST_TIME",
                System.currentTimeMillis());
            appPrefs
                .putInt("SRC_OF_SERVER_REQUEST_VC", DeviceUtils.getVersionCode(context));
            isModified = !referrer.equals(oldSource);
            notifyReady();
          }
        }

        // The server install time is saved only while getSearchReturnTime() is not positive; a
        // positive expiry is saved every time and replaces the previous one.
        if (installTime > 0 && appPrefs.getSearchReturnTime() <= 0) {
          appPrefs.prefs.edit().putLong("SR_FR_SV_ISTL", installTime).apply();
        }

        if (expire > 0) {
          appPrefs.prefs.edit().putLong("SR_FR_SV_EP", expire).apply();
        }

        // The KW_FR_SV_CB flag limits the ReferrerEvent to the first non-empty keyword seen; later
        // responses do not post it again.
        if (!TextUtils.isEmpty(keyword) && !appPrefs.prefs.getBoolean("KW_FR_SV_CB", false)) {
          appPrefs.prefs.edit().putBoolean("KW_FR_SV_CB", true).apply();
          de.greenrobot.event.EventBus.getDefault().post(new ReferrerEvent(keyword));
        }
        return isModified;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isModified;
  }

  /**
   * Posted after each source save in handleResponse.
   */
  public static void notifyReady() {
    de.greenrobot.event.EventBus.getDefault().post(new InstallReadyEvent());
  }
}
