/*
 * Chooses, builds and starts the adapter for one ad ration, and gives each concrete adapter its
 * shared state. createAdapter asks selectAdapter, which maps the ration's numeric type to an
 * adapter class once it has checked that a class from that network's SDK can be loaded.
 * instantiateAdapter then builds the adapter by reflection through its (AdViewLayout, AdRation)
 * constructor. A failure at any step yields null, which createAdapter turns into an exception. A
 * usable adapter has startAd called on it before it is returned.
 */
package com.beldavia.adnetwork.aggregationads.adapters;

import com.beldavia.adnetwork.aggregationads.AdRation;
import com.beldavia.adnetwork.aggregationads.AdViewLayout;
import com.beldavia.adnetwork.utils.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public abstract class AdWhirlAdapter {
    /**
     * Held weakly so a pending ad request does not keep the layout alive; subclasses must re-read
     * it and handle null every time.
     */
    protected final WeakReference layoutRef;
    protected AdRation adConfig;

    public AdWhirlAdapter(AdViewLayout adViewLayout, AdRation adConfig) {
        super();
        this.layoutRef = new WeakReference(adViewLayout);
        this.adConfig = adConfig;
    }

    /**
     * Any exception, including a NumberFormatException from a non-numeric ration type, reaches the
     * caller unchanged even though none is declared.
     */
    public static AdWhirlAdapter createAdapter(AdViewLayout adViewLayout, AdRation adRation) {
        try {
            AdWhirlAdapter adapter = selectAdapter(adViewLayout, adRation);
            if (adapter == null) {
                String errmsg = "Invalid adapter";
                throw new Exception(errmsg);
            } else {
                adapter.startAd();
                return adapter;
            }
        } catch (Exception e) {
            // The checked exception is passed on to the caller without being declared
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Reflection failures are printed and swallowed, leaving null, and the class name is logged
     * whether or not construction worked.
     */
    private static AdWhirlAdapter instantiateAdapter(String adapterClassName, AdViewLayout adViewLayout, AdRation adRation) {
        AdWhirlAdapter adapter = null;
        try {
            Class adapterClass = Class.forName(adapterClassName);
            Constructor constructor = adapterClass.getConstructor(new Class[]{AdViewLayout.class, AdRation.class});
            adapter = (AdWhirlAdapter) constructor.newInstance(new Object[]{adViewLayout, adRation});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log("AdWhirlAdapter", "Current Adapter: " + adapterClassName);
        return adapter;
    }

    private static AdWhirlAdapter selectAdapter(AdViewLayout adViewLayout, AdRation adRation) {
        AdWhirlAdapter adapter = null;
        try {
            int rationType = Integer.parseInt(adRation.type);
            switch (rationType) {
                case 3:
                    // Loading a class from the network's SDK first acts as a presence check: if it
                    // is absent, ClassNotFoundException sends control to the null fallback before
                    // the adapter is built.
                    Class.forName("com.google.android.gms.ads.g");
                    adapter = instantiateAdapter("com.beldavia.adnetwork.aggregationads.adapters.GoogleAdMobAdsAdapter", adViewLayout, adRation);
                    break;
                case 8:
                    Class.forName("com.beldavia.adnetwork.adview.OMAdView");
                    adapter = instantiateAdapter("com.beldavia.adnetwork.aggregationads.adapters.BeldaViaAdAdapter", adViewLayout, adRation);
                    break;
                case 9:
                    Class.forName("com.facebook.ads.AdView");
                    adapter = instantiateAdapter("com.beldavia.adnetwork.aggregationads.adapters.FacebookAdapter", adViewLayout, adRation);
                    break;
                default:
                    adapter = noAdapter(adViewLayout, adRation);
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            adapter = noAdapter(adViewLayout, adRation);
        } catch (VerifyError err) {
            err.printStackTrace();
            adapter = noAdapter(adViewLayout, adRation);
        }
        return adapter;
    }

    private static AdWhirlAdapter noAdapter(AdViewLayout adViewLayout, AdRation adRation) {
        return null;
    }

    public abstract void startAd();

    public void stopAd() {
    }

    /**
     * Because the cast to T is erased, the checked exception leaves unchanged; the
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
