/*
 * Loader for type-6 items, which are served by TypeFourAdAdapter. startLoading builds it with the
 * controller's context and size, registers this loader as its callback so its events reach
 * BaseAdLoader's handlers, and starts it; stopLoading does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.TypeFourAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeSixLoader extends BaseAdLoader {

    private TypeFourAdAdapter adapter;

    public TypeSixLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller != null) {
            adapter = new TypeFourAdAdapter(controller.context, width, height, ad, controller);
            adapter.setCallback(this);
            adapter.start();
        }
    }

    @Override
    public final void stopLoading() {

    }
}
