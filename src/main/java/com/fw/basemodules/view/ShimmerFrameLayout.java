/*
 * Draws the children, then masks them with a moving alpha gradient: full opacity at the centre of
 * the band, baseAlpha everywhere else. startShimmerAnimation drives progress from 0 to 1 every
 * 1200 ms, and each step invalidates the view. dispatchDraw places the band from progress, width,
 * dropoff and tilt. With no running animator, or before layout, the children draw plainly.
 */
package com.fw.basemodules.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose children shine: a tilted light band sweeps across them, again and again.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float baseAlpha;
    private float dropoff;
    private float tilt;
    private float progress;
    private ValueAnimator animator;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // DST_IN keeps the children already drawn and scales their alpha by the mask's alpha, so
        // opaque black leaves them unchanged.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        useDefaults();
    }

    /**
     * Unlike the setters, this does not invalidate; the new values appear on the next frame. Both
     * reset methods only call this.
     */
    public void useDefaults() {
        baseAlpha = 0.3f;
        dropoff = 0.5f;
        tilt = 20f;
    }

    public void resetDefaults() {
        useDefaults();
    }

    public void resetToDefaults() {
        useDefaults();
    }

    public void setBaseAlpha(float alpha) {
        baseAlpha = alpha;
        invalidate();
    }

    public void setDropoff(float value) {
        dropoff = value;
        invalidate();
    }

    public void setTilt(float angle) {
        tilt = angle;
        invalidate();
    }

    public void startShimmerAnimation() {
        // Repeated starts are ignored while an animator exists, so there is never more than one.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The 400 ms delay applies to the first sweep only; later repeats follow back to back.
        animator.setStartDelay(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void startShimmer() {
        startShimmerAnimation();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes dispatchDraw fall back to plain drawing and lets a later
            // start build a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it does not keep invalidating a detached view.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (animator == null || w <= 0 || h <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer limits the DST_IN mask to the children; without it the mask would
        // also cut whatever is drawn beneath this view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        // Alpha byte on black: the default 0.3 gives 76 (0x4C), so the children show at about 30%
        // outside the band.
        int base = (int) (baseAlpha * 255) << 24;
        float band = w * Math.max(0.1f, 1f - dropoff);
        // The band starts one band width left of the view and ends one band width right of it, so
        // it enters and leaves fully. With the defaults and w=400, band is 200 and x runs from
        // -200 to 600. A 20 degree tilt on h=100 gives dx of about 36.
        float x = -band + (w + 2 * band) * progress;
        float dx = (float) Math.tan(Math.toRadians(tilt)) * h;
        maskPaint.setShader(new LinearGradient(x - band, 0, x + dx, h,
                new int[] {base, 0xff000000, base}, new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, maskPaint);
        canvas.restoreToCount(layer);
    }
}
