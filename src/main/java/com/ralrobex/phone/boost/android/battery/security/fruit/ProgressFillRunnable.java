/*
 * Runnable posted by StorageScanTask 1 s after its scan; it animates a progress bar from 0 to the
 * used share of the total over 600 ms with an overshoot, storing the animator in
 * apple.progressAnimator.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * animate change progress bar value to real value
 */
final class ProgressFillRunnable implements Runnable {
    final Apple apple;
    final long usedValue;
    final long totalValue;
    final ProgressBar progressBar;

    ProgressFillRunnable(Apple apple,long uValue, long tValue,
                       ProgressBar bar){
        this.apple = apple;
        this.usedValue = uValue;
        this.totalValue = tValue;
        this.progressBar = bar;
    }

    @Override
    public void run() {
        apple.progressAnimator = new ValueAnimator();
        apple.progressAnimator.setObjectValues(new Object[]{0, 20});
        apple.progressAnimator.setDuration(600);
        apple.progressAnimator.setInterpolator(new OvershootInterpolator());
        apple.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Steps 0 to 20 map to a percentage as (step × used / 20) × 100 / total in long
                // math; e.g. used 48 of 64 gives 75 at step 20 and 37 at step 10. The overshoot
                // can carry the step past 20, so the bar briefly goes above its final value.
                int value = (int) (((int) animation.getAnimatedValue() * usedValue / 20) * 100 / totalValue);
                progressBar.setProgress(value);
            }
        });
        apple.progressAnimator.start();
    }
}
