/*
 * Stores the animator's progress on the Swmnv and, while it is below 1, sets the border alpha on a
 * cubic curve before requesting a redraw.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;

import com.fw.si.ju.Swmnv;

public final class CubicAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Swmnv menuView;

    public CubicAlphaUpdateListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.menuView.animProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // At progress 1 the alpha is left as last set. At 0.5 it is 255 × 0.125 = 31.875,
        // truncated to 31.
        if (this.menuView.animProgress < 1.0f) {
            this.menuView.borderPaint.setAlpha((int) (255.0d * Math.pow((double) this.menuView.animProgress, 3.0d)));
        }
        this.menuView.postInvalidate();
    }
}
