/*
 * Builds a JSON string from the stored install time, the Facebook app-link target URI (or an empty
 * string) and a fixed type value of 3. It also posts a DeepLinkEvent on the default EventBus
 * whenever a target URI is present.
 */
package com.fw.basemodules.install;

import android.content.Context;
import android.net.Uri;

import com.fw.basemodules.event.DeepLinkEvent;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeepLinkPayload {

  public static String buildPayload(Context context, com.facebook.applinks.AppLinkData appLinkData) {
    JSONObject jo = new JSONObject();
    try {
      jo.put(Base64Util.decode("aW5zdGFsbA==", "utf8"),
          AppPrefs.getInstance(context).getInstallTime());
      Uri url = null;
      if (appLinkData != null) {
        url = appLinkData.getTargetUri();

        if (url != null) {
          // The event is posted as a side effect before the payload is complete.
          de.greenrobot.event.EventBus.getDefault().post(new DeepLinkEvent(url.toString()));
        }
      }
      jo.put(Base64Util.decode("bGluaw==", "utf8"),
          url != null ? url.toString() : "");
      jo.put(Base64Util.decode("dHlwZQ==", "utf8"), 3);
    } catch (JSONException e) {
      // On a JSONException, jo keeps whatever keys were already put, and that partial object is
      // still returned.
      e.printStackTrace();
    }
    return jo.toString();
  }
}
