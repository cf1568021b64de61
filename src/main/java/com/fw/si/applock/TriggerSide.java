package com.fw.si.applock;

/**
 * Side of the screen that a swipe starts from; the values start at 1 (TriggerSideMapping indexes
 * them minus one).
 */
public final class TriggerSide {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int DEFAULT = LEFT;

    public static int[] values() {
        return new int[]{LEFT, RIGHT};
    }
}
