/*
 * Loader for type-3 items. startLoading creates a TypeThreeAdAdapter with the usePreload flag,
 * which createLoader fills from the controller's allowCache, registers this loader as its callback
 * and starts it; stopLoading does nothing.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.TypeThreeAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeThreeLoader extends BaseAdLoader {

    /**
     * The default of true is always overwritten by the constructor.
     */
    private boolean usePreload = true;

    private TypeThreeAdAdapter adapter;

    public TypeThreeLoader(AdController controller, int width, int height, AdItem ad, boolean usePreload) {
        super(controller, width, height, ad);
        this.usePreload = usePreload;
    }

    @Override
    public final void startLoading() {
        if (controller == null) return;
        adapter = new TypeThreeAdAdapter(controller.context, width, height, ad, usePreload, controller);
        adapter.setCallback(this);
        adapter.start();
    }

    @Override
    public final void stopLoading() {

    }
}
