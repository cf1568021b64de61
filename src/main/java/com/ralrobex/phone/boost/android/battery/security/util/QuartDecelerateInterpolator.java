/*
 * Eases by 1 − (x − 1)⁴, so an input of 0.5 yields 0.9375.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.view.animation.Interpolator;

// quartic decelerating interpolation
public final class QuartDecelerateInterpolator implements Interpolator {
    @Override public final float getInterpolation(float input) {
        return 1.0f - (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f);
    }
}
