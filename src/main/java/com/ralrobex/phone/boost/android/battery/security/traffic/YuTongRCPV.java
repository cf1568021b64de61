/*
 * A view that draws a set of particles as small circles around a center point. createParticle
 * places a new particle at a random distance from (centerX, centerY), between outStartRange -
 * inOutStartRange + 1 and outStartRange, in a random quadrant and at a random angle. Its speed and
 * starting alpha come from the setters. onDraw paints every particle in the particles set at its
 * x, y and clamped alpha, using one shared Paint and radius. The view itself never moves, adds or
 * removes particles; that is left to whoever holds the set.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Particles drawn as dots that fly in towards (centerX, centerY); the owner moves them on each
 * animation tick and replaces those that arrive with createParticle().
 */
public class YuTongRCPV extends View {

    public static final class Particle {
        public enum Quadrant {TOP_RIGHT, TOP_LEFT, BOTTOM_LEFT, BOTTOM_RIGHT}

        public int distance;
        public int step;
        public int alpha;
        public int x;
        public int y;
        public double angle;
        public Quadrant quadrant;
    }

    public int centerX;
    public int centerY;
    public int areaHeight;
    public int particlesCount;
    public int removedCount;
    public int alphaStep;
    public double angleStep;
    /**
     * Particle keeps default identity equality, so every created particle is a separate entry in
     * this set, even when two share the same coordinates.
     */
    public Set<Particle> particles = new HashSet<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int minStep = 1;
    private int startAlpha = 255;
    private int outStartRange;
    private int inOutStartRange;
    private int radius = 2;

    public YuTongRCPV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setParticlesCount(int count) {
        particlesCount = count;
    }

    public void setMinStep(int step) {
        minStep = step;
    }

    public void setStartAlpha(int alpha) {
        startAlpha = alpha;
    }

    /** The farthest start distance from the center. */
    public void setOutStartRange(int range) {
        outStartRange = range;
    }

    /** How far inside the outer range a particle may start. */
    public void setInOutStartRange(int range) {
        inOutStartRange = range;
    }

    public void setAlphaStep(int step) {
        alphaStep = step;
    }

    public void setAngleStep(double step) {
        angleStep = step;
    }

    public void setParticleRadiusSingle(int radius) {
        this.radius = radius;
    }

    /** A particle at a random angle and start distance, in one of the four quadrants. */
    public Particle createParticle() {
        Particle particle = new Particle();
        particle.quadrant = Particle.Quadrant.values()[random.nextInt(4)];
        // The angle runs from 0 to π/2 within the chosen quadrant, so the four quadrants together
        // cover the full circle.
        particle.angle = random.nextDouble() * Math.PI / 2;
        // With outStartRange 300 and inOutStartRange 100, distance is 201 to 300. An unset
        // outStartRange of 0 makes every call return null, so callers must check the result.
        particle.distance = outStartRange - (inOutStartRange > 0 ? random.nextInt(inOutStartRange) : 0);
        if (particle.distance <= 0) {
            return null;
        }
        // Speed ranges from minStep to twice minStep, for example 3 to 6 for minStep 3. minStep
        // must be 0 or more, because nextInt rejects a bound below 1.
        particle.step = minStep + random.nextInt(minStep + 1);
        particle.alpha = startAlpha;
        int sx = particle.quadrant == Particle.Quadrant.TOP_LEFT || particle.quadrant == Particle.Quadrant.BOTTOM_LEFT ? -1 : 1;
        // Screen y grows downward, so the TOP quadrants use -1 for y. For example, center (500,
        // 500), TOP_LEFT, angle 0 and distance 200 give (300, 500).
        int sy = particle.quadrant == Particle.Quadrant.TOP_LEFT || particle.quadrant == Particle.Quadrant.TOP_RIGHT ? -1 : 1;
        particle.x = (int) (centerX + sx * Math.cos(particle.angle) * particle.distance);
        particle.y = (int) (centerY + sy * Math.sin(particle.angle) * particle.distance);
        return particle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle particle : particles) {
            // alpha is a plain int that can be moved outside 0 to 255 between frames. Clamping
            // keeps the value passed to Paint within its range.
            paint.setAlpha(Math.max(0, Math.min(255, particle.alpha)));
            canvas.drawCircle(particle.x, particle.y, radius, paint);
        }
    }
}
