/*
 * Maps each 1-based TriggerArea constant to a case number from 1 to 6, which SwipeTriggerView
 * switches on: LEFT 1, BOTTOM 2, TOP_LEFT 3, RIGHT 4, BOTTOM_RIGHT 5, TOP_RIGHT 6.
 */
package com.fw.si.applock;

final class TriggerAreaMapping {
    static final int[] cases = new int[TriggerArea.values().length];

    static {
        // A constant that cannot be resolved is skipped, and its slot stays 0, which every switch
        // sends to default.
        try {
            cases[TriggerArea.LEFT - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerArea.BOTTOM - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerArea.TOP_LEFT - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerArea.RIGHT - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerArea.BOTTOM_RIGHT - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[TriggerArea.TOP_RIGHT - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
