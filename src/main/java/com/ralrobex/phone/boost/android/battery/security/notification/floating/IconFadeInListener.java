package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;

import com.c.a.a_2;

/**
 * Attached only to circle1's alpha animator, so circle1 becomes visible once, from that animator's
 * a callback.
 */
final class IconFadeInListener implements a_2.a_3 {
	final FloatingNotification notification;

	IconFadeInListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animation) {
		notification.circle1.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(a_2 animation) {
	}

}
