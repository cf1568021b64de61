/*
 * Runnable that removes the swipe window's trigger view when a handler runs it.
 */
package com.fw.si.applock;

final class HideSwipeTask implements Runnable {
    final SwipeManager manager;

    HideSwipeTask(SwipeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.swipeWindow.removeTriggerView();
    }
}
