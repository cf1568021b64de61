/*
 * Holds the grid it was built for; run only invalidates that grid, which asks for a redraw on the
 * next frame.
 */
package com.fw.si.applock;

/**
 * Posted on each layout during a long press: redraws the grid once the new layout is in place.
 */
public final class CountCheckTask implements Runnable {
    final ItemHolderBase gridView;

    public CountCheckTask(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void run() {
        gridView.invalidate();
    }
}
