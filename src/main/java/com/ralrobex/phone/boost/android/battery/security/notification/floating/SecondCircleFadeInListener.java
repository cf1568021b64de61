package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Attached only to circle2's alpha animator, so circle2 becomes visible once, from that animator's
 * start callback.
 */
final class SecondCircleFadeInListener implements Animator.AnimatorListener {
	final FloatingNotification notification;

	SecondCircleFadeInListener(FloatingNotification notification) {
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
		notification.circle2.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}
}
