package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Attached to the circle set. Its end callback fades in the title, message, operation button and
 * close button together, with set.setDuration(1000). It needs the card layout because closeButton is null on
 * the lock layout.
 */
final class TextFadeInListener implements Animator.AnimatorListener {
	final FloatingNotification notification;

	TextFadeInListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		FloatingNotification floatingNotification = notification;
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.titleView, "alpha", new float[]{0f, 1.0f});
		ObjectAnimator descAlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.messageView, "alpha", new float[]{0f, 1.0f});
		ObjectAnimator operationAlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.operationView, "alpha", new float[]{0f, 1.0f});
		ObjectAnimator closeAlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.closeButton, "alpha", new float[]{0f, 1.0f});
		set.setDuration(1000);
		
		set.playTogether(titleAlphaAnimator, descAlphaAnimator, operationAlphaAnimator, closeAlphaAnimator);
		// ContentShowListener starts the auto-hide timer, so the 5 s or 10 s countdown begins only
		// after this text set.
		set.addListener(new ContentShowListener(floatingNotification));
		set.start();
	}

}
