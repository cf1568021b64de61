/*
 * Answers two questions about a placement without starting a load: its show limit from the kept
 * server answer, and whether the shared pool already holds a loaded ad.
 */
package com.fw.basemodules.ad.loader.preload;

import android.content.Context;

import com.fw.basemodules.proto.AdCacheProtos;

import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.response.AdResponseLoader;

/**
 * Reads a placement's kept server configuration before its ad is loaded.
 */
public final class AdPreloader {

    /** The placement's daily show limit (its first group's maxShow), 0 when unknown. */
    public static int findAdValue(Context context, int placementId) {
        AdResponse response = AdResponseLoader.buildAdResponseForPlacement(context, placementId, null);
        // No kept answer, or one with no groups, gives 0; otherwise the first group's maxShow is
        // used, which parse sets to 1 when the JSON omits it.
        if (response == null || response.groups.isEmpty()) {
            return 0;
        }
        return response.groups.get(0).maxShow;
    }

    /** Whether the placement has a loaded ad waiting. */
    public static AdCacheProtos.AdCacheItem findAd(Context context, int placementId) {
        AdCacheProtos.AdCacheItem item = new AdCacheProtos.AdCacheItem();
        // A fresh loader reads the same static pool, so this reflects ads loaded by any loader of
        // the placement.
        item.ready = new AdLoader(context, placementId).isReady();
        return item;
    }
}
