/*
 * Moves one rising particle: each advance call lifts it by a speed that keeps growing, sets its x
 * from a fixed wobble curve of how far it has risen, and adds to a growth factor that
 * ParticleUpdateTask reads to remove the droplet once it clears minY.
 */
package ch.garsavel.timely.background;

import android.graphics.PointF;

/**
 * A droplet in an in-progress shimmer
 */
public final class Droplet {

    private float verticalSpeed = 0.1f;
    float growth = 0.05f;
    private float maxGrowth = 1.5f;
    private int swayDirection;
    private float swayRate;
    private float growthRate;

    int size;
    int minY;

    int elapsed = 0;

    // instance fields

    private float xOffset;
    private float swayScale;
    private float dropSize;

    private PointF ground;
    PointF position;

    public Droplet(PointF from, float growthRate, float swayRate, PointF ground, int direction, float speed, int minY, int size, float dropSize) {
        this.ground = ground;
        swayDirection = direction;
        swayScale = speed;
        this.minY = minY;
        this.size = size;
        // Copied so moving the droplet leaves the caller's point untouched, which matters because
        // Spray passes the same origin as ground.
        this.position = new PointF(from.x, from.y);
        this.growthRate = growthRate;
        this.swayRate = swayRate;
        xOffset = from.x;
        this.dropSize = dropSize;
    }

    public final void advance(int timeDelta) {
        float height = ground.y - position.y;

        // The upward step scales with time, speed and dropSize, e.g. 16 ms × 0.1 × 1.5 = 2.4 px.
        float speedValue = timeDelta * verticalSpeed * dropSize;
        position.y -= speedValue;
        xOffset += swayRate * speedValue;

        float pos = height / ground.y * swayScale;
        // Beyond this point only half of the further rise feeds the curve.
        if (pos > 0.603f) {
            pos -= (pos - 0.603f) * 0.5f;
        }
        position.x = xOffset + ((float) (Math.pow(pos + 0.02, 0.9f) * Math.sin(Math.log(pos + 0.02) * 2.4f)) * (float) (swayDirection * 180) * dropSize);

        elapsed += timeDelta;
        // Each growth step also adds three quarters of itself to verticalSpeed, so the droplet
        // speeds up until growth passes maxGrowth.
        if (growth <= maxGrowth) {
            float deltaGrowth = timeDelta * growthRate;
            growth += deltaGrowth;
            verticalSpeed += deltaGrowth * 0.75f;
        }
    }
}
