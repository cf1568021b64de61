/*
 * Runnable posted by Apple.animateScore once a rating is set; it plays an 800 ms bounce-in on
 * apple.scoreText, showing the text as it starts. At the end it marks the animation done, starts a
 * boost that was tapped early and re-enables the button, and if a boost ran and the fragment is
 * still added it saves the boost time and opens the result with apple.junkSize.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.raltaria.core.AnimationComposer;
import com.raltaria.core.YoYoEffect;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.event.EventMessage;

import de.greenrobot.event.EventBus;

final class ScoreBounceRunnable implements Runnable {
    final Apple apple;

    ScoreBounceRunnable(Apple apple){
        this.apple = apple;
    }
    @Override
    public void run() {
        AnimationComposer.Builder builder = AnimationComposer.with(YoYoEffect.BounceIn);
        builder.duration = 800L;
        builder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                apple.scoreText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                apple.animationDone = true;
                // pendingBoost is cleared after startBoost so a queued tap runs once; canBoost is
                // then set true, so a later tap can start another boost.
                if (apple.pendingBoost) {
                    apple.startBoost();
                    apple.pendingBoost = false;
                }
                apple.canBoost = true;
                // boosting is true only after MemoryBoostTask.onPreExecute and until a stop,
                // destroy or entry tap, so the first bounce after launch opens no result page.
                if (apple.isAdded() && apple.boosting) {

                    long currentTimeMillis = System.currentTimeMillis();

                    AppUtils.saveLastShortcutBoostCleanTime(apple.getActivity(), currentTimeMillis);
                    AppUtils.openBoostedResult(apple.getActivity(), apple.junkSize, "PAGE_HOME", false);
                    EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
                }
            }
        }).playOn(apple.scoreText);
    }
}
