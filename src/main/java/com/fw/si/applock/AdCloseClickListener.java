/*
 * Acts on the SwipeWindowManager it was built with; it hides both the container and the close
 * button.
 */
package com.fw.si.applock;

import android.view.View;

/**
 * Close button of the menu's ad: hides the ad and drops its loader.
 */
public final class AdCloseClickListener implements View.OnClickListener {
    final SwipeWindowManager window;

    public AdCloseClickListener(SwipeWindowManager window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        window.adContainer.setVisibility(View.GONE);
        window.adClose.setVisibility(View.GONE);
        if (window.adLoader != null) {
            // Destroying and nulling the loader means a later onAdLoaded sees null and shows
            // nothing, and a second click skips the destroy.
            window.adLoader.destroy();
            window.adLoader = null;
        }
    }
}
