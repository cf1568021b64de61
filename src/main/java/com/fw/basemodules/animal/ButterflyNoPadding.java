/*
 * Entry points that open the large-card dialog activity. The ad, if any, goes through the static
 * preloadedAd inherited from SwallowLargeCard, and everything else travels as intent extras. The
 * shorter overloads fill in eggs false and style 0, and click true when it is not given.
 */
package com.fw.basemodules.animal;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.NativeAd;

/**
 * The ad dialog other screens open: the large ad card, showing the given ad or the one the
 * key loads.
 */
public class ButterflyNoPadding extends SwallowLargeCard {

    public static void show(Context context, NativeAd ad, String key, int type, int viewId, int position,
            boolean eggs, boolean click, int style) {
        // preloadedAd is a static shared by every call, so a second call before the screen opens
        // overwrites the first ad.
        preloadedAd = ad;
        Intent intent = new Intent(context, ButterflyNoPadding.class);
        // The new-task flag lets callers pass an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key", key);
        intent.putExtra("type", type);
        intent.putExtra("view_id", viewId);
        intent.putExtra("position", position);
        intent.putExtra("click", click);
        intent.putExtra("eggs", eggs);
        intent.putExtra("style", style);
        context.startActivity(intent);
    }

    public static void show(Context context, NativeAd ad, String key, int type, int viewId, int position,
            boolean click) {
        show(context, ad, key, type, viewId, position, false, click, 0);
    }

    public static void show(Context context, NativeAd ad, String key, int type, int viewId, int position) {
        show(context, ad, key, type, viewId, position, false, true, 0);
    }

    public static void start(Context context, NativeAd ad, String key, int type, int viewId, int position) {
        show(context, ad, key, type, viewId, position);
    }
}
