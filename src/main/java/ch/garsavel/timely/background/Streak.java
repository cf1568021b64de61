/*
 * Moving point with a direction, fixed size 10 and speed 0.1; ParticleUpdater moves and wraps it.
 */
package ch.garsavel.timely.background;

import android.graphics.PointF;

public final class Streak {
    PointF position;
    PointF direction;
    float speed;
    float size;

    Streak(PointF position, PointF direction) {
        this.position = position;
        this.direction = direction;
        this.size = 10;
        this.speed = 1.0f / 10.0f;
    }
}
