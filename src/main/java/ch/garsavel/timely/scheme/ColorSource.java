package ch.garsavel.timely.scheme;

/**
 * Source of colors sampled at a position along a ramp.
 */
public interface ColorSource {
  /**
   * ColorRamp calls this with positions 0, 1000 and 2000.
   */
  ColorResult sampleAt(int thrustDegrees);
}
