/*
 * Derives a display color for a role from a base color. It converts the color to xyY and pulls its
 * chromaticity toward the D65 white point by the role's chroma. Luminance Y then comes either from
 * a tone curve fed by the rgb argument or from linear contrast. Y is capped at 100, and a chroma
 * factor is bisected so the sRGB result stays within 255 per channel, with alpha fixed at 255.
 */
package ch.garsavel.timely.scheme;

import android.graphics.Color;

import ch.garsavel.timely.background.Rgb;
import ch.garsavel.timely.util.ColorConverter;

public final class ToneMapper {
  private final static ColorConverter converter = new ColorConverter();
  /**
   * Chromaticity of D65 white, the centre that all chroma scaling moves toward or away from.
   */
  private static double[] whitePoint = converter.toChromaticity(converter.whitePointD65);

  public static int adjustTone(Rgb rgb, int color, ColorRole colorRole) {
    ColorResult result = new ColorResult();
    double[] xyY = converter.toChromaticity(converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color)));
    // Scale chroma relative to the white point
    xyY[0] = whitePoint[0] + (xyY[0] - whitePoint[0]) * colorRole.chroma;
    xyY[1] = whitePoint[1] + (xyY[1] - whitePoint[1]) * colorRole.chroma;
    // With a tone curve, the brightness is derived from the brightest of the given colors.
    if (colorRole.mode != ToneCurve.NONE) {
      int r = rgb.red;
      int g = rgb.green;
      int b = rgb.blue;
      double maxA = luminance(r);
      maxA = Math.max(maxA, luminance(g));
      maxA = Math.max(maxA, luminance(b));
      // Y2 / 5 * 100 reduces to range / 5, so in the gamma-2.2 domain Y moves a fifth of the way
      // toward the brightest value: 2 and 7 give 3.
      double maxY = Math.pow(maxA, 1.0 / 2.2);
      double minY = Math.pow(xyY[2], 1.0 / 2.2);
      double range = maxY-minY;
      double Y2 = range / 100.0;
      double Y5 = Y2 / 5;
      double scaledRange = Y5 * 100.0;
      double scaledMinY = minY + scaledRange;
      xyY[2] = Math.pow(scaledMinY, 2.2);

      if (colorRole.mode == ToneCurve.CURVE_B) {
        // For Y 0 this gives 22.15 * ln(3.708) - 1.5, about 27.5.
        xyY[2] = (0.2215366892449476 * Math.log(180.557 * (xyY[2]+1.5)/100 +1)) * 100 - 1.5;
      } else if (colorRole.mode == ToneCurve.CURVE_C) {
        xyY[2] = (0.276628999017967 * Math.log(72.299 * (xyY[2]+1.5)/100 +1)) * 100 - 1.5;
      } else if (colorRole.mode == ToneCurve.CURVE_D) {
        xyY[2] = (0.4677268475210477 * Math.log(14.966 * (xyY[2]+1.5)/100 +1)) * 100 - 1.5;
      }
    } else {
      // Otherwise, just scale contrast linearly.
      xyY[2] = (xyY[2] + 5) * colorRole.contrast - 5;
    }


    // Negative Y passes through and ends as black, since toSrgb clamps negatives.
    xyY[2] = Math.min(xyY[2], 100);

    int[] rgbResults = new int[3];
    float prevExponent = 1.0f;
    boolean initialTest = true;
    double[] xyYnew = new double[] { xyY[0], xyY[1], xyY[2]};
    // Bisect the chroma factor so the color fits into the RGB range
    for (float delta = 0.5f; delta > 0.01f; delta = delta / 2) {
      xyYnew[0] = whitePoint[0] + (xyY[0] - whitePoint[0]) * prevExponent;
      xyYnew[1] = whitePoint[1] + (xyY[1] - whitePoint[1]) * prevExponent;
      double[] xyz = new double[3];
      // A zero y would divide by zero, so that case becomes black.
      if (xyYnew[1] == 0.0) {
        xyz[0] = 0.0;
        xyz[1] = 0.0;
        xyz[2] = 0.0;
      } else {
        xyz[0] = xyYnew[0] * xyYnew[2] / xyYnew[1];
        xyz[1] = xyYnew[2];
        xyz[2] = (1.0 - xyYnew[0] - xyYnew[1]) * xyYnew[2] / xyYnew[1];
      }
      rgbResults = new int[3];
      double x = xyz[0] / 100.0;
      double y = xyz[1] / 100.0;
      double z = xyz[2] / 100.0;
      double[][] matrix = converter.xyzToRgbMatrix;
      double linearR = matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z;
      double linearG = matrix[1][0] * x + matrix[1][1] * y + matrix[1][2] * z;
      double linearB = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z;
      rgbResults[0] = (int) Math.round(toSrgb(linearR) * 255.0);
      rgbResults[1] = (int) Math.round(toSrgb(linearG) * 255.0);
      rgbResults[2] = (int) Math.round(toSrgb(linearB) * 255.0);
      // Only values above 255 count, because toSrgb already clamps below at zero.
      boolean outOfGamut = rgbResults[0] > 255 || rgbResults[1] > 255 || rgbResults[2] > 255;
      if (!outOfGamut && initialTest) {
        break;
      }
      prevExponent = prevExponent + (outOfGamut ? -delta : delta);
      initialTest = false;
    }

    int alpha = 255;
    // Channels are capped again because the final pass may still exceed 255.
    result.argb = Color.argb(alpha, Math.min(rgbResults[0],255), Math.min(rgbResults[1],255), Math.min(rgbResults[2],255));
    return result.argb;
  }

  /** sRGB companding of a linear channel value, negative results clamped to 0. */
  private static double toSrgb(double linear) {
    double value;
    if (linear > 0.0031308) {
      // Linear 0.5 gives 1.055 * 0.5^(1/2.4) - 0.055, about 0.735.
      value = 1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055;
    } else {
      value = linear * 12.92;
    }
    if (value < 0.0) {
      value = 0.0;
    }
    return value;
  }

  private static double luminance(int color) {
    double xyz[] = converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color));
    return xyz[1];
  }
}
