/*
 * Copies each animated value into the view's arcRadius and invalidates it so the next draw uses
 * the new radius; the animator must produce Float values or the cast fails.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;

import com.fw.si.ui.Sindv;

/**
 * Grows the red corner ripple of the instruct view.
 */
public final class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    final Sindv view;

    public ProgressUpdater(Sindv view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.arcRadius = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
