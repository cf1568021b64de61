package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.c.a.a_2;

/**
 * Attached only to circle3's alpha animator, so circle3 becomes visible once, from that animator's
 * a callback.
 */
final class ThirdCircleFadeInListener implements a_2.a_3 {
	final FloatingNotification notification;

	ThirdCircleFadeInListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animation) {
		notification.circle3.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(a_2 animation) {
	}

}
