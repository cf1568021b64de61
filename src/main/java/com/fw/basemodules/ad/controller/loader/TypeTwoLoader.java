/*
 * Loader for type-2 items. startLoading creates a TypeTwoAdAdapter, sets this loader as its
 * callback so its events pass through BaseAdLoader, and then starts it; stopLoading does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.TypeTwoAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeTwoLoader extends BaseAdLoader {

    private TypeTwoAdAdapter adapter;

    public TypeTwoLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller == null) return;
        adapter = new TypeTwoAdAdapter(controller.context, width, height, ad, controller);
        adapter.setCallback(this);
        adapter.start();
    }

    @Override
    public final void stopLoading() {

    }
}
