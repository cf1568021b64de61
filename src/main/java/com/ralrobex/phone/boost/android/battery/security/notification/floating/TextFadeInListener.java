package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import com.c.a.a_2;
import com.c.a.c_2;
import com.c.a.j;

/**
 * Attached to the circle set. Its b callback fades in the title, message, operation button and
 * close button together, with set.b(1000). It needs the card layout because closeButton is null on
 * the lock layout.
 */
final class TextFadeInListener implements a_2.a_3 {
	final FloatingNotification notification;

	TextFadeInListener(FloatingNotification notification) {
		this.notification = notification;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animation) {
	}

	@Override
	public void b(a_2 animation) {
		FloatingNotification floatingNotification = notification;
		c_2 set = new c_2();
		j titleAlphaAnimator = j.a(floatingNotification.titleView, "alpha", new float[]{0f, 1.0f});
		j descAlphaAnimator = j.a(floatingNotification.messageView, "alpha", new float[]{0f, 1.0f});
		j operationAlphaAnimator = j.a(floatingNotification.operationView, "alpha", new float[]{0f, 1.0f});
		j closeAlphaAnimator = j.a(floatingNotification.closeButton, "alpha", new float[]{0f, 1.0f});
		set.b(1000);
		
		set.a(titleAlphaAnimator, descAlphaAnimator, operationAlphaAnimator, closeAlphaAnimator);
		// ContentShowListener starts the auto-hide timer, so the 5 s or 10 s countdown begins only
		// after this text set.
		set.a(new ContentShowListener(floatingNotification));
		set.a();
	}

}
