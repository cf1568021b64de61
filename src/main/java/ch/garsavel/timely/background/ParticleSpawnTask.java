/*
 * Periodic runnable that, once the view has a width and 30 seconds have passed since its
 * startTime, adds one Spray at a random point near the bottom of the bounds, prunes finished
 * sprays and restarts the view's update runnable. It reschedules itself through scheduleNext on
 * every run, including runs that do nothing.
 */
package ch.garsavel.timely.background;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Spawns new particle sprays at a regular interval
 */
final class ParticleSpawnTask implements Runnable {

    final ShimmerView view;

    ParticleSpawnTask(ShimmerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.getWidth() != 0) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time > view.startTime + 30000) {
                ArrayList<Spray> shimmers = view.shimmers;
                Random random = view.random;
                Rect bounds = view.bounds;
                // random origin for the spray near the bottom of the bounds
                shimmers.add(new Spray(view.shimmerBitmap, view.paint, bounds, random, new PointF(bounds.left + (random.nextFloat() * (float) bounds.width()), bounds.bottom + (144f * view.density) - (random.nextFloat() * (192f * view.density))), view.pagerOffset, view.step, view.density));

                // Removing an entry shifts later sprays down, so i steps back to revisit the same
                // slot.
                for (int i = 0; i < view.shimmers.size(); i++) {
                    Spray spray = view.shimmers.get(i);
                    if (spray.finished) {
                        view.shimmers.remove(i);
                        i--;
                    }
                }

                // Resetting lastTickTime keeps the first update step from covering the whole idle
                // period; the pending post is removed first so the runnable is queued only once.
                view.startTime = time;
                view.lastTickTime = AnimationUtils.currentAnimationTimeMillis();
                view.removeCallbacks(view.postRunnable);
                ViewCompat.postOnAnimation(view, view.postRunnable);
            }
        }
        view.scheduleNext();
    }
}
