/*
 * Marks the view pressed on down and move, and clears it on every other action such as up or
 * cancel.
 */
package com.fw.si.applock;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the search bar pressed while touched; the click itself is left to the click listener.
 */
public final class SearchBarTouchListener implements View.OnTouchListener {
    final SwipeWindowManager window;

    public SearchBarTouchListener(SwipeWindowManager window) {
        this.window = window;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        v.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
