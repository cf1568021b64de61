/*
 * Of the AdRequestCallback methods, only onAdLoaded acts; the rest are empty. The container and
 * close button become visible only when show reports success.
 */
package com.fw.si.applock;

import android.view.View;

import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;

/**
 * Ad of the open menu: a loaded ad is shown in the menu's ad container with its close button.
 */
public final class AdLoadListener implements AdRequestCallback {
    final SwipeWindowManager window;

    public AdLoadListener(SwipeWindowManager window) {
        this.window = window;
    }

    @Override
    public final void onEvent(int event, String key, String param) {
    }

    @Override
    public final void onAdReady(AdResult result) {
    }

    @Override
    public final void onAdLoaded(AdAdapter adapter) {
        // Checking opened and adLoader covers an ad that arrives after the menu has closed or
        // after the close button has destroyed the loader.
        if (window.opened && window.adLoader != null
                && window.adLoader.show(window.adContainer, null, null)) {
            window.adContainer.setVisibility(View.VISIBLE);
            window.adClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void show() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void destroy() {
    }
}
