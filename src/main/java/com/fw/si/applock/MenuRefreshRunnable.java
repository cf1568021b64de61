/*
 * Runnable that, when run, asks the SwipeManager singleton to hide the swipe menu.
 */
package com.fw.si.applock;

import com.fw.si.ju.Swmnv;

public final class MenuRefreshRunnable implements Runnable {
    final Swmnv menuView;

    public MenuRefreshRunnable(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void run() {
        SwipeManager.getInstance().hideSwipeMenu();
    }
}
