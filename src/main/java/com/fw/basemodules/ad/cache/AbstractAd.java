/*
 * Base class for one cached ad in one slot of a placement. It holds the placement id, the
 * AdResponse.AdGroup the ad was built from, a pinned flag, a load time and a listener list that
 * AdCache shares across all ads of the same placement. Subclasses do the loading and call the
 * protected notify methods, which lock the shared list and send one event to each listener.
 * tryLoad lets callers start a load only while few ads are buffered.
 */
package com.fw.basemodules.ad.cache;

import com.fw.basemodules.ad.response.AdResponse;

import java.util.ConcurrentModificationException;
import java.util.List;

public abstract class AbstractAd<T> {

    /**
     * When an existing ad cannot be reused, AdCache.cacheAds keeps a pinned instance in its map
     * and only reloads it, instead of building a new one.
     */
    public boolean pinned = false;
    protected boolean ready;
    protected long loadTime;
    protected AdResponse.AdGroup slot;
    protected int placementId;
    /**
     * The same list object AdCache returns from addListener for this placement, so listeners added
     * later still reach ads built earlier. Each notify method iterates it while holding its
     * monitor.
     */
    protected List<CacheListener> listeners;
    // set to 1 once an ad has loaded
    private int state;

    public AbstractAd(int placementId, AdResponse.AdGroup slot, List<CacheListener> listeners, boolean pinned) {
        this.placementId = placementId;
        this.slot = slot;
        this.listeners = listeners;
        this.pinned = pinned;
    }

    public abstract void load();
    public abstract T getAd();
    public abstract void clear();
    public abstract void destroy();
    public abstract int getType();
    public abstract String getAdUnitId();
    public abstract boolean isExpired();
    /**
     * Number of loaded ads waiting to be handed out. tryLoad and AdCache's reuse check both depend
     * on it.
     */
    protected abstract int getReadyCount();

    public final int getPlacementId() {
        return placementId;
    }

    /**
     * Returns the group's priority, which is the key AdCache files this ad under, not maxShow.
     */
    public final int getSlotId() {
        return slot.priority;
    }

    public final AdResponse.AdGroup getSlot() {
        return slot;
    }

    /**
     * Returns the group's maxShow, or 0 when there is no slot.
     */
    public final int getPriority() {
        return slot != null ? slot.maxShow : 0;
    }

    public final long getLoadTime(){
        return this.loadTime;
    }

    public final void setLoadTime(long loadTime){
        this.loadTime = loadTime;
    }

    protected final void notifyLoaded() {
        state = 1;
        // A ConcurrentModificationException from a listener is printed and swallowed, and it ends
        // the loop early for any remaining listeners.
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (CacheListener listener : listeners) {
                        listener.onAdLoaded(this);
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }

    protected final void refreshListeners() {
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    // walks the listeners without notifying them
                    for (CacheListener listener : listeners) {
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }

    /**
     * A null slot keeps the current one, but listeners still receive onAdUpdated.
     */
    protected final void updateSlot(AdResponse.AdGroup slot) {
        if (slot != null) {
            this.slot = slot;
        }
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (CacheListener listener : listeners) {
                        listener.onAdUpdated(this);
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }

    protected final void notifyFailed() {
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (CacheListener listener : listeners) {
                        listener.onAdFailed();
                    }
                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }

    /**
     * Example: with 0 or 1 ads ready, load runs, so up to one extra ad can be buffered. With 2
     * ready, nothing happens.
     */
    public final void tryLoad() {
        if (this.getReadyCount() <= 1) {
            this.load();
        }
    }
}
