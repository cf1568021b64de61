package com.fw.si.applock;

/**
 * Screen area of the trigger view; the values start at 1 (TriggerAreaMapping indexes them minus
 * one).
 */
public final class TriggerArea {
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int TOP_LEFT = 3;
    public static final int RIGHT = 4;
    public static final int BOTTOM_RIGHT = 5;
    public static final int TOP_RIGHT = 6;

    public static int[] values() {
        return new int[]{LEFT, BOTTOM, TOP_LEFT, RIGHT, BOTTOM_RIGHT, TOP_RIGHT};
    }
}
