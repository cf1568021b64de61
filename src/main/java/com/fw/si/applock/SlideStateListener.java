/*
 * Maps two flags onto the Swmnv. When both are true, the favorites grid handles a delete.
 * dragEnabled follows the second flag. touchEnabled is true only when the first flag is true and
 * the second is false.
 */
package com.fw.si.applock;

import com.fw.si.ju.Swmnv;

public final class SlideStateListener implements StateListener {
    final Swmnv menuView;

    public SlideStateListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onStateChanged(boolean z, boolean z2) {
        boolean z3 = false;
        if (z && z2) {
            this.menuView.favoriteGridView.handleDelete();
        }
        if (this.menuView.dragEnabled != z2) {
            this.menuView.dragEnabled = z2;
        }
        if (z && !z2) {
            z3 = true;
        }
        if (this.menuView.touchEnabled != z3) {
            this.menuView.touchEnabled = z3;
        }
    }
}
