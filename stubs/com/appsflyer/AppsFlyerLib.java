// Stand-in for the AppsFlyer SDK: no network; tracking answers an organic install to the listener on a new thread.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static void sendTracking(Context context) {
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        this.listener = listener;
        return this;
    }

    public void startTracking(Application application) {
        final AppsFlyerConversionListener l = listener;
        if (l == null) {
            return;
        }
        // Where the SDK reports the server's attribution, this always answers an organic install,
        // on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("af_status", "Organic");
                l.onInstallConversionDataLoaded(data);
            }
        }).start();
    }
}
