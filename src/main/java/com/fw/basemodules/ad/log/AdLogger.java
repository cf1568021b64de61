/*
 * Writes ad impressions, clicks and installs as info lines in the Android log under one tag, and
 * keeps the most recent click in static fields. The several impression and click overloads differ
 * only in which values they print and in which string they store as the click source. Only the
 * printed arguments reach the log.
 */
package com.fw.basemodules.ad.log;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.NativeAd;

/**
 * Records ad impressions and clicks (placement, slot, ad unit, call to action, target) in the log.
 */
public class AdLogger {

    /** The last ad click (source, placement, ad), for the screen it opens. */
    public static Object clickSource;
    public static Object clickPlacement;
    public static Object clickAd;

    /**
     * The protected constructor leaves only static calls or subclasses.
     */
    protected AdLogger() {
    }

    private static final String TAG = "AdLogger";

    /** An impression of a cached ad: placement, slot priority, network type, ad unit, CTA and target. */
    public static void log(Context context, int placementId, int priority, int type, String adUnitId, String callToAction, String target) {
        // Prints every argument except the context, in a fixed key=value order.
        Log.i(TAG, "impression placement=" + placementId + " slot=" + priority + " type=" + type
                + " unit=" + adUnitId + " cta=" + callToAction + " target=" + target);
    }

    /** An impression of an ad bound to a view. */
    public static void log(Context context, NativeAd nativeAd, String adUnitId, int placementId) {
        // Same as logImpression with a null source.
        logImpression(context, nativeAd, adUnitId, placementId, null);
    }

    public static void logAdShown(Context context, NativeAd nativeAd, String adUnitId, int placementId) {
        // Same as logImpression with a null source.
        logImpression(context, nativeAd, adUnitId, placementId, null);
    }

    public static void logImpression(Context context, NativeAd nativeAd, String adUnitId, int placementId, String source) {
        // The title comes from the native ad; it prints as null when there is none, as for
        // interstitial clicks and impressions.
        Log.i(TAG, "impression placement=" + placementId + " unit=" + adUnitId + " source=" + source
                + " title=" + (nativeAd != null ? nativeAd.getAdTitle() : null));
    }

    public static void logClick(Context context, NativeAd nativeAd, int placementId, int type, String adUnitId) {
        // Stores the ad unit as the click source and overwrites the previous click, so the last
        // call in the process wins.
        clickSource = adUnitId;
        clickPlacement = placementId;
        clickAd = nativeAd;
        Log.i(TAG, "click placement=" + placementId + " type=" + type + " unit=" + adUnitId
                + " title=" + (nativeAd != null ? nativeAd.getAdTitle() : null));
    }

    public static void logAdClick(Context context, NativeAd nativeAd, int placementId, int type, String adUnitId, String source) {
        // Unlike logClick, this stores the given source as the click source, not the ad unit.
        clickSource = source;
        clickPlacement = placementId;
        clickAd = nativeAd;
        Log.i(TAG, "click placement=" + placementId + " type=" + type + " unit=" + adUnitId + " source=" + source
                + " title=" + (nativeAd != null ? nativeAd.getAdTitle() : null));
    }

    /** An install of a package whose ad was clicked (times in seconds). */
    public static void logInstall(Context context, int placementId, int position, String adUnitId, String pkg,
                                  Long clickTime, Long installTime) {
        // The boxed times print as null when they are absent.
        Log.i(TAG, "install placement=" + placementId + " position=" + position + " unit=" + adUnitId
                + " pkg=" + pkg + " clicked=" + clickTime + " installed=" + installTime);
    }
}
