/*
 * Posts an OpenSearchTask to SwipeManager's handler rather than running it in the click;
 * subclasses call this and then close the menu.
 */
package com.fw.si.applock;

import android.view.View;

/**
 * Opens the lite browser's search (OpenSearchTask).
 */
public class OpenBrowserClickListener implements View.OnClickListener {
    final SwipeWindowManager window;

    public OpenBrowserClickListener(SwipeWindowManager window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        SwipeManager manager = SwipeManager.getInstance();
        // Posting runs the task later on the handler's thread, after onClick returns.
        manager.handler.post(new OpenSearchTask(manager));
    }
}
