package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Attached only to circle1's alpha animator, so circle1 becomes visible once, from that animator's
 * start callback.
 */
final class IconFadeInListener implements Animator.AnimatorListener {
	final FloatingNotification notification;

	IconFadeInListener(FloatingNotification notification) {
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
		notification.circle1.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

}
