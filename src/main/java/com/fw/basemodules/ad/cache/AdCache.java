/*
 * Process-wide store of ads, keyed first by placement id and then by each group's priority, plus
 * one listener list per placement. fetchAds runs a FetchTask in the background, while
 * handleResponse takes a response already in hand. Both act only when the "ad_show" preference is
 * true, and then run cacheAds before notifyListeners. cacheAds reuses a still-good ad for a group
 * or builds a new one that shares the placement's listener list, then starts its load. Loaded ads
 * reach listeners through the AbstractAd callbacks, and getPrimaryAd returns the ad filed under
 * priority 1.
 */
package com.fw.basemodules.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.response.AdResponseLoader;
import com.fw.basemodules.ad.response.FetchTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AdCache {

    /**
     * Created on the first getInstance call and reused afterwards, so Context arguments passed on
     * later calls are ignored.
     */
    private static AdCache instance;
    /**
     * Outer key is the placement id. Inner key is AdResponse.AdGroup.priority.
     */
    private HashMap<Integer, HashMap<Integer, AbstractAd>> adsByPlacement = new HashMap<>();
    private HashMap<Integer, List<CacheListener>> listeners = new HashMap<>();
    private Context context;

    private AdCache(Context context) {
        // Keeping the application context stops this long-lived singleton from holding an Activity
        // or another shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public static AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache(context);
        }
        return instance;
    }

    public final void fetchAds(int placementId) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference counts as true when it was never written. When it is false, no fetch
        // starts at all.
        if (defaultSharedPreferences.getBoolean("ad_show", true)) {
            new FetchTask(context, placementId, new AdResponseLoader.AdResponseCallback() {
                @Override
                public void onAdResponse(AdResponse response) {
                    // A null response caches nothing and notifies no listener.
                    if (response != null) {
                        cacheAds(response, false);
                        notifyListeners(response);
                    }
                }
            }).execute();
        }
    }

    public final void handleResponse(AdResponse response) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultSharedPreferences.getBoolean("ad_show", true) && response != null) {
            cacheAds(response, false);
            notifyListeners(response);
        }
    }

    /**
     * Synchronized on the singleton, so two responses cannot fill the maps at the same time. The
     * pinned argument only affects ads newly built here.
     */
    final synchronized void cacheAds(AdResponse response, boolean pinned) {
        if (response != null && response.groups != null && response.groups.size() > 0) {
            HashMap<Integer, AbstractAd> adMap = adsByPlacement.get(response.placementId);
            if (adMap == null) {
                adMap = new HashMap<>();
                adsByPlacement.put(response.placementId, adMap);
            }
            // Passing a null listener only fetches or creates the placement's list, so every ad
            // built below shares that one list.
            List<CacheListener> currentListeners = this.addListener(response.placementId, null);
            for (int i = 0; i < response.groups.size(); i++) {
                AdResponse.AdGroup adGroup = (response.groups.get(i));
                AdItem primaryOption = AdUtils.findPrimaryOption(adGroup);
                // Groups with no type-1 item are skipped entirely.
                if (primaryOption != null) {
                    AbstractAd existingAd = adMap.get(adGroup.priority);
                    // The old ad in cache is still good, so leave it alone, but update its slot info.
                    if (existingAd != null && existingAd.getType() == primaryOption.type && existingAd.getReadyCount() > 0 && !existingAd.isExpired()) {
                        // Reuse requires the same type, at least one ready ad and no expiry. An
                        // EmptyAd never qualifies because its ready count is 0. The group's data
                        // is refreshed and listeners get onAdUpdated, with no new load.
                        existingAd.updateSlot(adGroup);
                        continue;
                    }

                    // a pinned ad is kept and only reloaded
                    if (existingAd == null || !existingAd.pinned) {
                        // Example: a pinned ad with no ready ads skips this block, stays in the
                        // map and is only reloaded below. An unpinned one is replaced.
                        switch (primaryOption.type) {
                            case 1:
                                existingAd = new FacebookAd(context, response.placementId, adGroup, currentListeners, pinned);
                                break;
                            default:
                                existingAd = new EmptyAd(response.placementId, adGroup, currentListeners, pinned);
                                break;
                        }
                        // Filing under priority is what lets getPrimaryAd find the group whose
                        // priority is 1.
                        adMap.put(adGroup.priority, existingAd);
                    }
                    // Runs for both freshly built ads and kept pinned ones.
                    existingAd.load();
                }
            }
        }
    }

    /**
     * Destroys each ad but leaves it in the map, so getPrimaryAd can still return it afterwards.
     */
    public final void releaseAds(int placementId) {
        HashMap<Integer, AbstractAd> map = adsByPlacement.get(placementId);
        if (map != null && map.size() > 0) {
            for (AbstractAd ad : map.values()) {
                ad.destroy();
            }
        }
    }

    /**
     * Creates a synchronized list the first time a placement is seen. A listener already present
     * (by equals) is not added twice, and a null listener adds nothing.
     */
    public final List<CacheListener> addListener(int placementId, CacheListener listener) {
        List<CacheListener> currentListeners = null;
        if (listeners != null) {
            currentListeners = listeners.get(placementId);
            if (currentListeners == null) {
                currentListeners = Collections.synchronizedList(new ArrayList<CacheListener>());
                listeners.put(placementId, currentListeners);
            }
            synchronized (currentListeners) {
                if (listener != null) {
                    boolean exists = currentListeners.contains(listener);
                    if (!exists) {
                        currentListeners.add(listener);
                    }
                }
            }
        }
        return currentListeners;
    }

    /**
     * Removes every entry equal to the listener. An unknown placement is a no-op, and an emptied
     * list stays in the map.
     */
    public final void removeListener(int placementId, CacheListener listener) {
        List<CacheListener> currentListeners = null;
        if (listeners != null) {
            currentListeners = listeners.get(placementId);
            if (currentListeners != null) {
                synchronized (currentListeners) {
                    Iterator<CacheListener> it = currentListeners.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(listener)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    final void notifyListeners(AdResponse response) {
        // An exception from any listener is printed and stops delivery to the listeners after it.
        try {
            if (listeners != null) {
                List<CacheListener> currentListeners = listeners.get(response.placementId);
                if (currentListeners != null && currentListeners.size() > 0) {
                    synchronized (currentListeners) {
                        for (CacheListener listener : currentListeners) {
                            listener.onAdResponse(response);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final AbstractAd getPrimaryAd(int placementId) {
        HashMap<Integer, AbstractAd> s = adsByPlacement.get(placementId);
        // The key 1 is a group priority, not a position in the response.
        return s != null ? s.get(1) : null;
    }

    /**
     * Calls clear on each ad while keeping it in the map.
     */
    public final void clearAds(int placementId){
        if(adsByPlacement != null && adsByPlacement.size() > 0) {
            HashMap<Integer, AbstractAd> map = adsByPlacement.get(placementId);
            if (map != null && map.size() > 0) {
                for (AbstractAd s : map.values()) {
                    s.clear();
                }
            }
        }
    }
}
