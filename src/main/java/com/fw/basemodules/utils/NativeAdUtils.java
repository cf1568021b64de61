/*
 * Reads two boolean results from the private field a of a Facebook NativeAd through reflection and
 * reports whether both are true.
 */
package com.fw.basemodules.utils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.internal.adapters.v;

import java.lang.reflect.Field;

public final class NativeAdUtils {

    private static boolean hasAdFlagE(NativeAd nativeAd) {
        // result starts false, so a null ad, a missing field or any exception all yield false;
        // errors are only printed.
        boolean result = false;
        if (nativeAd == null) {
            return false;
        }
        try {
            Field adProperty = NativeAd.class.getDeclaredField("a");
            adProperty.setAccessible(true);
            result = ((v) adProperty.get(nativeAd)).e();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean hasAdFlagD(NativeAd nativeAd) {
        // Same fallback as hasAdFlagE: any failure leaves result false.
        boolean result = false;

        if (nativeAd == null) {
            return false;
        }

        try {
            Field adProperty = NativeAd.class.getDeclaredField("a");
            adProperty.setAccessible(true);
            result = ((v) adProperty.get(nativeAd)).d();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isAdEligible(NativeAd nativeAd) {
        // && short-circuits, so the second reflective read is skipped when the first is false.
        return hasAdFlagD(nativeAd) && hasAdFlagE(nativeAd);
    }

}
