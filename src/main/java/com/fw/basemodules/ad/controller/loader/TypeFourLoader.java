/*
 * Loader for type-4 items, which are served by TypeFiveAdAdapter. startLoading builds it with the
 * controller's context and size, registers this loader as its callback so its events reach
 * BaseAdLoader's handlers, and starts it; stopLoading does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.TypeFiveAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeFourLoader extends BaseAdLoader {

    private TypeFiveAdAdapter adapter;

    public TypeFourLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller != null) {
            adapter = new TypeFiveAdAdapter(controller.context, width, height, ad, controller);
            adapter.setCallback(this);
            adapter.start();
        }
    }

    @Override
    public final void stopLoading() {

    }
}
