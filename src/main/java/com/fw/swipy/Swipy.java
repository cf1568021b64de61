/*
 * Starts, stops and restarts the DFS service, and starts background ad loading. initAdLoader runs
 * InitTask. On a worker thread, the task loads a LySweStrategy config and asks AdManager for a
 * request; if a request was made, it waits 10 s. On the main thread it then replaces adLoader with
 * a new loader and loads it. When an ad arrives, the loader is prepared and the strategy is marked
 * loaded. The static helpers read a swipe-shown flag from SwipyPrefs, and getInstance needs the
 * static instance to be assigned first.
 */
package com.fw.swipy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.adapters.FacebookInterstitialAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.ad.strategy.LySweStrategy;
import com.fw.basemodules.event.AppEvent;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.service.DFS;

/**
 * A class provides interface to use Swipy.
 */
public final class Swipy {

    /**
     * It is not assigned in this class; getInstance throws until something assigns it.
     */
    public static Swipy instance = null;

    public Context context;
    public SwipyCallback contextHolder;
    /**
     * The current loader; each successful InitTask run destroys it and replaces it.
     */
    AdLoader adLoader;
    /**
     * The last task started, kept so that two init tasks never run at once.
     */
    private OmAsyncTask initTask;

    /**
     * Get the instance of Swipy class; it must have been initialized before.
     *
     * @return the instance of Swipy
     */
    public static Swipy getInstance() {
        if (instance == null) {
            throw new RuntimeException("Swipy is not init() yet!");
        }

        return instance;
    }

    public Swipy(Context context) {
        this.context = context;
    }

    /**
     * Return if user has swiped
     * @return true if user has swiped
     */
    public static boolean isSwipeShown() {
        SwipyPrefs prefs = SwipyPrefs.getInstance();
        // Returns false when the flag was never stored.
        return prefs.prefs.getBoolean("se_sh", false);
    }

    /**
     * Return if the swiped flag has been stored
     * @return true if the flag is present
     */
    public static boolean hasSwipeShownFlag() {
        SwipyPrefs prefs = SwipyPrefs.getInstance();
        // Tells a stored false apart from a flag that was never stored.
        return prefs.prefs.contains("se_sh");
    }

    public interface  SwipyCallback {
        boolean isAdReady();
        boolean canShowAd();
    }

    public void startDfsService() {
        try {
            Intent intent1 = new Intent(this.context, DFS.class);
            intent1.putExtra("st", true);
            // Failures to start or stop the service are caught and only printed, so they pass
            // silently.
            this.context.startService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //停止服务
    public void stopDfsService() {
        try {
            Intent intent1 = new Intent(this.context, DFS.class);
            this.context.stopService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-null AppEvent triggers a restart; the event's contents are not read.
     */
    public void onEventMainThread(AppEvent event) {
        if (event != null)
        {
            restartDfsService();
        }
    }

    /**
     * 重启服务步骤：1、杀掉当前服务；2、延迟一段时间之后再重启服务
     */
    public void restartDfsService() {
        // Stops first, then starts again 300 ms later. The Handler binds to the calling thread's
        // Looper, so this must run on a thread that has one.
        stopDfsService();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDfsService();
            }
        }, 300L);
    }

    public void initAdLoader(Context context) {
        // A new task starts only when there is none or the last one has finished; a pending or
        // running task is left alone, so repeated calls don't stack.
        if (initTask == null || initTask.getStatus() == OmAsyncTask.Status.FINISHED) {
            initTask = (OmAsyncTask) new InitTask(this, context).execute(new Void[0]);
        }
    }

    private static final class InitTask extends OmAsyncTask {
        final Swipy swipy;
        final Context context;
        /**
         * Set by requestAd on the worker thread, then used by the load callback to mark the ad as
         * loaded.
         */
        LySweStrategy adRequest;

        InitTask(Swipy swipy, Context context) {
            this.swipy = swipy;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAd();
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            Boolean isInvoked = (Boolean) aBoolean;
            if (isInvoked != null && isInvoked) {
                // The previous loader is destroyed before it is replaced, so only one stays
                // active.
                if (swipy.adLoader != null) {
                    swipy.adLoader.destroy();
                }

                swipy.adLoader = new AdLoader(context, 114);
                swipy.adLoader.callback = new AdRequestCallback() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void onEvent(int eventCode, String eventType, String info) {

                    }

                    @Override
                    public void onAdReady(AdResult response) {

                    }

                    @Override
                    public void onAdLoaded(AdAdapter ad) {
                        if (ad != null && ad instanceof FacebookInterstitialAdapter) {
                            com.google.ads.mediation.facebook.b_2.a(swipy.context);
                        }
                        // Prepares the loaded ad with null arguments, then tells the strategy that
                        // loading succeeded.
                        swipy.adLoader.prepare(null, null, null);
                        adRequest.markLoaded();
                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void destroy() {

                    }
                };
                // Loading starts only after the callback is attached, so onAdLoaded cannot be
                // missed.
                swipy.adLoader.load();
            }
        }

        /**
         * Runs on the worker thread and blocks it for 10 s when a request was made. An
         * interruption ends the wait early and still returns true.
         */
        private Boolean requestAd() {
            adRequest = new LySweStrategy(context);
            adRequest.loadConfig();
            boolean isInvoked = AdManager.getInstance(context).request(adRequest, null);
            if (isInvoked) { // wait before loading the ad if the request was made
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return isInvoked;
        }
    }
}
