package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.c.a.a_2;

/**
 * Attached only to circle2's alpha animator, so circle2 becomes visible once, from that animator's
 * a callback.
 */
final class SecondCircleFadeInListener implements a_2.a_3 {
	final FloatingNotification notification;

	SecondCircleFadeInListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animation) {
		notification.circle2.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(a_2 animation) {
	}
}
