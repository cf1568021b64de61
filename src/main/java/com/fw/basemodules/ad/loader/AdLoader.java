/*
 * Loads and shows ads for one placement. load reports an ad that is already pooled; otherwise
 * FetchTask fetches the placement's configuration, falling back to the kept copy, and loadFrom
 * picks the first item of type 1 or 2, creates the matching Facebook ad and waits for its
 * listener. A loaded ad is wrapped in an adapter and added to a static pool keyed by placement id,
 * which every AdLoader instance shares. show takes the oldest pooled ad and returns it to the
 * front if it can't be shown. The pendingAd field ties the listener, the timeout runnable and
 * destroy together, so that only the current request can finish or fail.
 */
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.adapters.FacebookInterstitialAdapter;
import com.fw.basemodules.ad.adapters.FacebookNativeAdapter;
import com.fw.basemodules.ad.adapters.NativeAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.response.AdResponseLoader;
import com.fw.basemodules.ad.response.FetchTask;
import com.fw.basemodules.model.AdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads a placement's ad from the source its server configuration names (type 1: Facebook native, type 2:
 * Facebook interstitial) into a process-wide pool, so that any loader of the same placement can show it.
 */
public class AdLoader implements AdReleasable {

    /**
     * Holds the loaded but unshown adapters per placement id, shared by all instances; pool locks
     * this map while it looks up or creates a list.
     */
    private static final HashMap<Integer, LinkedList<AdAdapter>> READY = new HashMap<>();

    private final Context context;
    private final int placementId;
    /**
     * This main-thread handler carries the timeout runnable; both a successful load and destroy
     * clear all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the ad that is currently loading, or null; listener events for any other ad are
     * ignored, and setting this to null marks the request as ended.
     */
    private Ad pendingAd;

    /** The caller's callback; callers name it callback, listener or requestCallback. */
    public AdRequestCallback callback;
    public AdRequestCallback listener;
    public AdRequestCallback requestCallback;
    /** Load timeout in ms (0: none); callers name it timeout, timeoutMillis or loadTimeout. */
    public long timeout;
    public long timeoutMillis;
    public long loadTimeout;

    public AdLoader(Context context) {
        // Uses placement id 0 for both the pool and the fetch.
        this(context, 0);
    }

    public AdLoader(Context context, int placementId) {
        // Stores the application context, because both the ads and FetchTask outlive the caller's
        // screen.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    private AdRequestCallback callback() {
        // Returns the first non-null of the three fields, checked in the order callback, listener,
        // requestCallback.
        return callback != null ? callback : listener != null ? listener : requestCallback;
    }

    private long timeoutMillis() {
        // Takes the largest of the three fields, so setting any one is enough; for example,
        // timeout 0, timeoutMillis 5000 and loadTimeout 3000 give 5000.
        return Math.max(timeout, Math.max(timeoutMillis, loadTimeout));
    }

    /**
     * A pooled ad is reported at once; else the placement's configuration is fetched (the kept one when the
     * server can't be reached) and its ad loaded.
     */
    public void load() {
        // The pooled ad is only peeked at, not removed, so it stays available for show.
        AdAdapter ready = peek();
        if (ready != null) {
            notifyLoaded(ready);
            return;
        }
        // FetchTask hands its result over in onPostExecute, so this callback runs on the main
        // thread.
        new FetchTask(context, placementId, new AdResponseLoader.AdResponseCallback() {
            @Override
            public void onAdResponse(AdResponse response) {
                if (response == null) {
                    // A null fetch result (no answer, a status other than 200, or bad JSON) falls
                    // back to the answer kept from an earlier fetch.
                    response = AdResponseLoader.buildAdResponseForPlacement(context, placementId, null);
                }
                if (response != null) {
                    loadFrom(response);
                } else {
                    failed(null, "no config");
                }
            }
        }).execute();
    }

    private void loadFrom(AdResponse response) {
        AdItem item = null;
        for (AdResponse.AdGroup group : response.groups) {
            for (AdItem i : group.items) {
                // Every group and item is scanned, but only the first item of type 1 or 2 in list
                // order is kept; the items' order values are not consulted here.
                if ((i.type == 1 || i.type == 2) && (item == null)) {
                    item = i;
                }
            }
        }
        if (item == null) {
            failed(null, "no source");
            return;
        }
        // The item's text is used as the Facebook ad unit id.
        final String unit = item.text;
        AdRequestCallback cb = callback();
        if (cb != null) {
            // Event 1 tells the caller that a request is being sent for this unit.
            cb.onEvent(1, unit, null);
        }
        // A one-element array lets the anonymous listener record the adapter it made, for
        // onInterstitialDismissed.
        final AdAdapter[] loaded = new AdAdapter[1];
        // One listener object serves both ad kinds; the native ad takes it as its ad listener.
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a late load from an ad that timed out or was destroyed, because
                // pendingAd no longer points to it.
                if (ad != pendingAd) {
                    return;
                }
                pendingAd = null;
                // Cancels the pending timeout runnable; this clears every callback on this
                // handler.
                handler.removeCallbacksAndMessages(null);
                AdAdapter adapter = ad instanceof InterstitialAd
                        ? new FacebookInterstitialAdapter((InterstitialAd) ad)
                        : new FacebookNativeAdapter(context, (NativeAd) ad);
                loaded[0] = adapter;
                // The adapter is pooled before the caller is notified, so onAdLoaded can show it
                // at once through show.
                pool().add(adapter);
                AdRequestCallback cb = callback();
                if (cb != null) {
                    // Event 2 marks a successful load of this unit.
                    cb.onEvent(2, unit, null);
                }
                notifyLoaded(adapter);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Only an error for the current request is reported, as event 3 carrying the SDK's
                // error message.
                if (ad == pendingAd) {
                    pendingAd = null;
                    failed(unit, error.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are logged with type 1 and this unit; for an interstitial the native ad
                // argument is null.
                AdLogger.logClick(context, ad instanceof NativeAd ? (NativeAd) ad : null, placementId, 1, unit);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdLogger.logImpression(context, ad instanceof NativeAd ? (NativeAd) ad : null, unit, placementId, null);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            /** The interstitial's end is its adapter's end. */
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // loaded[0] is set only when this listener's ad has loaded, and only then does a
                // dismissal reach the adapter's listener.
                AdAdapter adapter = loaded[0];
                if (adapter != null && adapter.listener != null) {
                    adapter.listener.onAdFinished(adapter);
                }
            }
        };
        // Type 2 builds an interstitial; type 1 falls through to the native branch.
        if (item.type == 2) {
            InterstitialAd ad = new InterstitialAd(context, unit);
            ad.setAdListener(adListener);
            // pendingAd is set before loadAd, so that any callback for this ad matches the
            // identity checks above.
            pendingAd = ad;
            ad.loadAd();
        } else {
            NativeAd ad = new NativeAd(context, unit);
            ad.setAdListener(adListener);
            pendingAd = ad;
            ad.loadAd();
        }
        // The timeout is armed only when some timeout field is positive. If it fires first, the ad
        // is destroyed and event 3 is sent with the reason "timeout".
        if (pendingAd != null && timeoutMillis() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingAd != null) {
                        pendingAd.destroy();
                        pendingAd = null;
                        failed(unit, "timeout");
                    }
                }
            }, timeoutMillis());
        }
    }

    /**
     * Nothing happens when no callback is set.
     */
    private void notifyLoaded(AdAdapter adapter) {
        AdRequestCallback cb = callback();
        if (cb != null) {
            cb.onAdLoaded(adapter);
        }
    }

    /**
     * Failures go out as event 3 with the unit, which is null before a source was chosen, and a
     * short reason.
     */
    private void failed(String unit, String reason) {
        AdRequestCallback cb = callback();
        if (cb != null) {
            cb.onEvent(3, unit, reason);
        }
    }

    private LinkedList<AdAdapter> pool() {
        // Creates the placement's list on first use while holding the map's lock, so two loaders
        // of one placement share one list.
        synchronized (READY) {
            LinkedList<AdAdapter> list = READY.get(placementId);
            if (list == null) {
                list = new LinkedList<>();
                READY.put(placementId, list);
            }
            return list;
        }
    }

    private AdAdapter peek() {
        // Looks at the oldest pooled adapter without removing it.
        return pool().peek();
    }

    /** True when the placement has a loaded ad waiting. */
    public boolean isReady() {
        return peek() != null;
    }

    /**
     * Shows the placement's oldest loaded ad in the container (a native ad, with the given click views) or
     * as an interstitial; it stays pooled when it can't be shown.
     */
    public boolean show(ViewGroup container, List<View> clickViews, AdAdapter.AdListener2 adListener) {
        // poll removes the oldest adapter; when the pool is empty the call returns false.
        AdAdapter adapter = pool().poll();
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof NativeAdapter) {
            ((NativeAdapter) adapter).setClickViews(clickViews);
        }
        // The listener is set before show, so events raised while the ad is displayed reach it.
        adapter.setListener(adListener);
        if (adapter.show(container)) {
            AdRequestCallback cb = callback();
            if (cb != null) {
                // The callback hears show only when the adapter reports a successful show.
                cb.show();
            }
            return true;
        }
        // An adapter that failed to show goes back to the front, so it stays the next one tried.
        pool().addFirst(adapter);
        return false;
    }

    public boolean showAd(ViewGroup container, List<View> clickViews, AdAdapter.AdListener2 adListener) {
        // Same as show.
        return show(container, clickViews, adListener);
    }

    public boolean prepare(ViewGroup container, List<View> clickViews, AdAdapter.AdListener2 adListener) {
        // Same as show; nothing is prepared separately.
        return show(container, clickViews, adListener);
    }

    /**
     * The packages that the kept configuration of the first key's placement names (its items' links), or
     * null when it names none.
     */
    public AdModel.AdResult load(String[] keys) {
        // keys[0] is parsed as a placement id only when TextUtils.isDigitsOnly accepts it;
        // otherwise no kept answer is read and null is returned.
        AdResponse response = keys == null || keys.length == 0 || !TextUtils.isDigitsOnly(keys[0]) ? null
                : AdResponseLoader.buildAdResponseForPlacement(context, Integer.parseInt(keys[0]), null);
        List<String> packages = new ArrayList<>();
        // Collects the non-empty links of every group's main items; backup items are not read.
        for (AdResponse.AdGroup group : response != null ? response.groups : new ArrayList<AdResponse.AdGroup>()) {
            for (AdItem item : group.items) {
                if (!TextUtils.isEmpty(item.link)) {
                    packages.add(item.link);
                }
            }
        }
        if (packages.isEmpty()) {
            // When no links are found the method returns null rather than an empty result.
            return null;
        }
        AdModel.AdResult result = new AdModel.AdResult();
        result.packages = packages;
        return result;
    }

    /** Stops a pending load and drops the callbacks; pooled ads stay for other loaders. */
    public void destroy() {
        // Clears the timeout before the pending ad is destroyed, so no late "timeout" failure can
        // follow.
        handler.removeCallbacksAndMessages(null);
        if (pendingAd != null) {
            pendingAd.destroy();
            pendingAd = null;
        }
        // The callback is captured before the fields are cleared, so the old callback still
        // receives destroy once.
        AdRequestCallback cb = callback();
        callback = null;
        listener = null;
        requestCallback = null;
        if (cb != null) {
            cb.destroy();
        }
    }

    @Override
    public void release() {
        // Releasing a loader is the same as destroying it, so pooled ads are kept.
        destroy();
    }
}
