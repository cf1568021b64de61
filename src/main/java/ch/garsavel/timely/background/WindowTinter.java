/*
 * Holds a Window with status and navigation bar colors, both black by default, and start and end
 * offsets starting at zero.
 */
package ch.garsavel.timely.background;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public final class WindowTinter {
    final Window window;
    float startOffset = 0.0f;
    float endOffset = 0.0f;
    int statusBarColor = Color.BLACK;
    int navigationBarColor = Color.BLACK;

    public WindowTinter(Window window) {
        this.window = window;
    }

    static void setBarColor(Window window, boolean statusBar, int color) {
        // Bar colors can only be set from API level 21; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            if (statusBar) {
                window.setStatusBarColor(color);
            } else {
                window.setNavigationBarColor(color);
            }
        }
    }
}
