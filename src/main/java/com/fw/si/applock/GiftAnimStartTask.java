/*
 * Runnable that calls bounceCloseButton on the favorites grid child at a given position, passing
 * 1000 when animate is true and 0 otherwise.
 */
package com.fw.si.applock;

import android.view.View;

import com.fw.si.ju.Swmnv;

public final class GiftAnimStartTask implements Runnable {
    final Swmnv menuView;
    final int position;
    final Boolean animate;

    public GiftAnimStartTask(Swmnv slideMenuView, int i, Boolean bool) {
        this.menuView = slideMenuView;
        this.position = i;
        this.animate = bool;
    }

    @Override
    public final void run() {
        if (Logger.enabled) {
            Logger.debug("Swmnv", "start gift anim");
        }
        View childAt = this.menuView.favoriteGridView.getChildAt(this.position);
        // If no child view exists at that position, for example before layout, the task does
        // nothing.
        if (childAt == null) {
            return;
        }
        if (this.animate.booleanValue()) {
            this.menuView.bounceCloseButton(childAt, 1000L);
        } else {
            this.menuView.bounceCloseButton(childAt, 0L);
        }
    }
}
