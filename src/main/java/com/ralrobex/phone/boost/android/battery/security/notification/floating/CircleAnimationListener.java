/*
 * Runs the middle stage of the floating card's entrance: when the temperature icon's fade starts
 * it reveals the icon, and when that fade ends it grows and fades in the three circle images, then
 * hands over to TextFadeInListener for the text. Each stage reads the views straight from the
 * FloatingNotification fields, which only the card layout sets, and show() never starts this stage
 * for the lock layout.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Attached to the icon fade in show(). Its start callback makes the icon visible. Its end callback plays
 * all three circles in one set and chains TextFadeInListener for the text.
 */
final class CircleAnimationListener implements Animator.AnimatorListener {
    final FloatingNotification notification;

    CircleAnimationListener(FloatingNotification notification) {
        this.notification = notification;
    }

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
		// The animators change alpha only, so the icon has to be made visible here for its fade
		// from 0 to be seen.
		notification.temperatureIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		FloatingNotification floatingNotification = notification;
		 AnimatorSet set = new AnimatorSet();
         ObjectAnimator circle1AlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.circle1, "alpha", new float[]{0f, 1.0f});
         // Circle1 runs from 0 to full size and opacity in 100 ms with no delay, so it ends first.
         ObjectAnimator circle1WidthAnimator = ObjectAnimator.ofFloat(floatingNotification.circle1, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         ObjectAnimator circle1HeightAnimator = ObjectAnimator.ofFloat(floatingNotification.circle1, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle1AlphaAnimator.setDuration(100);
         circle1WidthAnimator.setDuration(100);
         circle1HeightAnimator.setDuration(100);
         // Visibility listeners sit only on each circle's alpha animator, so each circle is
         // revealed once rather than three times.
         circle1AlphaAnimator.addListener(new IconFadeInListener(floatingNotification));

         ObjectAnimator circle2AlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.circle2, "alpha", new float[]{0f, 1.0f});
         ObjectAnimator circle2WidthAnimator = ObjectAnimator.ofFloat(floatingNotification.circle2, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         ObjectAnimator circle2HeightAnimator = ObjectAnimator.ofFloat(floatingNotification.circle2, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle2AlphaAnimator.setDuration(100 * 2);
         // Circle2 starts 50 ms in and runs 200 ms, ending at 250 ms.
         circle2AlphaAnimator.setStartDelay(50);
         circle2WidthAnimator.setDuration(100 * 2);
         circle2WidthAnimator.setStartDelay(50);
         circle2HeightAnimator.setDuration(100 * 2);
         circle2HeightAnimator.setStartDelay(50);
         circle2AlphaAnimator.addListener(new SecondCircleFadeInListener(floatingNotification));


         ObjectAnimator circle3AlphaAnimator = ObjectAnimator.ofFloat(floatingNotification.circle3, "alpha", new float[]{0f, 1.0f});
         ObjectAnimator circle3WidthAnimator = ObjectAnimator.ofFloat(floatingNotification.circle3, "scaleX", new float[]{0f, 1.0f});
         //X.Axis
         ObjectAnimator circle3HeightAnimator = ObjectAnimator.ofFloat(floatingNotification.circle3, "scaleY", new float[]{0f, 1.0f});
         //Y.Axis
         circle3AlphaAnimator.setDuration((long) (100 * 2.6));
         // Circle3 uses (long)(260.0) = 260 ms and (long)(70.0) = 70 ms, so it ends at 330 ms, the
         // end of the whole set.
         circle3AlphaAnimator.setStartDelay((long) (50 * 1.4));
         circle3WidthAnimator.setDuration((long) (100 * 2.6));
         circle3WidthAnimator.setStartDelay((long) (50 * 1.4));
         circle3HeightAnimator.setDuration((long) (100 * 2.6));
         circle3HeightAnimator.setStartDelay((long) (50 * 1.4));
         circle3AlphaAnimator.addListener(new ThirdCircleFadeInListener(floatingNotification));


         set.playTogether(circle1AlphaAnimator, circle1WidthAnimator, circle1HeightAnimator, circle2AlphaAnimator, circle2WidthAnimator,
                 circle2HeightAnimator, circle3AlphaAnimator, circle3WidthAnimator, circle3HeightAnimator);
         // The set's interpolator is given to each of its nine animators, so every circle eases in
         // and out.
         set.setInterpolator(new AccelerateDecelerateInterpolator());
         
         // This listener's end fires only after all nine animators finish, about 330 ms after
         // start, so the text follows the slowest circle.
         set.addListener(new TextFadeInListener(floatingNotification));

         set.start();
	}
}
