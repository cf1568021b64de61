/*
 * Runs a waterfall of ad requests. AdFetchTask builds an AdSelector, picks a first AdItem either
 * by weighted random draw or in the selector's sorted order, and posts an AdAdapterTask to the
 * main handler. That task creates a BaseAdLoader for the item and starts it. When a loader fails
 * or cannot be built, loadNextAd takes the next item from the selector's iterator and schedules
 * another AdAdapterTask, until the items run out and the counters are reset. Outcomes come back as
 * ResultNotifier runs on the main handler and are forwarded to the AdListener2, while the tasks
 * hold the controller only weakly.
 */
package com.fw.basemodules.ad.controller;

import android.content.Context;
import android.os.Handler;

import com.fw.basemodules.ad.controller.adapter.AdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeOneAdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeThreeAdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeTwoAdAdapter;
import com.fw.basemodules.ad.controller.listener.AdFallbackHolder;
import com.fw.basemodules.ad.controller.listener.AdListener2;
import com.fw.basemodules.ad.controller.loader.BaseAdLoader;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class AdController {

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and that
     * thread must have one. AdAdapterTask, ResultNotifier and the counter-reset runnable all run
     * here.
     */
    public final Handler mainHandler = new Handler();
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public Context context;

    protected int adWidth;
    protected int adHeight;

    /**
     * Passed to AdLogger when a failed adapter is logged.
     */
    public int displayMode = 1;
    /**
     * Counts items handed to a loader; loadNextAd sets it back to 0 once the selector has no items
     * left.
     */
    public int requestCount = 0;
    /**
     * Copied into the selector's pickCount when the selector is created: 0 means weighted draw, 1
     * means sequential order, and any other value picks nothing.
     */
    public int retryCount = 0;

    /**
     * Forwarded to createLoader as its preload flag, which only the type-3 loader uses, and to
     * TypeThreeAdAdapter in findAvailableAdapter.
     */
    protected boolean allowCache = true;

    /**
     * Delay in seconds before each next-ad task is run; multiplied by 1000 for postDelayed, and 0
     * posts with no delay.
     */
    private int delaySeconds = 0;
    private int retryDelay = 0;

    AdFallbackHolder fallbackHolder;

    public AdAdapterTask adapterTask;
    public AdListener2 listener;

    public boolean paused;
    public boolean loadingInProgress;
    public boolean destroyed;

    /**
     * Receives the old currentAdapter just before a new loader is built.
     */
    private BaseAdLoader previousAdapter;
    /**
     * Set only after startLoading returns without throwing, so a loader that throws while starting
     * is never stored here.
     */
    public BaseAdLoader currentAdapter;

    /**
     * Item being loaded now; null when nothing was picked or the iterator is exhausted.
     */
    public AdItem currentAd;

    /**
     * When set before the selector exists, it becomes the selector's group, and the factory is
     * then never attached.
     */
    AdResponse.AdGroup pendingAd;

    public AdController(Context context, AdSelector.AdProvider factory) {

        this.context = context;
        adWidth = 105;
        adHeight = 1;

        adapterFactory = factory;
    }

    //=======================================
    // Ad Data
    //=======================================
    public AdSelector adSelector;
    /**
     * Handed to the selector as its AdProvider, so prepare can fetch a group lazily.
     */
    AdSelector.AdProvider adapterFactory;

    //=======================================
    // Load Task
    //=======================================
    private static final class AdFetchTask implements Runnable {

        /**
         * When false, run picks an ad and posts an AdAdapterTask; when true, it takes the
         * fallbackHolder path instead.
         */
        private boolean usePreload = false;

        /**
         * Held weakly so a queued task does not keep the controller alive; run returns quietly
         * once it is cleared.
         */
        private WeakReference<AdController> controllerRef;

        public AdFetchTask(AdController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        /**
         * The selector is created on the first run only, so later runs reuse it together with its
         * pickCount, but prepare runs every time.
         */
        @Override
        public final void run() {

            AdController controller = controllerRef.get();
            if (controller == null) return;

            if (controller.adSelector == null) {

                controller.adSelector = new AdSelector(new WeakReference<Context>(controller.context), controller
                        .adWidth, controller.adHeight);

                if (controller.pendingAd != null) {
                    controller.adSelector.selectedAd = controller.pendingAd;
                } else {
                    controller.adSelector.controller = controller.adapterFactory;
                }
                // Read only here, so changes to retryCount after the selector exists have no
                // effect on it.
                controller.adSelector.pickCount = controller.retryCount;

            }

            // Fetches the group if needed and rebuilds ads, totalWeight and the iterator from it.
            controller.adSelector.prepare();

            List<AdItem> ads = controller.adSelector.ads;

            // With no positive-ratio items, nothing is posted and loadingInProgress is left as it
            // was.
            if (ads != null && ads.size() != 0) {
                if (usePreload) {

                    if (controller.fallbackHolder != null) {

                        AdAdapter adapter = controller.findAvailableAdapter();
                        controller.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }

                } else {

                    if (!controller.destroyed) {

                        AdItem ad = null;

                        // Example: ratios 2, 3 and 5 give a totalWeight of 10; a draw of 0.45
                        // gives a point of 4.5, the running sums are 2 then 5, and the second item
                        // wins. If no sum reaches the point, the loop ends on the last item. This
                        // draw does not advance the selector's iterator, so a later loadNextAd
                        // starts from the first sorted item.
                        if (controller.adSelector.pickCount == 0) {
                            // Weighted random pick: walk the ads until the running ratio sum reaches the random point
                            double point = controller.adSelector.totalWeight * new Random().nextDouble();
                            if (controller.adSelector.ads != null) {
                                Iterator<AdItem> iterator = controller.adSelector.ads.iterator();
                                double sum = 0;
                                while (iterator.hasNext()) {
                                    ad = iterator.next();
                                    sum += ad.ratio;
                                    if (sum >= point) {
                                        break;
                                    }
                                }
                                if (ad != null) {
                                    // Records the drawn point on the chosen item.
                                    ad.selectionWeight = point;
                                }
                            }
                        } else if (controller.adSelector.pickCount == 1) {
                            // Sequential mode takes the next item from the iterator, which after a
                            // fresh prepare is the first one in sorted order.
                            ad = controller.adSelector.provideAd();
                        }

                        controller.currentAd = ad;

                        // A null pick still posts the task below, but that task returns without
                        // loading anything.
                        if (controller.currentAd != null) {
                            controller.requestCount++;
                        }

                        controller.adapterTask = new AdAdapterTask(controller);
                        controller.mainHandler.post(controller.adapterTask);

                    }
                }
            }
        }
    }

    /**
     * Builds and starts the loader for currentAd on the main handler's thread; any failure moves
     * the waterfall on to the next item.
     */
    private static final class AdAdapterTask implements Runnable {

        private WeakReference<AdController> controllerRef;

        public AdAdapterTask(AdController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public final void run() {

            AdController controller = controllerRef.get();
            if (controller == null) return;

            // A destroyed controller or a missing item makes the task do nothing.
            if (controller.destroyed) return;

            if (controller.currentAd == null) return;

            try {
                controller.previousAdapter = controller.currentAdapter;
                // createLoader maps unknown types to FallbackLoader, and an error while a loader
                // is being constructed also yields FallbackLoader.
                BaseAdLoader adapter = BaseAdLoader.createLoader(controller, controller.adWidth, controller
                        .adHeight, controller.currentAd, controller.allowCache);

                if (adapter != null) {
                    adapter.startLoading();
                    controller.currentAdapter = adapter;
                } else {
                    throw new Exception("Invalid adapter");
                }

            } catch (Throwable ex) {

                // Any Throwable, including the "Invalid adapter" exception, is swallowed here and
                // turned into an attempt at the next item.
                controller.loadNextAd();

            }
        }
    }

    /**
     * Returns true when no further ad will be loaded, either because the controller is destroyed
     * or because the iterator is exhausted, and false when another AdAdapterTask has been
     * scheduled. It expects adSelector to be set already, which only AdFetchTask does.
     */
    public final boolean loadNextAd() {

        if (destroyed) {
            return true;
        }

        boolean status;

        AdItem ad = adSelector.provideAd();
        this.currentAd = ad;

        if (currentAd != null) {
            // Valid next ad
            status = false;
            this.requestCount++;

            this.adapterTask = new AdAdapterTask(this);

            mainHandler.postDelayed(this.adapterTask, delaySeconds * 1000);

        } else {
            status = true;
        }

        if (status) {

            // After 200 ms on the main handler, clears requestCount and loadingInProgress.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCount = 0;
                    loadingInProgress = false;
                }
            }, 200);

        }

        return status;
    }

    /**
     * Tries the items in the selector's order and builds an adapter only for types 1 to 3. It
     * returns the first adapter whose getAdView is non-null right after load returns, and null
     * when there is no list, the list is empty or no view is produced.
     */
    public final AdAdapter findAvailableAdapter() {

        List<AdItem> list = adSelector.ads;

        if (list != null && list.size() > 0) {

            for (AdItem ad : list) {
                AdAdapter adapter = null;
                switch (ad.type) {
                    case 1:
                        adapter = new TypeOneAdAdapter(context, adWidth, adHeight, ad, this);
                        break;
                    case 2:
                        adapter = new TypeTwoAdAdapter(context, adWidth, adHeight, ad, this);
                        break;
                    case 3:
                        adapter = new TypeThreeAdAdapter(context, adWidth, adHeight, ad, allowCache, this);
                        break;
                    default:
                        break;
                }

                if (adapter != null) {

                    adapter.load();

                    if (adapter.getAdView() != null) {
                        return adapter;
                    }
                }
            }
        }

        return null;
    }


    // what: 1 = ad ready, 3 = ad failed; other values are ignored
    public static final class ResultNotifier implements Runnable {

        /**
         * Weak, so a notifier posted after the controller is gone does nothing.
         */
        private WeakReference<AdController> controllerRef;
        private AdAdapter adapter;
        private int what, arg;
        private JSONObject extras;

        public ResultNotifier(AdController controller, AdAdapter adapter, int what, int arg, JSONObject extras) {

            controllerRef = new WeakReference<>(controller);

            this.adapter = adapter;
            this.what = what;
            this.arg = arg;
            this.extras = extras;
        }

        /**
         * Code 1 clears loadingInProgress before calling onAdReady; code 3 reports onAdFailed and
         * leaves the flag alone. arg and extras are stored but not passed to the listener.
         */
        @Override
        public final void run() {

            AdController controller = controllerRef.get();
            if (controller != null) {

                switch (what) {
                    case 1: {
                        AdAdapter adapter = this.adapter;
                        controller.loadingInProgress = false;
                        if (controller.listener != null)
                            controller.listener.onAdReady(adapter);
                        break;
                    }
                    case 3: {
                        if (controller.listener != null)
                            controller.listener.onAdFailed();
                        break;
                    }
                }
            }
        }
    }

}
