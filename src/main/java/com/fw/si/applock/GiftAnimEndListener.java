/*
 * When the gift animation ends, records the current time in the Swmnv's preferences under
 * gift_box_ad_anim_show_last_time. Start, cancel and repeat do nothing.
 */
package com.fw.si.applock;

import android.animation.Animator;

import com.fw.si.ju.Swmnv;

public final class GiftAnimEndListener implements Animator.AnimatorListener {
    final Swmnv menuView;

    public GiftAnimEndListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (Logger.enabled) {
            Logger.debug("Swmnv", "gift anim end, set last anim time");
        }
        // The value is wall-clock milliseconds, and apply() commits it to disk in the background.
        this.menuView.appConfig.prefs.edit().putLong("gift_box_ad_anim_show_last_time", System.currentTimeMillis()).apply();
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
