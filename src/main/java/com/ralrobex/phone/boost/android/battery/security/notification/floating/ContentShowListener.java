package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Its start callback makes the four text views visible. Its end callback starts auto-hide, which is the
 * final link of the chain begun in show().
 */
final class ContentShowListener implements Animator.AnimatorListener {
	final FloatingNotification notification;
	
	ContentShowListener(FloatingNotification notification) {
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
		notification.titleView.setVisibility(View.VISIBLE);
		notification.messageView.setVisibility(View.VISIBLE);
		notification.operationView.setVisibility(View.VISIBLE);
		notification.closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		notification.scheduleAutoHide();
	}
}
