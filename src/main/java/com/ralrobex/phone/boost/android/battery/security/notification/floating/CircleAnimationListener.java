package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.a_2;
import com.c.a.c_2;
import com.c.a.j;

/**
 * Attached to the icon fade in show(). Its a callback makes the icon visible. Its b callback plays
 * all three circles in one set and chains TextFadeInListener for the text.
 */
final class CircleAnimationListener implements a_2.a_3 {
    final FloatingNotification notification;

    CircleAnimationListener(FloatingNotification notification) {
        this.notification = notification;
    }

	@Override
	public void a() {
	}

	@Override
	public void a(a_2 animator) {
		notification.temperatureIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(a_2 animator) {
		FloatingNotification floatingNotification = notification;
		 c_2 set = new c_2();
         j circle1AlphaAnimator = j.a(floatingNotification.circle1, "alpha", new float[]{0f, 1.0f});
         j circle1WidthAnimator = j.a(floatingNotification.circle1, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         j circle1HeightAnimator = j.a(floatingNotification.circle1, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle1AlphaAnimator.b(100);
         circle1WidthAnimator.b(100);
         circle1HeightAnimator.b(100);
         circle1AlphaAnimator.a(new IconFadeInListener(floatingNotification));

         j circle2AlphaAnimator = j.a(floatingNotification.circle2, "alpha", new float[]{0f, 1.0f});
         j circle2WidthAnimator = j.a(floatingNotification.circle2, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         j circle2HeightAnimator = j.a(floatingNotification.circle2, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle2AlphaAnimator.b(100 * 2);
         // Circle 2 uses 200 for b and 50 for g, and circle 3 uses larger values, so the circles
         // are staggered rather than simultaneous.
         circle2AlphaAnimator.g = 50;
         circle2WidthAnimator.b(100 * 2);
         circle2WidthAnimator.g = 50;
         circle2HeightAnimator.b(100 * 2);
         circle2HeightAnimator.g = 50;
         circle2AlphaAnimator.a(new SecondCircleFadeInListener(floatingNotification));


         j circle3AlphaAnimator = j.a(floatingNotification.circle3, "alpha", new float[]{0f, 1.0f});
         j circle3WidthAnimator = j.a(floatingNotification.circle3, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         j circle3HeightAnimator = j.a(floatingNotification.circle3, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle3AlphaAnimator.b((long) (100 * 2.6));
         // The casts truncate: 100 * 2.6 becomes 260 and 50 * 1.4 becomes 70.
         circle3AlphaAnimator.g = (long) (50 * 1.4);
         circle3WidthAnimator.b((long) (100 * 2.6));
         circle3WidthAnimator.g = (long) (50 * 1.4);
         circle3HeightAnimator.b((long) (100 * 2.6));
         circle3HeightAnimator.g = (long) (50 * 1.4);
         circle3AlphaAnimator.a(new ThirdCircleFadeInListener(floatingNotification));


         // All nine animators share one set and one interpolator. Only each circle's alpha
         // animator carries a visibility listener.
         set.a(circle1AlphaAnimator, circle1WidthAnimator, circle1HeightAnimator, circle2AlphaAnimator, circle2WidthAnimator,
                 circle2HeightAnimator, circle3AlphaAnimator, circle3WidthAnimator, circle3HeightAnimator);
         set.a(new AccelerateDecelerateInterpolator());
         
         set.a(new TextFadeInListener(floatingNotification));

         set.a();
	}
}
