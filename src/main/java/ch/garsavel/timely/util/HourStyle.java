/*
 * Integer codes 0 to 3, one for each of the four hour ranges a time pattern can use.
 */
package ch.garsavel.timely.util;

/**
 * Hour ranges of a time pattern: H, k, K and h.
 */
public final class HourStyle {
    public static final int HOUR_0_23 = 0;
    public static final int HOUR_1_24 = 1;
    public static final int HOUR_0_11 = 2;
    public static final int HOUR_1_12 = 3;
}
