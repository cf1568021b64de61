/*
 * Loads native ads through the com.facebook.ads SDK and queues them for display. load creates a
 * NativeAd for the unit id in the slot's type-1 item, registers this object as its listener and
 * starts a 30-second Timer. onAdLoaded cancels that timer, queues the ad, notifies listeners,
 * records the load time and prefetches its images with Picasso. getAd then takes ads from the
 * queue one at a time. The timer thread reports a timeout through a Handler, and impressions are
 * logged through AdLogger.
 */
package com.fw.basemodules.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.utils.PrefetchCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** ads wrapper (with loader) for facebook */
public final class FacebookAd extends AbstractAd<NativeAd> implements AdListener {

    /**
     * The ad most recently requested by load. clear and destroy set it to null, which lets
     * onAdLoaded recognise a result that arrives after a clear.
     */
    private NativeAd nativeAd;
    private Timer timeout;
    private Context context;
    String adUnitId;
    /**
     * FIFO of loaded ads, and its size is the ready count. clear and destroy leave it untouched,
     * so ads already queued stay available.
     */
    private LinkedList<NativeAd> readyAds = new LinkedList<>();
    private LinkedList<NativeAd> pendingAds = new LinkedList<>();
    private HashMap<NativeAd, Integer> adIds = new HashMap<>();
    private int adCount = 1;

    public FacebookAd(Context context, int placementId, AdResponse.AdGroup slot, List<CacheListener> listeners, boolean pinned) {
        super(placementId, slot, listeners, pinned);
        this.context = context;
    }

    @Override
    public final void load() {
        // AdCache only calls load for groups where findPrimaryOption found an item, so
        // primaryOption is present on that path.
        AdItem primaryOption = AdUtils.findPrimaryOption(slot);
        String placementId = primaryOption.text;
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
        this.nativeAd = nativeAd;
        this.adUnitId = placementId;

        // If neither callback cancels it within 30000 ms, the task posts timeoutMessage and clears
        // adUnitId. The message goes through a Handler because the task runs on the Timer's own
        // thread.
        timeout = new Timer();
        timeout.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(timeoutMessage);
                adUnitId = null;
            }
        }, 30000);
    }

    @Override
    public final NativeAd getAd() {
        return pollAd();
    }

    public final NativeAd pollAd() {
        // ready becomes true only if the queue is non-empty at this call, and nothing here resets
        // it.
        boolean ready = readyAds != null && readyAds.size() > 0;
        if(ready) {
            this.ready = true;
        }
        // Each queued ad is returned once. An empty queue returns null.
        return readyAds.poll();
    }

    @Override
    public final void clear() {
        if (pendingAds != null) {
            pendingAds.clear();
        }

        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public final void destroy() {
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public final int getType() {
        return 1;
    }

    /**
     * Prefers the current slot's type-1 item, falling back to the field, which is cleared after a
     * load succeeds, fails or times out.
     */
    @Override
    public final String getAdUnitId() {
        String adUnitId = this.adUnitId;
        if (slot != null && slot.items != null) {
            for (AdItem item : slot.items) {
                if (item.type == 1) {
                    adUnitId = item.text;
                    break;
                }
            }
        }
        return adUnitId;
    }

    @Override
    public final boolean isExpired() {
        // 3000000 ms is 50 minutes. An ad that never loaded has loadTime 0, so it always counts as
        // expired.
        return (System.currentTimeMillis() - getLoadTime()) > 3000000L;
    }

    @Override
    public final void onAdLoaded(Ad ad) {

        if (timeout != null) {
            timeout.cancel();
        }


        if(nativeAd == null){//cleared before the load succeeded
            refreshListeners();
        } else {

            synchronized (readyAds) {
                // Queuing before notifyLoaded means a listener that calls getAd from onAdLoaded
                // gets this ad.
                readyAds.add(nativeAd);
                notifyLoaded();
            }
            // Set after the listeners run, so during their callbacks isExpired still uses the
            // previous load time.
            setLoadTime(System.currentTimeMillis());
            if (nativeAd.getAdCoverImage() != null) {
                // fetch only warms Picasso's cache so the cover and icon show without waiting
                // later.
                Picasso.with(context).load(nativeAd.getAdCoverImage().getUrl()).fetch(new PrefetchCallback());
            }
            if (nativeAd.getAdIcon() != null) {
                Picasso.with(context).load(nativeAd.getAdIcon().getUrl()).fetch(new PrefetchCallback());
            }
            adUnitId = null;
        }
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        if (timeout != null) {
            timeout.cancel();
        }
        error.getErrorMessage();
        refreshListeners();
        adUnitId = null;
    }

    @Override
    protected final int getReadyCount() {
        return readyAds == null ? 0 : readyAds.size();
    }

    /**
     * Implement {@link com.facebook.ads.AdListener}
     */
    @Override
    public final void onAdClicked(Ad ad) {

    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // getAdTarget can throw a RuntimeException here. After logging, listeners receive
        // onAdFailed, which by default calls onError.
        String target = AdUtils.getAdTarget(nativeAd);
        AdLogger.log(context, placementId, slot.priority, 1, AdUtils.findPrimaryOption(slot).text, nativeAd != null ? nativeAd.getAdCallToAction() : "", target);
        notifyFailed();
    }

    int timeoutMessage = 1;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so FacebookAd
     * must be created on a thread that has one.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshListeners();
            // Drops any further timeout messages still queued.
            timeoutHandler.removeMessages(timeoutMessage);
        }
    };
}
