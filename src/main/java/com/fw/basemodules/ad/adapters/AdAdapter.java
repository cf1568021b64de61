package com.fw.basemodules.ad.adapters;

import android.view.ViewGroup;

import com.fw.basemodules.config.ad.AdLoadInfo;

/**
 * Base class for ad adapters. An ad adapter shows a loaded ad, which can be
 * a banner, an interstitial or a native ad.
 * <p>
 * See {@link AdCandidate} for ranking the loaded adapters.
 *
 */
public abstract class AdAdapter {
    
    /** Reference to the listener that the clients can set. */
    public AdListener2 listener;
    
    /** The name of the network. */
    public String networkName;
    
    /** The ad type, 1 = interstitial, 2 = native, 3 = banner. */
    public int adType;
    
    /** The ad load config. */
    public AdLoadInfo config;

    /**
     * Listener notified by the ad adapter.
     */
    public interface AdListener2 {
        
        /**
         * Invoked when the ad has finished.
         */
        void onAdFinished(AdAdapter adapter);
    }
    
    /**
     * Set the listener to receive ad callback.
     */
    public abstract void setListener(AdListener2 listener);
    
    /**
     * Invoke the AdAdapter object to show the ad.
     * @param container The parent layout of the ad.
     * @return true if shown, false otherwise.
     */
    public abstract boolean show(ViewGroup container);
    
}
