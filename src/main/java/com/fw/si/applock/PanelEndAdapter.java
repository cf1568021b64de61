/*
 * Calls the helper's scheduleHide when the animation it is attached to ends, so dimming is only
 * scheduled after that animation finishes.
 */
package com.fw.si.applock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the floating helper has faded in, its dimming is scheduled.
 */
public final class PanelEndAdapter extends AnimatorListenerAdapter {
    final FloatHelper helper;

    public PanelEndAdapter(FloatHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        helper.scheduleHide();
    }
}
