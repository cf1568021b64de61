/*
 * Callback pairing a from-to position report with a readiness query.
 */
package com.fw.si.applock;

/**
 * Told when a tab icon of the instruct view is picked.
 */
public interface PositionCallback {
    void onPosition(int from, int to);

    boolean isReady();
}
