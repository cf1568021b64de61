package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Attached only to circle3's alpha animator, so circle3 becomes visible once, from that animator's
 * start callback.
 */
final class ThirdCircleFadeInListener implements Animator.AnimatorListener {
	final FloatingNotification notification;

	ThirdCircleFadeInListener(FloatingNotification notification) {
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
		notification.circle3.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

}
