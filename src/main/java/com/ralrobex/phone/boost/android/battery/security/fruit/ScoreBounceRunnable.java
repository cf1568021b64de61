package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.view.View;

import com.raltaria.core.b_2;
import com.raltaria.core.c_2;
import com.c.a.a_2;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.event.EventMessage;

/**
 * Runs the 800 ms bounce on the score label after each final score count, then releases queued or
 * blocked boost taps.
 */
final class ScoreBounceRunnable implements Runnable {
    final Apple apple;

    ScoreBounceRunnable(Apple apple){
        this.apple = apple;
    }
    @Override
    public void run() {
        c_2.a_2 builder = c_2.a(b_2.BounceIn);
        builder.c = 800L;
        builder.a(new a_2.a_3() {
            @Override
            public void a(a_2 animation) {
                apple.scoreText.setVisibility(View.VISIBLE);
            }

            @Override
            public void b(a_2 animation) {
                // A tap queued during the first animation starts its boost here. canBoost is reset
                // even when no boost ran.
                apple.animationDone = true;
                if (apple.pendingBoost) {
                    apple.startBoost();
                    apple.pendingBoost = false;
                }
                apple.canBoost = true;
                // Opens the result page only after a boost and while still attached. A boost cut
                // short by onStop or another entry leaves boosting false.
                if (apple.isAdded() && apple.boosting) {

                    long currentTimeMillis = System.currentTimeMillis();

                    AppUtils.saveLastShortcutBoostCleanTime(apple.getActivity(), currentTimeMillis);
                    AppUtils.openBoostedResult(apple.getActivity(), apple.junkSize, "PAGE_HOME", false);
                    de.a.a.c_2.a().c(new EventMessage("fb_mobile_complete_registration"));
                }
            }

            @Override
            public void a() {

            }
        }).a(apple.scoreText);
    }
}
