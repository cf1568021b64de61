/*
 * Every method here has an empty default body, so an implementation overrides only the events it
 * reacts to and ignores the rest without writing any code for them.
 */
package com.evtenia.traffic;

/**
 * What a lock-screen part hears from its BackgroundLayout. Each part overrides the calls it
 * needs; the others do nothing.
 */
public interface AdLifecycle {
    default void onResume() {
    }

    default void onPause() {
    }

    default void onScreenOn() {
    }

    default void onShow() {
    }

    default void setHidden(boolean hidden) {
    }

    default void onHide(boolean quickHide) {
    }

    default void onBatteryChanged() {
    }

    default void onChargingStateChanged() {
    }

    default void onDestroy() {
    }

    default void onRelease() {
    }
}
