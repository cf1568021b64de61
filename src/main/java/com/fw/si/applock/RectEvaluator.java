/*
 * Interpolates each edge of a rectangle linearly by the fraction, returning a new Rect each frame
 * so neither input is changed.
 */
package com.fw.si.applock;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Moves the dragged image's bounds between two rectangles.
 */
public final class RectEvaluator implements TypeEvaluator<Rect> {
    final ItemHolderBase gridView;

    public RectEvaluator(ItemHolderBase gridView) {
        this.gridView = gridView;
    }

    @Override
    public final Rect evaluate(float fraction, Rect start, Rect end) {
        // Each step is cast to int, dropping the fraction: left going from 0 to 10 at fraction
        // 0.25 gives 0 + (int) 2.5 = 2.
        return new Rect(start.left + (int) ((end.left - start.left) * fraction),
                start.top + (int) ((end.top - start.top) * fraction),
                start.right + (int) ((end.right - start.right) * fraction),
                start.bottom + (int) ((end.bottom - start.bottom) * fraction));
    }
}
