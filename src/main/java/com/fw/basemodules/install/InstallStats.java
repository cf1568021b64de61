/*
 * Sends install statistics as form posts to paths under the framework base URL: an active ping, a
 * login ping and an install-source report. Each request runs on its own new thread. Each one
 * carries an "agf" field: JSON with Play Store and Facebook presence as 1/0, the version name and
 * Unix time in seconds, passed through TextHelper.recoverString and Base64-encoded. The source
 * report keeps the source in default shared preferences under INST_SRC until a 2xx response, so a
 * later call with an empty source sends it again.
 */
package com.fw.basemodules.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.net.FormBody;
import com.fw.basemodules.net.HttpRequest;
import com.fw.basemodules.utils.Base64Util;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.TextHelper;

import d.a.c.a.l;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallStats {

  /**
   * Endpoint paths are stored Base64-encoded and decoded once, when the class loads.
   */
  public static final String activeEndpoint
      = Base64Util.decode("c3RhdC9hY3RpdmU=", "utf8");
  public static final String loginEndpoint
      = Base64Util.decode("c3RhdC9sb2dpbg==", "utf8");
  public static final String referrerEndpoint
      = Base64Util.decode("c3RhdC9yZWZlcg==", "utf8");

  public static void reportActive(Context context) {
    sendStats(context, activeEndpoint, null, null);
  }

  public static void reportLogin(Context context) {
    sendStats(context, loginEndpoint, null, null);
  }

  /** Reports a referrer the Play Store handed over. */
  public static void reportReferrer(Context context, String referrer) {
    reportInstallSource(context, referrer);
  }

  /**
   * An empty argument falls back to the pending INST_SRC value; with neither one present, nothing
   * is sent and no callback runs.
   */
  public static void reportInstallSource(final Context context, String sourcev) {
    final SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    final String source;
    if (TextUtils.isEmpty(sourcev)) {
      source = prefs.getString("INST_SRC", null);
    } else {
      source = sourcev;
    }
    if (TextUtils.isEmpty(source)) {
      return;
    }

    Map<String, String> params = new HashMap<>();
    params.put("refer", source);

    // Both callbacks run on the worker thread. Success clears the pending value; failure (a
    // non-2xx status or any exception) stores it for the next call.
    sendStats(context, referrerEndpoint, params, new Callback() {
      @Override
      public void onSuccess() {
        prefs.edit()
            .remove("INST_SRC")
            .apply();
      }

      @Override
      public void onFailure() {
        prefs.edit()
            .putString("INST_SRC", source)
            .apply();
      }
    });
  }

  private static void sendStats(final Context context, final String endpoint,
      final Map<String, String> params, final Callback callback) {
    new Thread() {
      public void run() {
        try {
          HttpRequest request = HttpRequest
              .create(context, AwesomeFramework.getInstance(context).getBaseUrl());
          request.setContentType("application/x-www-form-urlencoded");
          request.body = new FormBody();
          request.setPath(endpoint);

          // Extra params are added before the device fields; a null or empty map adds none.
          if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
              request.addParam(key, (Object) params.get(key));
            }
          }

          Pair<String, Object> gp =
              new Pair<String, Object>("gp", DeviceUtils.isPlayStoreInstalled(context) ? 1 : 0);
          Pair<String, Object> fb =
              new Pair<String, Object>("fb", DeviceUtils.isFacebookInstalled(context) ? 1 : 0);
          Pair<String, Object> v =
              new Pair<String, Object>("v", DeviceUtils.getVersionName(context));
          // Seconds since the epoch by integer division; for example, 1700000000123 ms becomes
          // 1700000000.
          Pair<String, Object> t =
              new Pair<String, Object>("t", System.currentTimeMillis() / 1000);
          List<Pair<String, Object>> sortd = new ArrayList<>();
          sortd.add(gp);
          sortd.add(fb);
          sortd.add(v);
          sortd.add(t);
          // Shuffling changes only the order in which the four keys are put into the JSON object;
          // their values are unaffected.
          Collections.shuffle(sortd);


          JSONObject joj = new JSONObject();
          for (Pair<String, Object> pair : sortd) {
            try {
              joj.put(pair.first, pair.second);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          String json = TextHelper.recoverString(joj.toString(), 7);
          String agf = Base64Util.encode(json.getBytes());

          request.addParam("agf", agf);

          l response = request.execute();
          // Any status from 200 to 299 counts as success; any other status reports failure, and so
          // does an exception thrown anywhere in the block.
          if (response.b() >= 200 && response.b() < 300) {
            if (callback != null) {
              callback.onSuccess();
            }
          } else {
            if (callback != null) {
              callback.onFailure();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (callback != null) {
            callback.onFailure();
          }
        }
      }
    }.start();
  }

  /**
   * Reads INST_SRC_BP, a key separate from the pending INST_SRC value; returns null when it is
   * unset.
   */
  public static String getBackupInstallSource(final Context context) {
    return PreferenceManager
        .getDefaultSharedPreferences(context)
        .getString("INST_SRC_BP", null);
  }

  /**
   * Called from the worker thread after a request: onSuccess for a 2xx status, onFailure for any
   * other status or when the request throws.
   */
  public interface Callback {

    void onSuccess();

    void onFailure();
  }
}
