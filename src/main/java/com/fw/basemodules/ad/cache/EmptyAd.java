/*
 * Placeholder ad for groups AdCache has no loader for. It loads nothing, returns no ad, reports
 * type 0 and never expires. Because its ready count is always 0, AdCache's reuse check never
 * matches it, so each cacheAds pass replaces it unless it is pinned.
 */
package com.fw.basemodules.ad.cache;

import com.fw.basemodules.ad.response.AdResponse;

import java.util.List;

/** An ad representation with no type, it is empty */
public final class EmptyAd extends AbstractAd<Object> {

    public EmptyAd(int placementId, AdResponse.AdGroup slot, List<CacheListener> listeners, boolean pinned) {
        super(placementId, slot, listeners, pinned);
    }

    @Override
    public final void load() {}

    @Override
    protected final int getReadyCount() {
        return 0;
    }

    @Override
    public final Object getAd() {
        return null;
    }

    @Override
    public final void clear() {

    }

    @Override
    public final void destroy() {

    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final String getAdUnitId() {
        return null;
    }

    @Override
    public final boolean isExpired() {
        return false;
    }
}
