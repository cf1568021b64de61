/*
 * A one-method sink for analytics events, each given as a category, action and label.
 */
package com.fw.basemodules.analytics;

public interface Tracker {
    void track(String category, String action, String label);
}
