/*
 * Integer codes for the tone curve modes, with NONE as 0 and the three curve modes numbered 1 to
 * 3.
 */
package ch.garsavel.timely.scheme;

/**
 * Tone curve modes of a ColorRole: NONE is linear contrast, the others log curves.
 */
public final class ToneCurve {
    public static final int NONE = 0;
    public static final int CURVE_B = 1;
    public static final int CURVE_C = 2;
    public static final int CURVE_D = 3;
}
