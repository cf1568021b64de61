/*
 * Plain mutable bundle of theme drawing values: origin, scale, alpha, color filter, size and
 * timestamp.
 */
package ch.garsavel.timely.background;

import android.graphics.LightingColorFilter;
import android.graphics.PointF;

public final class ThemeState {
    boolean enabled;
    PointF origin;
    float scale;
    int alpha;
    LightingColorFilter colorFilter;
    int width;
    int height;
    long timestamp;
}
