/*
 * On each animation frame, passes the animated float and a fixed index to the Swmnv's rotateViews
 * for the current curve view.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;

import com.fw.si.ju.Swmnv;

public final class IndexAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Swmnv menuView;
    final int index;

    public IndexAnimUpdateListener(Swmnv slideMenuView, int i) {
        this.menuView = slideMenuView;
        this.index = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.menuView.rotateViews(this.menuView.currentCurveView, ((Float) valueAnimator.getAnimatedValue()).floatValue(), this.index);
    }
}
