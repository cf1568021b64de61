/*
 * Keeps the window manager it was built for; it adds no behaviour of its own.
 */
package com.fw.si.applock;

/**
 * Key listener of the menu root layout.
 */
public final class MenuKeyListener implements LayoutCallback2 {
    final SwipeWindowManager window;

    public MenuKeyListener(SwipeWindowManager window) {
        this.window = window;
    }
}
