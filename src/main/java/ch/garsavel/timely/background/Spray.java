package ch.garsavel.timely.background;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

/**
 * A Spray is a group of droplets spawned from one origin.
 * Droplets are spawned over time and rise until they pass the top of the bounds.
 * It keeps track of all its child droplets and manages their state.
 */
public final class Spray {

    // static fields

    public static float maxHeight = 1000f;

    // instance fields

    final int duration;

    Bitmap bitmap;
    Paint paint;
    Random random;

    private PointF origin;
    private int direction = 1;
    private float speed;
    private float dropSize;
    ArrayList<Droplet> droplets;
    boolean finished = false;
    boolean spawning = true;
    Rect bounds;

    int elapsed = 0;
    int spawnedTime = 0;
    float spread;

    final int maxDroplets;

    // methods

    public Spray(Bitmap bitmap, Paint paint, Rect bounds, Random random, PointF point, float pageWidth, int duration, float density) {
        droplets = new ArrayList<Droplet>(50);
        // At a density of 2 the size factor is 1, which scales droplet movement and sway.
        dropSize = density / 2f;

        this.bitmap = bitmap;
        this.paint = paint;
        this.random = random;
        this.bounds = bounds;
        origin = point;
        // random sway direction
        if (random.nextBoolean()) {
            direction = -1;
        }
        // Ranges from 0.8 to 1.2 and is used by each droplet as its sway scale.
        speed = 0.8f + (random.nextFloat() * 0.4f);
        // The first droplet is spawned at once and counts toward maxDroplets.
        spawnDroplet(0);
        spread = pageWidth;
        this.duration = duration;
        // One droplet per 40 ms of duration. For example, 2000 ms gives 50 droplets.
        this.maxDroplets = duration / 40;
    }

    final void spawnDroplet(int timeDelta) {
        // The product of three uniform values is weighted toward small numbers, up to a maximum of
        // 0.0001.
        float growth = random.nextFloat() * random.nextFloat() * random.nextFloat() * 0.0001f;
        float swayRate = random.nextFloat() * random.nextFloat() * random.nextFloat() * 0.2f;
        swayRate = random.nextBoolean() ? swayRate * -1f : swayRate;
        // origin is passed both as the start and as the ground. The droplet copies the start but
        // keeps the ground, so origin must not be moved afterwards.
        Droplet newDrop = new Droplet(origin, growth, swayRate, origin, direction, speed, bounds.top, bitmap.getHeight() / 2, dropSize);
        newDrop.advance(timeDelta);
        droplets.add(newDrop);
    }
}
