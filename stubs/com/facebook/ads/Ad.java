// Stand-in for Facebook Audience Network: an ad object (no network).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
