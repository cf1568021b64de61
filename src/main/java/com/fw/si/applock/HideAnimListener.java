/*
 * Attached to the reorder animator. At start and at end it flips the grid's dragDisabled flag and
 * calls updateEnabled, so the grid recomputes its enabled state.
 */
package com.fw.si.applock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Reorder animation: dragging is off while the neighbours slide to their new slots.
 */
public final class HideAnimListener extends AnimatorListenerAdapter {
    final ItemHolderBase gridView;

    public HideAnimListener(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        gridView.dragDisabled = true;
        gridView.updateEnabled();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, because Animator calls onAnimationEnd after onAnimationCancel,
        // so dragging comes back in either case.
        gridView.dragDisabled = false;
        gridView.updateEnabled();
    }
}
