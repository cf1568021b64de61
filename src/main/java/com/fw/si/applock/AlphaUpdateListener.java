/*
 * Drives the Swmnv border paint's alpha from a value animator and requests a redraw on each frame.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;

import com.fw.si.ju.Swmnv;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Swmnv menuView;

    public AlphaUpdateListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated Float is scaled by 255 and truncated, so 0.5 gives alpha 127.
        this.menuView.borderPaint.setAlpha((int) (255.0f * ((Float) valueAnimator.getAnimatedValue()).floatValue()));
        this.menuView.postInvalidate();
    }
}
