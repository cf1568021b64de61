/*
 * Runs one animation frame of a ThemeView. It advances the transition by the time since the last
 * frame, pushes the three color stops to the background view, redraws, and reposts itself while
 * the transition lasts.
 */
package ch.garsavel.timely.background;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

final class AnimationRunnable implements Runnable {
    final ThemeView view;

    AnimationRunnable(ThemeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        view.advanceTransition(now - view.lastAnimationTime);
        view.lastAnimationTime = now;
        view.backgroundView.applyColors(view.colorStop3, view.colorStop2, view.colorStop1);
        view.invalidate();
        if (view.transitioning) {
            ViewCompat.postOnAnimation(view, this);
        } else {
            // When the transition ends, the view goes back to a hardware layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
