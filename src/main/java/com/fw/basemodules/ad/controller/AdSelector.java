/*
 * Holds one ad group for a controller and turns its items into a weighted, ordered candidate list.
 * prepare fetches the group from the AdProvider if none is set, keeps only items with a positive
 * ratio, sorts them and resets the iterator that provideAd walks. The controller uses ads and
 * totalWeight for its weighted draw and reads pickCount to choose between that draw and sequential
 * order.
 */
package com.fw.basemodules.ad.controller;

import android.content.Context;

import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AdSelector {

    AdResponse.AdGroup selectedAd;

    AdProvider controller;

    List<AdItem> ads;
    int pickCount = 0;
    double totalWeight = 0;
    /**
     * Counts every item in the group, including those with a zero or negative ratio that prepare
     * drops.
     */
    public int adCount = 0;

    private WeakReference<Context> contextRef;
    private int width, height;

    private Iterator<AdItem> adIterator;

    public AdSelector(WeakReference<Context> contextRef, int width, int height) {
        this.contextRef = contextRef;
        this.width = width;
        this.height = height;
    }


    public final AdItem provideAd() {

        // Each call advances the shared iterator; null before prepare has built it or once it is
        // exhausted.
        if (adIterator != null && adIterator.hasNext()) {
            return adIterator.next();
        } else {
            return null;
        }

    }


    public final void prepare() {

        if (selectedAd == null) {

            if (controller != null) {
                selectedAd = controller.provideAd();
            }
        }

        List<AdItem> ads = selectedAd != null ? selectedAd.items : null;
        // With no group or an empty item list, the earlier ads, totalWeight and iterator are kept
        // unchanged.
        if (ads != null && ads.size() > 0) {

            this.adCount = ads.size();

            List<AdItem> list = new ArrayList<>();

            totalWeight = 0;
            for (final AdItem ad : ads) {
                if (ad.ratio > 0) {
                    list.add(ad);
                    totalWeight += ad.ratio;
                }
            }

            Collections.sort(list);

            this.ads = list;
            this.adIterator = list.iterator();
        }
    }

    public interface AdProvider {

        AdResponse.AdGroup provideAd();
    }
}
