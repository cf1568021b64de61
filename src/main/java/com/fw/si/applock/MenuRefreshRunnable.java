package com.fw.si.applock;

import com.fw.si.ui.SlideMenuView;

public final class MenuRefreshRunnable implements Runnable {
    final SlideMenuView menuView;

    public MenuRefreshRunnable(SlideMenuView slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void run() {
        // Only hides the swipe menu; the held view is not used.
        SwipeManager.getInstance().hideSwipeMenu();
    }
}
