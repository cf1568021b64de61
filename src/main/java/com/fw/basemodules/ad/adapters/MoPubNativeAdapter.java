package com.fw.basemodules.ad.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fw.basemodules.ad.mopub.nativeads.AdapterHelper;

import java.util.List;

/**
 * MoPub native ad adapter, the implementation is just a simple wrapper to
 * the MoPub's AdapterHelper, which renders the ad into the container.
 *
 */
public final class MoPubNativeAdapter extends NativeAdapter {
    
    // The MoPub native ad instance. 
    private com.fw.basemodules.ad.mopub.nativeads.NativeAd nativeAd;
    
    public MoPubNativeAdapter(Context context,
            com.fw.basemodules.ad.mopub.nativeads.NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
        networkName = "mp";
        adType = 2;
    }
    
    /**
     * The list is ignored by this adapter.
     */
    @Override
    public void setClickViews(List<View> clickViews) {
    }
    
    /**
     * Rendering is delegated to AdapterHelper, with the container as the parent. Returns true
     * whenever the container and ad are non-null; the helper's result is not checked.
     */
    @Override
    public boolean show(ViewGroup container) {
        this.container = container;
        if (this.container != null && nativeAd != null) {
            AdapterHelper helper = new AdapterHelper(context, 1, 2);
            helper.getAdView(null, container, nativeAd);
            return true;
        }
        return false;
    }
    
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
    
}
