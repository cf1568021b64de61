/*
 * Loader for item types that no concrete loader handles: starting it loads nothing and immediately
 * asks the controller for the next ad, and stopping it does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.response.AdItem;

public final class FallbackLoader extends BaseAdLoader {


    public FallbackLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller == null) return;
        controller.loadNextAd();
    }

    @Override
    public final void stopLoading() {

    }
}
