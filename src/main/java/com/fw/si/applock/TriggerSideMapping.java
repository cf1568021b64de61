/*
 * Maps each 1-based TriggerSide constant to case 1 or 2 for switch statements. A constant that
 * cannot be resolved leaves its slot at 0.
 */
package com.fw.si.applock;

public final class TriggerSideMapping {
    public static final int[] cases = new int[TriggerSide.values().length];

    static {
        try {
            cases[TriggerSide.LEFT - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerSide.RIGHT - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
