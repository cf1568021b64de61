/*
 * Same per-wave state as RippleWaveHolder, but with height in place of top and without a reference
 * to the drawing view.
 */
package com.evtenia.traffic;

import android.animation.ValueAnimator;
import android.graphics.Path;

/** The back wave's shape and motion: left holds its colour, phase its shift (0..1 a wavelength). */
final class RippleWaveHolderSimple {
    int radius;
    int initialRadius;
    int width;
    int height;
    int centerX;
    int offsetY;
    int left;
    float alpha;
    float phase;
    final Path path = new Path();
    ValueAnimator animator;

    RippleWaveHolderSimple(int peak) {
        this.radius = peak;
        this.initialRadius = peak;
    }
}
