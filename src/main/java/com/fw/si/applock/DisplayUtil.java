/*
 * Sizes come from the current display metrics, so width and height follow the orientation in
 * effect when they are read.
 */
package com.fw.si.applock;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversions for the swipe windows.
 */
public final class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Math.round rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, which rounds to
        // 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the same result as dpToPx.
     */
    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Distance between two points, in pixels. */
    public static int distance(int x1, int y1, int x2, int y2) {
        // Each product is computed in double, so large deltas do not overflow int. The result is
        // truncated: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
        return (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
    }
}
