/*
 * Draws two particle layers. The first holds dots (Streak), drawn from an alpha-only copy of a dot
 * mask; the second holds scaled, rotated beam bitmaps (Particle), whose direction is set from
 * their offset to an origin below the view. Particles are built only once the view has a width, so
 * the real setup happens on each changed layout. The origin follows the pager offset. Animation is
 * a frame runnable that startAnimation posts with postOnAnimation and stopAnimation removes.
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

import java.util.Random;

import ch.garsavel.timely.util.ColorUtils;
import com.fw.ls.timely.R;

public final class BackgroundView2 extends View {
    protected Streak[] particles;
    protected Particle[] beams;
    protected float pagerOffset;
    protected long lastFrameTime;

    protected Paint dotPaint = new Paint();
    protected int particleCount = 15;
    protected int beamCount = 30;
    protected Paint beamPaint = new Paint();
    protected Random random = new Random();
    protected PointF offset = new PointF();
    protected Rect bounds = new Rect();
    protected PointF origin = new PointF();
    private Runnable frameRunnable = new ParticleUpdater(this);
    protected Bitmap beamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beam);
    protected float density;
    protected Bitmap dotBitmap;
    protected Bitmap dotMask;

    public BackgroundView2(Context context) {
        super(context, null, 0);
        beamPaint.setAntiAlias(true);
        beamPaint.setDither(true);
        beamPaint.setAlpha(50);
        density = getResources().getDisplayMetrics().density;
        dotMask = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        // Copying the mask into an ALPHA_8 bitmap means drawing it uses only the mask's alpha
        // together with dotPaint's color, which setThemeColor sets.
        dotBitmap = Bitmap.createBitmap(dotMask.getWidth(), dotMask.getHeight(), Bitmap.Config.ALPHA_8);
        new Canvas(dotBitmap).drawBitmap(dotMask, 0.0f, 0.0f, null);
        // A new view still has width 0, so this call does nothing; the particles are first built
        // in onLayout.
        initParticles();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void setViewPagerPositionAbsolute(float f) {
        this.pagerOffset = f;
        updateOrigin();
        invalidate();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are copied and particles rebuilt only when the layout actually changed, so a
        // layout pass with no change keeps the existing particles.
        if (changed) {
            this.bounds.left = left;
            this.bounds.right = right;
            this.bounds.top = top;
            this.bounds.bottom = bottom;
            updateOrigin();
            initParticles();
        }
    }

    private void initParticles() {
        if (getWidth() > 0) {
            this.beams = new Particle[this.beamCount];
            this.particles = new Streak[this.particleCount];
            // Integer division: a width of 1080 gives a baseSize of 21.
            float baseSize = getWidth() / 50;
            for (int i = 0; i < this.particles.length; i++) {
                this.particles[i] = new Streak(new PointF(200.0f, 200.0f), new PointF((random.nextFloat() * 5.0f) - 2.5f, (random.nextFloat() * 5.0f) - 2.5f));
                this.particles[i].position.set(random.nextInt(this.bounds.right), random.nextInt(this.bounds.bottom));
                // Size runs from baseSize up to 4×baseSize. Speed follows size, from 0.1 to 0.4,
                // plus up to 0.15 at random.
                this.particles[i].size = (this.random.nextFloat() * 3.0f * baseSize) + baseSize;
                this.particles[i].speed = (this.particles[i].size / baseSize) * 0.1f;
                this.particles[i].speed += this.random.nextFloat() * 0.15f;
            }
            for (int i2 = 0; i2 < this.beams.length; i2++) {
                resetBeam(i2, false);
            }
            updateAllBeams();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Streak[] streakArr = this.particles;
        for (Streak streak : streakArr) {
            PointF position = streak.position;
            float f = streak.size / 50.0f;
            float f2 = 1.0f / f;
            // Scaling by size/50 draws the dot at that fraction of the bitmap's size. The position
            // is divided by the same factor so the dot lands at its unscaled coordinates, and the
            // inverse scale then restores the canvas for the next dot.
            canvas.scale(f, f);
            canvas.drawBitmap(this.dotBitmap, position.x / f, position.y / f, this.dotPaint);
            canvas.scale(f2, f2);
        }
        Particle[] particleArr = this.beams;
        for (Particle particle : particleArr) {
            Paint paint = this.beamPaint;
            // Each beam is drawn inside its own save and restore, so its translate, scale and
            // rotation never reach the next beam.
            canvas.save();
            canvas.translate(particle.position.x - particle.halfWidth, particle.position.y - particle.halfHeight);
            canvas.scale(particle.scale, particle.scale);
            canvas.rotate(particle.angle, particle.halfWidth, particle.halfHeight);
            canvas.drawBitmap(particle.bitmap, 0.0f, 0.0f, paint);
            canvas.restore();
        }
    }

    /**
     * Replaces beam i with a fresh one at a scale of 0.1 to 1.6, and velocity holds the bitmap
     * size at that scale. With useHeightOffset the beam starts below the bottom edge by half its
     * scaled height; otherwise it starts at a random height. Speed is the scale plus up to
     * 5×density at random.
     */
    public final void resetBeam(int i, boolean useHeightOffset) {
        this.beams[i] = new Particle(new PointF(), new PointF(), this.beamBitmap);
        float scale = (this.random.nextFloat() * 1.5f) + 0.1f;
        this.beams[i].scale = scale;
        this.beams[i].velocity.x = scale * this.beams[i].bitmap.getWidth();
        this.beams[i].velocity.y = scale * this.beams[i].bitmap.getHeight();
        this.beams[i].position.set(this.random.nextInt(this.bounds.right), useHeightOffset ? (this.bounds.bottom + ((scale * this.beamBitmap.getHeight()) / 2.0f)) : this.random.nextInt(this.bounds.bottom));
        this.beams[i].speed = this.beams[i].scale + (this.random.nextFloat() * 5.0f * this.density);
    }

    private void updateAllBeams() {
        for (int i = 0; i < this.beams.length; i++) {
            updateBeam(i);
        }
    }

    public final void updateBeam(int i) {
        // The shared offset point is overwritten on every call before it goes to setDirection.
        this.offset.x = this.beams[i].position.x - this.origin.x;
        this.offset.y = this.beams[i].position.y - this.origin.y;
        this.beams[i].setDirection(this.offset);
    }

    private void updateOrigin() {
        // The origin lies below the view. With width 1000 and a height of 2000 matching the
        // bounds: y = 1800 + (250 / 200) × 0.5 × 1000 + 0.15 = 2425.15. x is the centre (500) at
        // pager offset 1 and moves half a width per unit, so offset 0 gives 0.
        float height = (getHeight() * 0.9f) + (((0.25f * getWidth()) / (this.bounds.height() * 0.1f)) * 0.5f * getWidth()) + 0.15f;
        PointF pointF = this.origin;
        float f = this.pagerOffset;
        float width = getWidth() / 2;
        pointF.x = ((f - 1.0f) * getWidth() / 2.0f) + width;
        this.origin.y = height;
    }

    public final void setThemeColor(int i) {
        // The dots keep the lightened color's RGB, with its alpha bits ANDed with 0x55. The beams
        // multiply by that color through the lighting filter.
        int i2 = ColorUtils.lighten(i);
        dotPaint.setColor(i2 & 0x55ffffff);
        beamPaint.setColorFilter(new LightingColorFilter(i2, 0));
        invalidate();
    }

    public final void stopAnimation() {
        removeCallbacks(frameRunnable);
    }

    public final void startAnimation() {
        // Removing first leaves at most one frame callback queued; lastFrameTime records when this
        // run started.
        stopAnimation();
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        ViewCompat.postOnAnimation(this, frameRunnable);
    }
}
