/*
 * Draws shimmer sprays: groups (Spray) of droplets, each drawn as a scaled bitmap that fades in
 * while it is young. Two runnables drive it. tickRunnable is posted directly or after a randomized
 * delay through scheduleNext; postRunnable is posted on the animation frame. restart queues both
 * and stopTicks removes both. Each spray is shifted horizontally by the pager offset minus its own
 * spread.
 */
package ch.garsavel.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Random;

import ch.garsavel.timely.util.ColorUtils;
import com.fw.ls.timely.R;

public final class ShimmerView extends View {
    /**
     * Base delay for scheduleNext. It is scaled by a random 0.7 to 1.5, which gives 31.5 to 67.5
     * seconds.
     */
    protected long duration = 45000;
    protected Paint paint = new Paint();
    protected ArrayList<Spray> shimmers = new ArrayList<>();
    protected float density = getResources().getDisplayMetrics().density;
    protected Random random = new Random();
    protected Runnable tickRunnable = new ParticleSpawnTask(this);
    protected Runnable postRunnable = new ParticleUpdateTask(this);
    protected Bitmap shimmerBitmap;
    protected Bitmap shimmerBitmapAlpha;
    protected Rect bounds;
    protected boolean running;
    protected long lastTickTime;
    protected float pagerOffset;

    public ShimmerView(Context context) {
        super(context, null, 0);
        shimmerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        this.shimmerBitmapAlpha = Bitmap.createBitmap(shimmerBitmap.getWidth(), shimmerBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        new Canvas(shimmerBitmapAlpha).drawBitmap(shimmerBitmap, 0.0f, 0.0f, null);
        this.enabled = true;
        this.step = 2200;
        this.shimmers.clear();
        // enabled was set just above, so construction always clears the sprays and posts
        // tickRunnable once.
        if (this.enabled) {
            this.startTime = 0L;
            post(this.tickRunnable);
        } else {
            removeCallbacks(this.postRunnable);
            removeCallbacks(this.tickRunnable);
        }
        invalidate();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // bounds stays null until the first layout that reports a change.
            this.bounds = new Rect(left, top, right, bottom);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.enabled) {
            for (int i = 0; i < shimmers.size(); i++) {
                Spray spray = shimmers.get(i);
                if (!spray.finished) {
                    // The spray is shifted by (pagerOffset − spread) times the width of its own
                    // bounds; an offset of 1.5, a spread of 1 and a width of 1000 shift it 500 px.
                    float width = (this.pagerOffset - spray.spread) * spray.bounds.width();
                    int width2 = spray.bitmap.getWidth() / 2;
                    int height = spray.bitmap.getHeight() / 2;
                    int size = spray.droplets.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Droplet droplet = spray.droplets.get(i2);
                        PointF pointF = droplet.position;
                        // Each droplet is drawn at its growth scale, with its coordinates divided
                        // by that scale and half the bitmap size subtracted so that the position
                        // marks the centre. The inverse scale then restores the canvas.
                        float f = droplet.growth;
                        float f2 = 1.0f / f;
                        canvas.scale(f, f);
                        float f3 = (pointF.x / f) - width2;
                        float f4 = (pointF.y / f) - height;
                        int i3 = droplet.elapsed;
                        // Fade in while the droplet is young
                        if (i3 <= Spray.maxHeight) {
                            spray.paint.setAlpha((int) ((i3 / Spray.maxHeight) * 255.0f));
                        }
                        canvas.drawBitmap(spray.bitmap, width + f3, f4, spray.paint);
                        if (i3 <= Spray.maxHeight) {
                            spray.paint.setAlpha(255);
                        }
                        canvas.scale(f2, f2);
                    }
                }
            }
        }
    }

    public final void setViewPagerPositionAbsolute(float f) {
        // Only records the offset and does not invalidate; the next frame that is drawn picks it
        // up.
        this.pagerOffset = f;
    }

    public final void scheduleNext() {
        postDelayed(this.tickRunnable, (long) ((0.7f + (this.random.nextFloat() * 0.8f)) * this.duration));
    }

    public final void stopTicks() {
        removeCallbacks(this.postRunnable);
        removeCallbacks(this.tickRunnable);
    }

    /**
     * When already running, the tick waits out the randomized delay. On the first call it is
     * posted at once and running is set. The update runnable always goes out on the next animation
     * frame.
     */
    public final void restart() {
        stopTicks();
        if (this.enabled) {
            this.lastTickTime = AnimationUtils.currentAnimationTimeMillis();
            if (this.running) {
                scheduleNext();
            } else {
                post(this.tickRunnable);
                this.running = true;
            }
            this.lastTickTime = AnimationUtils.currentAnimationTimeMillis();
            ViewCompat.postOnAnimation(this, this.postRunnable);
        }
    }

    protected boolean enabled;
    protected long startTime;
    protected int step;

    public final void setShimmerColor(int i) {
        // Multiplies by the lightened color and adds a fixed constant color.
        this.paint.setColorFilter(new LightingColorFilter(ColorUtils.lighten(i), -11184811));
        invalidate();
    }
}
