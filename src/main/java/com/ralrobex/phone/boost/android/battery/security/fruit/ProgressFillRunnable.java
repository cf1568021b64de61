package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import com.c.a.n;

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
        apple.progressAnimator = new n();
        apple.progressAnimator.a(new Object[]{0, 20});
        apple.progressAnimator.c(600);
        apple.progressAnimator.a(new OvershootInterpolator());
        apple.progressAnimator.a(new n.b_2() {

            @Override
            public void a(n animation) {
                // Counts 0 to 20 and scales to a percent of the total: step 10 with 30 of 60 used
                // gives (10 × 30 / 20) × 100 / 60 = 25, and step 20 gives 50. totalValue must be
                // non-zero, which StorageScanTask checks.
                int value = (int) (((int) animation.h() * usedValue / 20) * 100 / totalValue);
                progressBar.setProgress(value);
            }
        });
        apple.progressAnimator.a();
    }
}
