/*
 * Base for the per-type loaders. createLoader maps an AdItem's type to a concrete loader, and each
 * loader builds an adapter and registers itself as that adapter's AdapterCallback. These callbacks
 * turn adapter events into controller actions: ready and failed outcomes are posted to the
 * controller's main handler as ResultNotifier runs, and a failure also advances the waterfall
 * through loadNextAd. Shown and closed events go straight to the controller's listener on the
 * calling thread.
 */
package com.fw.basemodules.ad.controller.loader;

import com.fw.basemodules.ad.controller.AdController;
import com.fw.basemodules.ad.controller.adapter.AdAdapter;
import com.fw.basemodules.ad.controller.adapter.AdapterCallback;
import com.fw.basemodules.ad.controller.adapter.TypeFiveAdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeOneAdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeThreeAdAdapter;
import com.fw.basemodules.ad.controller.adapter.TypeTwoAdAdapter;
import com.fw.basemodules.ad.controller.adapter.WebAdAdapter;
import com.fw.basemodules.ad.stats.AdLogger;
import com.fw.basemodules.ad.response.AdItem;

import org.json.JSONObject;

public abstract class BaseAdLoader implements AdapterCallback {

    protected final AdController controller;

    protected AdItem ad;

    protected int width;
    protected int height;

    public BaseAdLoader(AdController controller, int width, int height, AdItem ad) {

        this.controller = controller;

        this.ad = ad;

        this.width = width;
        this.height = height;
    }

    /**
     * Types 1 to 6 map to loaders whose adapters do not follow the type numbers: type 4 uses
     * TypeFiveAdAdapter, type 5 uses WebAdAdapter and type 6 uses TypeFourAdAdapter. Any other
     * type, or a VerifyError raised while a loader class is being constructed, gives a
     * FallbackLoader. A null ad throws here, and AdAdapterTask's catch absorbs it.
     */
    public static BaseAdLoader createLoader(AdController controller, int width, int height, AdItem ad, boolean preload) {

        BaseAdLoader loader = null;

        try {
            switch (ad.type) {
                case 1:
                    loader = new TypeOneLoader(controller, width, height, ad);
                    break;
                case 2:
                    loader = new TypeTwoLoader(controller, width, height, ad);
                    break;
                case 3:
                    loader = new TypeThreeLoader(controller, width, height, ad, preload);
                    break;
                case 4:
                    loader = new TypeFourLoader(controller, width, height, ad);
                    break;
                case 5:
                    loader = new TypeFiveLoader(controller, width, height, ad);
                    break;
                case 6:
                    loader = new TypeSixLoader(controller, width, height, ad);
                    break;
                default:
                    loader = createFallbackLoader(controller, width, height, ad);
                    break;
            }
        } catch (VerifyError err) {
            loader = createFallbackLoader(controller, width, height, ad);
        }

        return loader;
    }

    private static BaseAdLoader createFallbackLoader(AdController controller, int width, int height, AdItem ad) {
        return new FallbackLoader(controller, width, height, ad);
    }

    public abstract void startLoading();

    public abstract void stopLoading();

    @Override
    public final void onAdReady(AdAdapter adapter) {

        if (controller == null) return;

        controller.mainHandler.post(new AdController.ResultNotifier(controller, adapter, 1, -1, null));

    }

    @Override
    public final void onAdFailed(AdAdapter adapter, int errorCode, JSONObject extras) {

        if (controller == null) return;

        if (controller.destroyed) {
            if (adapter instanceof TypeOneAdAdapter) {
                AdLogger.logEvent(adapter.context, adapter.unitId, adapter.item.text, controller
                        .displayMode, controller.requestCount, 1);
            } else if (adapter instanceof TypeTwoAdAdapter) {
                AdLogger.logEvent(adapter.context, adapter.unitId, adapter.item.text, controller
                        .displayMode, controller.requestCount, 2);
            } else if (adapter instanceof TypeFiveAdAdapter) {
                AdLogger.logEvent(adapter.context, adapter.unitId, adapter.item.text, controller
                        .displayMode, controller.requestCount, 4);
            } else if (adapter instanceof WebAdAdapter) {
                if (((WebAdAdapter) adapter).webView != null) {
                    ((WebAdAdapter) adapter).webView.destroy();
                }
                AdLogger.logEvent(adapter.context, adapter.unitId, adapter.item.text, controller
                        .displayMode, controller.requestCount, 5);
            } else if (adapter instanceof TypeThreeAdAdapter) {
                AdLogger.logEvent(adapter.context, adapter.unitId, adapter.item.text, controller
                        .displayMode, controller.requestCount, 3);
            }

        }

        boolean status = controller.loadNextAd();
        if (status) {
            controller.mainHandler.post(new AdController.ResultNotifier(controller, adapter, 2, errorCode, extras));
        } else {
            controller.mainHandler.post(new AdController.ResultNotifier(controller, adapter, 3, errorCode, extras));
        }
    }

    @Override
    public final void onAdShown(AdAdapter adapter) {
        if (controller == null) return;
        AdController controller = this.controller;
        if (controller.listener != null)
            controller.listener.onAdShown(adapter);
    }

    @Override
    public final void onAdClosed(AdAdapter adapter) {
        if (controller == null) return;
        AdController controller = this.controller;
        if (controller.listener != null)
            controller.listener.onAdClosed(adapter);
    }

}
