/*
 * Loads a batch of native ads for one app id and hands them out one at a time. loadAd starts a
 * NativeAdLoadTask for adCount ads with this object as the source. setAds replaces the list, and
 * nextAd walks it with a cursor.
 */
package com.beldavia.adnetwork.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.beldavia.adnetwork.track.util.ConfigParser;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager implements NativeAdSource {
    private List ads;
    private AdManagerListener adManagerListener;
    private Context context;
    private String appId;
    private int adType;
    private int adCount;
    /**
     * Cursor into ads; it is never reset, not even by setAds.
     */
    private int nextIndex;

    public NativeAdManager(Context context, String appId, int adCount) {
        this.ads = new ArrayList();
        this.adType = 2;
        this.context = context;
        this.appId = appId;
        this.adCount = adCount;
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("APP id is not declared");
        } else {
            this.appId = appId;
        }
    }

    protected void setAds(List ads) {
        this.ads = ads;
    }

    public AdManagerListener getAdListener() {
        return this.adManagerListener;
    }

    public List getAds() {
        return this.ads;
    }

    public void loadAd() {
        ConfigParser.init(context, appId);
        NativeAdLoadTask nativeAdTask = new NativeAdLoadTask(context, this, appId, adCount, adType);
        nativeAdTask.start();
    }

    /**
     * Returns ads in list order, then null once the list is used up: with three ads, calls return
     * indexes 0, 1 and 2, then null.
     */
    public NativeAd nextAd() {
        NativeAd nativeAd = null;
        int index = this.nextIndex;
        if (ads != null && ads.size() > 0 && index < ads.size()) {
            nativeAd = (NativeAd) ads.get(index);
            ++nextIndex;
        }

        return nativeAd;
    }

    public void setAdListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
