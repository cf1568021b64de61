/*
 * Loader for type-1 items. startLoading creates a TypeOneAdAdapter, sets this loader as its
 * callback so ready, failed, shown and closed events pass through BaseAdLoader, and then starts
 * it; stopLoading does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.TypeOneAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeOneLoader extends BaseAdLoader {

    private TypeOneAdAdapter adapter;

    public TypeOneLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller == null) return;
        adapter = new TypeOneAdAdapter(controller.context, width, height, ad, controller);
        adapter.setCallback(this);
        adapter.start();
    }

    @Override
    public final void stopLoading() {

    }
}
