package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.c.a.a_2;

/**
 * Its a callback makes the four text views visible. Its b callback starts auto-hide, which is the
 * final link of the chain begun in show().
 */
final class ContentShowListener implements a_2.a_3 {
	final FloatingNotification notification;
	
	ContentShowListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animation) {
		notification.titleView.setVisibility(View.VISIBLE);
		notification.messageView.setVisibility(View.VISIBLE);
		notification.operationView.setVisibility(View.VISIBLE);
		notification.closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(a_2 animation) {
		notification.scheduleAutoHide();
	}
}
