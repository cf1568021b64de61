package ch.garsavel.timely.scheme;

/** The result of sampling a color.
 */
public final class ColorResult {
    /** ARGB as 0xAARRGGBB with 8-bit precision. */
    public int argb;
}
