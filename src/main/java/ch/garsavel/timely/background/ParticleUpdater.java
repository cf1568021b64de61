/*
 * Per-frame step for BackgroundView2. It moves each streak and beam along its direction by speed
 * times elapsed time, wraps streaks to the opposite edge, and re-initialises beams that leave the
 * bounds. It then redraws and reposts itself 64 ms later, reading and updating the view's
 * lastFrameTime directly.
 */
package ch.garsavel.timely.background;

import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

final class ParticleUpdater implements Runnable {
    final BackgroundView2 view;

    ParticleUpdater(BackgroundView2 view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Before layout the width is zero, so movement is skipped but the runnable still reposts.
        if (view.getWidth() != 0) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Elapsed milliseconds are divided by 60: a 64 ms gap gives about 1.07, so a streak at
            // speed 0.1 moves about 0.107.
            float frameMs = (now - this.view.lastFrameTime) / 60.0f;
            this.view.lastFrameTime = now;
            int top = this.view.bounds.top;
            int bottom = this.view.bounds.bottom;
            int left = this.view.bounds.left;
            int right = this.view.bounds.right;
            for (Streak streak : this.view.particles) {
                float distance = streak.speed * frameMs;
                streak.position.x += streak.direction.x * distance;
                streak.position.y += streak.direction.y * distance;
                // Wrap streaks around to the opposite edge
                if (streak.position.x > right) {
                    // Re-entry is offset by size*2 so the streak starts fully beyond the edge;
                    // size 10 puts it at left - 20.
                    streak.position.x = left - streak.size*2;
                }
                if (streak.position.x + streak.size*2 < left) {
                    streak.position.x = right;
                }
                if (streak.position.y > bottom) {
                    streak.position.y = top - streak.size*2;
                }
                if (streak.position.y + streak.size*2 < top) {
                    streak.position.y = bottom;
                }
            }
            // Beams use the bitmap height as a margin, so a beam is replaced only once it is a
            // full bitmap length outside the bounds.
            int size = this.view.beamBitmap.getHeight();
            int len = this.view.beams.length;
            for (int i = 0; i < len; i++) {
                Particle beam = this.view.beams[i];
                float distance = beam.speed * frameMs;
                beam.position.x += beam.direction.x * distance;
                beam.position.y += beam.direction.y * distance;
                if (beam.position.x > right + size) {
                    this.view.resetBeam(i, true);
                    this.view.updateBeam(i);
                } else if (beam.position.x + size < left) {
                    this.view.resetBeam(i, true);
                    this.view.updateBeam(i);
                } else if (beam.position.y > bottom + size) {
                    this.view.resetBeam(i, true);
                    this.view.updateBeam(i);
                } else if (beam.position.y + size < top) {
                    this.view.resetBeam(i, true);
                    this.view.updateBeam(i);
                }
            }
        }
        this.view.invalidate();
        ViewCompat.postOnAnimationDelayed(this.view, this, 64L);
    }
}
