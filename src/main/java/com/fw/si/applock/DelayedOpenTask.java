/*
 * Posted with a delay after a tap on the trigger view; when it runs, it asks SwipeManager to show
 * the menu.
 */
package com.fw.si.applock;

final class DelayedOpenTask implements Runnable {
    final SwipeTriggerView owner;

    DelayedOpenTask(SwipeTriggerView swipeTriggerView) {
        this.owner = swipeTriggerView;
    }

    @Override
    public final void run() {
        SwipeManager.getInstance().postShow();
    }
}
