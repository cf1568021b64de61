/*
 * Animates the helper's touch view from its current alpha to 0.5 over 300 ms, storing the animator
 * on the helper so a new touch can cancel it.
 */
package com.fw.si.applock;

import android.animation.ObjectAnimator;

/**
 * Two seconds after the last touch the floating helper fades to half strength.
 */
public final class PanelDimTask implements Runnable {
    final FloatHelper helper;

    public PanelDimTask(FloatHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Skipped once the helper is detached or has no view, so a late run does not animate a
        // removed window.
        if (helper.attached && helper.touchView != null) {
            helper.fadeAnimator = ObjectAnimator.ofFloat(helper.touchView, "alpha", helper.touchView.getAlpha(), 0.5f);
            helper.fadeAnimator.setDuration(300L);
            helper.fadeAnimator.start();
        }
    }
}
