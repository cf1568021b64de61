/*
 * Sets the grid's locked flag for the span of the animation and calls updateEnabled after each
 * change so the grid's enabled state follows the lock.
 */
package com.fw.si.applock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drop animation: the grid is locked while the image glides to its slot, then the drag is reset.
 */
public final class ShowAnimListener extends AnimatorListenerAdapter {
    final ItemHolderBase gridView;

    public ShowAnimListener(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        gridView.locked = true;
        gridView.updateEnabled();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        gridView.locked = false;
        gridView.updateEnabled();
        // The drag state is reset only after unlocking, once the image has reached its slot.
        gridView.resetDragState();
    }
}
