/*
 * Starts the search through the parent's posted task, then closes the menu through SwipeManager.
 */
package com.fw.si.applock;

import android.view.View;

/**
 * Search bar of the menu: opens the browser search and closes the menu.
 */
public final class SearchLogoClickListener extends OpenBrowserClickListener {

    public SearchLogoClickListener(SwipeWindowManager window) {
        super(window);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        SwipeManager.getInstance().hideSwipeMenu();
    }
}
