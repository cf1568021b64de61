/*
 * Turns a page-change request into a rotation on the Swmnv. It picks mode 10, 11 or 12 by
 * comparing the current page with the requested one, maps the mode to 90, -90 or 0, and starts
 * animateRotation from 0 to that angle. Requests are ignored while touch is locked.
 */
package com.fw.si.applock;

import com.fw.si.ju.Swmnv;

public final class SlideChangeListener implements PositionCallback {
    final Swmnv menuView;

    public SlideChangeListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onPosition(int i, int i2) {
        int i3 = 90;
        if (!this.menuView.touchLocked) {
            // previous wraps around: with 3 pages, the previous of 0 is 2. Any target that is
            // neither the same page nor the previous one counts as next.
            int previous = i + -1 < 0 ? this.menuView.gridViews.length - 1 : i - 1;
            // 12: stay on the page, 10: rotate to the previous page, 11: rotate to the next page
            this.menuView.rotationMode = i == i2 ? 12 : previous == i2 ? 10 : 11;
            switch (this.menuView.rotationMode) {
                case 10:
                    i3 = 90;
                    break;
                case 11:
                    i3 = -90;
                    break;
                case 12:
                    i3 = 0;
                    break;
            }
            this.menuView.animateRotation(0.0f, i3, this.menuView.rotationMode, 270L);
        }
    }

    @Override
    public final boolean isReady() {
        return !this.menuView.touchLocked;
    }
}
