/*
 * Single callback carrying two flags: inside the region, and still dragging.
 */
package com.fw.si.applock;

/**
 * Told when a dragged item enters or leaves the remove region.
 */
public interface StateListener {
    void onStateChanged(boolean inRegion, boolean dragging);
}
