/*
 * Per-frame step for all sprays: measures the time since lastTickTime, spawns due droplets,
 * advances each droplet, removes those past their minY and marks sprays finished. It then
 * invalidates the view and reposts itself to the next animation frame unless every spray has
 * finished.
 */
package ch.garsavel.timely.background;

import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

/**
 * Updates the ShimmerView particle sprays
 */
final class ParticleUpdateTask implements Runnable {

    final ShimmerView view;

    ParticleUpdateTask(ShimmerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Null means keep running; it stays null while the view has no width, and any unfinished
        // spray sets it back to null.
        Boolean allFinished = null;
        if (view.getWidth() != 0) {
            allFinished = true;

            // update time passed since last update
            long time = AnimationUtils.currentAnimationTimeMillis();
            long timeDelta = time - view.lastTickTime;

            // update drops
            Droplet tempDrop;
            int dropCount;
            for (int i = 0, shimmersSize = view.shimmers.size(); i < shimmersSize; i++) {
                Spray spray = view.shimmers.get(i);
                int delta = (int) timeDelta;

                spray.elapsed += delta;

                if (spray.spawning) {
                    // One droplet is due per 40 ms not yet spawned: with elapsed 100 and
                    // spawnedTime 0, two are spawned, spawnedTime moves to 80, and the 20 ms left
                    // over carries to the next frame; maxDroplets caps the list.
                    int numDropsSpawnable = (spray.elapsed - spray.spawnedTime) / 40;
                    int spawnTimeDelta = 0;
                    for (int k = 0; k < numDropsSpawnable && spray.droplets.size() < spray.maxDroplets; k++) {
                        spawnTimeDelta += 40;
                        spray.spawnDroplet(spawnTimeDelta);
                    }
                    spray.spawnedTime += spawnTimeDelta;
                    spray.spawning = spray.elapsed <= spray.duration;
                }

                for (int j = 0, n = spray.droplets.size(); j < n; j++) {
                    tempDrop = spray.droplets.get(j);
                    tempDrop.advance(delta);
                    // After a removal j and n step back so the droplet that shifted into slot j is
                    // not skipped.
                    if (tempDrop.position.y + (tempDrop.growth * tempDrop.size) < tempDrop.minY) {
                        spray.droplets.remove(j);
                        j--;
                        n--;
                    }
                }
                dropCount = spray.droplets.size();
                spray.finished = !spray.spawning && dropCount == 0;
                allFinished = spray.finished ? allFinished : null;
            }
            view.invalidate();

            view.lastTickTime = time;
        }

        if (allFinished == null) {
            ViewCompat.postOnAnimation(view, this);
        }
    }
}
