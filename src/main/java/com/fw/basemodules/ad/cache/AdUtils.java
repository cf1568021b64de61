/*
 * Helpers for ad handling. findPrimaryOption picks the first type-1 item of a group, and AdCache
 * uses it to decide whether to build an ad while FacebookAd uses it for its unit id. getAdTarget
 * reads a Uri out of a NativeAd by reflection, through field "a" of NativeAd and then field "d" of
 * that object's class. It then turns the Uri's host into a target string.
 */
package com.fw.basemodules.ad.cache;

import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.response.AdItem;
import com.fw.basemodules.ad.response.AdResponse;

import java.lang.reflect.Field;

/** ad util methods */
public final class AdUtils {

    /** find the primary option for this slot */
    public static AdItem findPrimaryOption(AdResponse.AdGroup slot) {
        // A null slot, null or empty items, or no type-1 item all return null.
        if (slot != null && slot.items != null && slot.items.size() > 0) {
            for (AdItem item : slot.items) {
                if (item.type == 1) {
                    return item;
                }
            }
        }
        return null;
    }

    public static SharedPreferences prefs = null;

    /**
     * Example: host "store" returns the store_id query value, "open_link" returns the link value,
     * and any other host returns "unknown". Access errors and other failures, such as a null Uri
     * or a wrong cast, return "error".
     */
    public static String getAdTarget(NativeAd nativeAd) {
        try {
            Field nativeAdImplField = NativeAd.class.getDeclaredField("a");
            if (nativeAdImplField != null) {
                nativeAdImplField.setAccessible(true);
                Object nativeAdImpl = nativeAdImplField.get(nativeAd);
                Field adPataField = nativeAdImpl.getClass().getDeclaredField("d");
                if (adPataField != null) {
                    adPataField.setAccessible(true);
                    Uri uri = (Uri) adPataField.get(nativeAdImpl);
                    String host = uri.getHost();
                    if ("open_link".equalsIgnoreCase(host)) {
                        return uri.getQueryParameter("link");
                    }else if ("store".equalsIgnoreCase(host)) {
                        return uri.getQueryParameter("store_id");
                    }else {
                        return "unknown";
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            //no such field means a bad query for the facebook sdk and it should be fixed
            e.printStackTrace();
            // Turns the checked error into an unchecked exception that propagates to the caller,
            // such as FacebookAd.onLoggingImpression.
            throw new RuntimeException("Ad error, please fix it!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "error";
    }
}
