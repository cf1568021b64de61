/*
 * Immutable pairing of a placement id with the adapter loaded for it, both fixed at construction.
 */
package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.adapters.AdAdapter;

/**
 * A placement's loaded ad, ready to show.
 */
public class AdResult {

    public final int placementId;
    public final AdAdapter adapter;

    public AdResult(int placementId, AdAdapter adapter) {
        this.placementId = placementId;
        this.adapter = adapter;
    }
}
