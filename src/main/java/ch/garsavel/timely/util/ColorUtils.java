/*
 * Static helpers on packed ARGB ints: blendColors mixes two colors per channel, and lighten raises
 * HSV value in one static buffer shared by all calls.
 */
package ch.garsavel.timely.util;

import android.graphics.Color;
import android.graphics.Paint;

public final class ColorUtils {
    private static Paint paint;
    private static float[] hsvBuffer;
    private static ColorConverter labConverter;

    static {
        ColorUtils.paint = new Paint();
        ColorUtils.hsvBuffer = new float[3];
        ColorUtils.labConverter = new ColorConverter();
    }

    public static int blendColors(int color1, int color2, float ratio) {
        float mutePoint = 0.0f;
        // Clamps ratio to 0..1; it weights color1, so 1 returns color1 and 0 returns color2.
        if (ratio > 1.0f) {
            ratio = 1.0f;
        } else if (ratio < mutePoint) {
            ratio = 0.0f;
        }
        // Masking with 255 also drops the sign bits of alpha, and the mixes truncate, so
        // 0xFFFF0000 and 0xFF0000FF at 0.25 give red 63 and blue 191.
        int a = ((int) (((color1 >> 24) & 255) * ratio + ((color2 >> 24) & 255) * (1.0f - ratio))) << 24;
        int r = ((int) (((color1 >> 16) & 255) * ratio + ((color2 >> 16) & 255) * (1.0f - ratio))) << 16;
        int g = ((int) ((1.0f - ratio) * ((color2 >> 8) & 255) + ((float) ((color1 >> 8) & 255)) * ratio)) << 8;
        return ((int) ((1.0f - ratio) * ((float) (color2 & 255)) + ((float) (color1 & 255)) * ratio)) | ((a | r) | g);
    }

    public static int lighten(int color) {
        Color.colorToHSV(color, ColorUtils.hsvBuffer);
        ColorUtils.hsvBuffer[0] += 0.0f;
        ColorUtils.hsvBuffer[0] %= 360.0f;
        // HSVToColor pins a value above 1, so colors already near full value end at 1.
        ColorUtils.hsvBuffer[2] = (float) (ColorUtils.hsvBuffer[2] + 0.25);
        return Color.HSVToColor(ColorUtils.hsvBuffer);
    }
}
