/*
 * Builds a three-entry color table by sampling a ColorSource at evenly spaced positions from 0 to
 * 2000.
 */
package ch.garsavel.timely.scheme;

public final class ColorRamp {
  public final int[] values;
  public final int minValue;
  public final int maxValue;
  public final int precision;

  private ColorRamp(int[] values) {
    this.values = values;
    this.minValue = 0;
    this.maxValue = 2000;
    this.precision = 2;
  }

  public static ColorRamp fromSource(ColorSource source) {
    int count = 3;
    float from = 0.0f;
    float to = 2000.0f;
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      // The step is (2000 - 0) / 2 = 1000, so the positions are 0, 1000 and 2000.
      int colorIndex = (int) (from + ((to - from) / (count - 1) * i));
      ColorResult color = source.sampleAt(colorIndex);
      values[i] = color.argb;
    }
    return new ColorRamp(values);
  }
}
