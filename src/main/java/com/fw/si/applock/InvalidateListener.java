/*
 * Attached as an update listener, it invalidates the grid on every animation frame, so the grid
 * redraws with the animator's current value.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;

/**
 * Redraws the grid on each frame of the drop animation.
 */
public final class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    final ItemHolderBase gridView;

    public InvalidateListener(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        gridView.invalidate();
    }
}
