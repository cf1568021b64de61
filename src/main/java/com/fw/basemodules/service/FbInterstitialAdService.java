/*
 * Drives Facebook native ad loading for a placement from a repeating timer. onStartCommand reads
 * the "pid" extra and schedules FbAdTimerTask to run immediately and then every 2500 ms. finish
 * cancels the timer, stops the service and sets the strategy config's status back to 0. onCreate
 * must run before these, so that the handler, the AdManager and the strategy config exist.
 */
package com.fw.basemodules.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.strategy.StrategyRegistry;
import com.fw.basemodules.ad.strategy.a.StrategyConfig;
import com.fw.basemodules.g.AdManager;

import java.util.Timer;

public class FbInterstitialAdService extends Service {
    /**
     * Public static state, shared across the whole process.
     */
    public static boolean sRunning = false;

    private AdManager adManager;
    Context context;
    StrategyConfig strategyConfig;
    Handler handler;
    Timer timer;
    long startTime;
    String pid;

    static void loadNativeAd(Context context, String placementId) {
        NativeAd ad = new NativeAd(context, placementId);
        // The listener receives the ad object itself, so it can read the loaded ad when its
        // callbacks fire.
        ad.setAdListener(new FbNativeAdListener(ad, context, placementId));
        ad.loadAd();
    }

    static void finish(FbInterstitialAdService service) {
        // Requires timer to be set, which happens only in onStartCommand with a non-null intent.
        service.timer.cancel();
        service.stopSelf();
        if (service.strategyConfig != null) {
            service.strategyConfig.status = 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        handler = new Handler();
        adManager = new AdManager(context);
        strategyConfig = (StrategyConfig) StrategyRegistry.getInstance(context).get(StrategyConfig.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            pid = intent.getStringExtra("pid");
            // Each start command creates a new Timer and overwrites this field, so finish and
            // onDestroy cancel only the latest one.
            timer = new Timer();
            timer.schedule(new FbAdTimerTask(this),0,2500L);

        }
        // With NOT_STICKY, the system does not recreate the service with a null intent after
        // killing it.
        return Service.START_NOT_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
