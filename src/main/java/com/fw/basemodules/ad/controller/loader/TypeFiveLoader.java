/*
 * Loader for type-5 items. startLoading builds a WebAdAdapter with the controller's context and
 * this loader's size, registers this loader as its callback and starts it. stopLoading destroys
 * the adapter's WebView if one exists and does nothing before startLoading has run.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.WebAdAdapter;
import com.fw.basemodules.ad.response.AdItem;

public final class TypeFiveLoader extends BaseAdLoader {

    private WebAdAdapter adapter;

    public TypeFiveLoader(AdController controller, int width, int height, AdItem ad) {
        super(controller, width, height, ad);
    }

    @Override
    public final void startLoading() {
        if (controller != null) {
            adapter = new WebAdAdapter(controller.context, width, height, ad, controller);
            adapter.setCallback(this);
            adapter.start();
        }
    }

    @Override
    public final void stopLoading() {

        if (adapter != null) {
            if (adapter.webView != null) {
                adapter.webView.destroy();
            }
        }
    }
}
