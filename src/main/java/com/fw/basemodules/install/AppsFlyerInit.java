/*
 * Starts AppsFlyer tracking with a conversion listener, but only when the app config supplies a
 * non-empty AppsFlyer key and AppPrefs holds no install source yet. When install conversion data
 * arrives and a source is still missing, the map is turned into JSON on a new thread and handed to
 * ReferrerManager.storeDeepLink, which saves it and asks the server for a referrer. The other
 * three callbacks ignore their input.
 */
package com.fw.basemodules.install;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.utils.AppPrefs;

import java.util.Map;

public final class AppsFlyerInit {

  public static void init(final Context context) {
    // The config may be null; the key then stays null, and all setup below is skipped.
    AppConfig appConfig = AwesomeFramework.getInstance(context).config;
    String afDevKey = null;
    if (appConfig != null && !TextUtils.isEmpty(appConfig.appsFlyerKey)) {
      afDevKey = appConfig.appsFlyerKey;
    }

    if (!TextUtils.isEmpty(afDevKey) &&
        TextUtils.isEmpty(AppPrefs.getInstance(context).getSourceReturn())) {
      // AppsFlyer
      AppsFlyerConversionListener conversionDataListener =
          new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(
                final Map<String, String> conversionData) {
              // The source is checked again here because one may have been stored between init and
              // this callback.
              if (conversionData != null &&
                  TextUtils.isEmpty(AppPrefs.getInstance(context).getSourceReturn())) {
                // storeDeepLink makes a blocking HTTP request, so it runs on its own thread and
                // not on the callback's thread.
                new Thread(new Runnable() {

                  @Override
                  public void run() {
                    try {
                      org.json.JSONObject jo = new org.json.JSONObject(conversionData);
                      String data = jo.toString();
                      ReferrerManager.storeDeepLink(context, data);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                }).start();
              }
            }

            @Override
            public void onInstallConversionFailure(
                String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> arg0) {
            }

            @Override
            public void onAttributionFailure(String arg0) {
            }
          };

      AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, context);
      // startTracking takes an Application, which is taken from the context's application context.
      AppsFlyerLib.getInstance().startTracking((android.app.Application) context
          .getApplicationContext());
    }
  }
}
