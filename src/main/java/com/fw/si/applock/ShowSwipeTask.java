/*
 * Runnable that shows the swipe window's trigger view, never animated, because the only
 * constructor sets animate to false.
 */
package com.fw.si.applock;

final class ShowSwipeTask implements Runnable {
    final SwipeManager manager;
    final boolean animate;

    ShowSwipeTask(SwipeManager manager) {
        this.manager = manager;
        this.animate = false;
    }

    @Override
    public final void run() {
        manager.swipeWindow.showTriggerView(animate);
    }
}
