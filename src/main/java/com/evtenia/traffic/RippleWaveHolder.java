/*
 * Mutable state for one animated wave, read and written directly by the package's drawing code.
 * radius starts at the peak passed to the constructor, and initialRadius keeps that starting
 * value.
 */
package com.evtenia.traffic;

import android.animation.ValueAnimator;
import android.graphics.Path;

/** The front wave's shape and motion: left holds its colour, phase its shift (0..1 a wavelength). */
final class RippleWaveHolder {
    int radius;
    int initialRadius;
    int width;
    int top;
    int centerX;
    int offsetY;
    int left;
    float alpha;
    float phase;
    final Path path = new Path();
    ValueAnimator animator;
    final KiaWbgv view;

    RippleWaveHolder(int peak, KiaWbgv view) {
        this.radius = peak;
        this.initialRadius = peak;
        this.view = view;
    }
}
