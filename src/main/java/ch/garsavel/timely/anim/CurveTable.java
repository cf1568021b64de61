/*
 * Maps a curve id and an index to a scaled float taken from a fixed 12 by 12 integer table.
 */
package ch.garsavel.timely.anim;

public final class CurveTable {
    private static final int[][] table = {
        { 16, -91, -20, 10, 0, -5, 29, 20, 22, 11, 12, 24 },
        { 0, -70, -35, 0, -20, -10, -10, 0, 10, -5, -20, 0 },
        { 0, -80, -30, 12, -100, -40, -10, -5, 5, 0, 0, 30 },
        { 30, -46, -20, 33, 8, -5, 14, 0, 42, 10, 24, 38 },
        { -20, -85, -46, -5, -29, -22, -15, -45, 0, -50, -27, 23 },
        { 40, -25, -20, 33, 7, -5, 25, 5, 35, 10, 12, 36 },
        { 15, -110, -40, 10, 5, -8, 5, -25, 10, -34, 5, 29 },
        { -25, -60, -40, -19, -162, -50, -70, 18, -17, -35, -84, -127 },
        { 19, -70, -10, 20, 9, 2, 18, -13, 20, 0, 10, 32 },
        { 14, -80, -10, 13, -40, -30, -20, -21, 11, 10, 0, -25 },
        { 13, -126, -30, 0, -32, -10, 18, 8, 13, -7, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };

    /**
     * Divides in float, so small entries are not truncated: an entry of 35 with scale 2 gives 35 /
     * 700 * 2 = 0.1. Both arguments must be 0 to 11 or indexing throws, and row 11 gives 0 for any
     * scale.
     */
    public static float scaledValue(int curveId, int index, float scale) {
        return table[curveId][index] / 700.0f * scale;
    }
}
