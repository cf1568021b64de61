/*
 * Draws two animated fills that meet at a horizontal water line whose height follows the battery
 * charge level. The front colour covers everything above the line and the back colour everything
 * below it, and each edge is a scrolling wave. setCharge feeds updateLevel, which turns the charge
 * fraction into a pixel offset. onMeasure rebuilds both wave paths for the new size, and onDraw
 * shifts them by that offset and by a phase that the animators started on attach advance each
 * frame. setPaint must be called before the first draw, because onDraw uses the paint without
 * checking it.
 */
package com.evtenia.traffic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import com.fw.ls.timely.battery.BatteryCharge;

public class KiaWbgv extends View {

    public static final int[] WAVE_COLORS_FRONT = {0x99488dfb, 0x99307dfb};
    public static final int[] WAVE_COLORS_BACK = {0x99ff9406, 0x99ffa22c};
    public static final int[] WAVE_COLORS_BG = {0x99e63801, 0x99ff3d00};

    private Paint paint;
    private int waterLevel;
    private int topGap = 0, bottomGap = 0;
    private int peak;
    private BatteryCharge charge;
    public int frontColor = 0x66000000;
    public int backColor = 0x33000000;
    private int waveTop;

    /**
     * peak is still 0 when these initializers run; setPeak later overwrites the radius of both
     * holders.
     */
    private RippleWaveHolder frontWave = new RippleWaveHolder(peak, this);
    private RippleWaveHolderSimple backWave = new RippleWaveHolderSimple(peak);

    public KiaWbgv(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public int getBottomGap() {
        return bottomGap;
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setWaveTop(int top) {
        waveTop = top;
    }

    public BatteryCharge getCharge() {
        return charge;
    }

    /**
     * Recomputes the water line at once; postInvalidate asks for a redraw and, unlike invalidate,
     * may be called from a non-UI thread.
     */
    public void setCharge(BatteryCharge charge) {
        this.charge = charge;

        // update water level
        updateLevel();
        postInvalidate();
    }

    /**
     * initialRadius is taken only while it is still 0, so the first non-zero peak fixes the
     * thickness of the band each path encloses. Later calls change only the curve height, and that
     * change shows only after the next measure pass runs buildPaths.
     */
    public void setPeak(int peak) {
        this.peak = peak;
        frontWave.radius = peak;
        if (frontWave.initialRadius == 0) {
            frontWave.initialRadius = peak;
        }
        backWave.radius = peak;
        if (backWave.initialRadius == 0) {
            backWave.initialRadius = peak;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        buildPaths();
    }

    /**
     * Both paths are built in local coordinates where y = 0 is the water line; onDraw later moves
     * that line into place.
     */
    final void buildPaths() {
        int width, top;
        width = getMeasuredWidth();
        top = getMeasuredHeight();

        // build path for front wave
        frontWave.width = width;
        frontWave.top = top;
        frontWave.path.reset();
        // Four quadratic segments, each 2 * centerX wide, bulge in alternate directions, so one
        // period is 4 * centerX. Example: width 1000 gives centerX 300, a period of 1200 and a
        // path spanning 0..2400, which still covers the view after onDraw shifts it left by one
        // period.
        frontWave.centerX = (int)(frontWave.width * 0.3f);
        // The control-point offset is the full radius when alpha is 0 and half of it otherwise,
        // truncated to int.
        int currentPeak = (int)(frontWave.radius*1* (frontWave.alpha == 0 ? 1 : 0.5f));
        int dx = 0;
        // Closing along y = -initialRadius makes the front shape fill the band between the wave
        // and initialRadius pixels above the line.
        frontWave.path.moveTo(dx, -frontWave.initialRadius);
        frontWave.path.lineTo(dx, 0);
        frontWave.path.quadTo(dx + frontWave.centerX * 1, currentPeak, dx + frontWave.centerX * 2, 0);
        frontWave.path.quadTo(dx + frontWave.centerX * 3, -currentPeak, dx + frontWave.centerX * 4, 0);
        frontWave.path.quadTo(dx + frontWave.centerX * 5, currentPeak, dx + frontWave.centerX * 6, 0);
        frontWave.path.quadTo(dx + frontWave.centerX * 7, -currentPeak, dx + frontWave.centerX * 8, 0);
        frontWave.path.lineTo(dx + frontWave.centerX * 8, -frontWave.initialRadius);
        frontWave.path.lineTo(dx, -frontWave.initialRadius);
        frontWave.path.close();

        // build path for back wave
        backWave.width = width;
        backWave.height = top;
        backWave.path.reset();
        backWave.centerX = (int)(backWave.width * 0.3f);
        currentPeak = (int)(backWave.radius*1* (backWave.alpha == 0 ? 1 : 0.5f));
        dx = 0;
        // Mirror of the front shape: it closes at y = +initialRadius and fills the band just below
        // the line.
        backWave.path.moveTo(dx, backWave.initialRadius);
        backWave.path.lineTo(dx, 0);
        backWave.path.quadTo(dx + backWave.centerX * 1, currentPeak, dx + backWave.centerX * 2, 0);
        backWave.path.quadTo(dx + backWave.centerX * 3, -currentPeak, dx + backWave.centerX * 4, 0);
        backWave.path.quadTo(dx + backWave.centerX * 5, currentPeak, dx + backWave.centerX * 6, 0);
        backWave.path.quadTo(dx + backWave.centerX * 7, -currentPeak, dx + backWave.centerX * 8, 0);
        backWave.path.lineTo(dx + backWave.centerX * 8, backWave.initialRadius);
        backWave.path.lineTo(dx, backWave.initialRadius);
        backWave.path.close();
        
        // updateLevel reads the measured height, so a charge set before measuring would otherwise
        // keep a level computed against a height of 0.
        updateLevel();
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    public int getTopGap() {
        return topGap;
    }

    public void setTopGap(int topGap) {
        this.topGap = topGap;
    }

    /**
     * The line sits at height - topGap - bottomGap when empty and reaches 0 at level 1. Example:
     * height 1000, topGap 100, bottomGap 0 and level 0.25 give 900 - 225 = 675. With no charge
     * set, neither the level nor the colours change.
     */
    private void updateLevel() {
        if(charge != null) {
            float level = charge.chargingValue;
            int height = getMeasuredHeight();
            waterLevel = (int) (height - topGap - bottomGap
                    - level * (height- topGap - bottomGap));
            frontWave.offsetY = waterLevel;
            backWave.offsetY = waterLevel;

            frontWave.left = frontColor;
            backWave.left = backColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw front wave body
        RippleWaveHolder wave = frontWave;
        Paint paint = this.paint;
        int color = wave.left;
        paint.setStyle(Paint.Style.FILL);
        // 4 * 0.3 * width is about one wave period (centerX is truncated to int), so as phase runs
        // from 0 to 1 the wave slides left by one period and each restart looks continuous.
        float dx = -wave.phase * (wave.width * 4 * 0.3f);

        canvas.save();

        canvas.translate(dx, wave.offsetY);
        paint.setColor(color);

        canvas.drawPath(wave.path, paint);

        canvas.restore();

        // fill the area above the front wave
        canvas.save();
        // The rectangle runs from the top of the view down to where the front band begins, so the
        // front colour covers everything above the wave edge.
        canvas.clipRect(0, 0, wave.width, wave.offsetY - wave.initialRadius);
        canvas.drawRect(0, 0, wave.width, wave.offsetY - wave.initialRadius, paint);
        canvas.restore();

        RippleWaveHolderSimple wave2 = backWave;
        color = wave2.left;

        paint.setStyle(Paint.Style.FILL);
        dx = -wave2.phase * (wave2.width * 4 * 0.3f);

        canvas.save();

        canvas.translate(dx, wave2.offsetY);
        paint.setColor(color);

        canvas.drawPath(wave2.path, paint);

        canvas.restore();
        canvas.save();
        // Fills from the bottom of the back band to the measured height, so the back colour covers
        // everything below the wave edge.
        canvas.clipRect(0, wave2.offsetY + wave2.initialRadius, wave2.width, wave2.height);
        canvas.drawRect(0, wave2.offsetY + wave2.initialRadius, wave2.width, wave2.height, paint);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        RippleWaveHolder w1 = this.frontWave;
        // The animator runs linearly from alpha to alpha + 1 over 3 seconds and restarts forever.
        // The listener multiplies the value by (1 + alpha), so with alpha 0 the phase sweeps 0..1
        // each cycle. Each update invalidates, so the view redraws every frame while it is
        // attached.
        w1.animator = ValueAnimator.ofFloat(w1.alpha, w1.alpha + 1.0f);
        if(w1.alpha > 0) {
            w1.animator.setDuration(3000);
        } else {
            w1.animator.setDuration(3000);
        }
        w1.animator.setRepeatCount(ValueAnimator.INFINITE);
        w1.animator.setInterpolator(new LinearInterpolator());
        w1.animator.setRepeatMode(ValueAnimator.RESTART);
        w1.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RippleWaveHolder wave = KiaWbgv.this.frontWave;
                wave.phase = (Float) animation.getAnimatedValue() * (1 + wave.alpha);
                invalidate();
            }
        });
        w1.animator.start();

        RippleWaveHolderSimple w2 = this.backWave;
        w2.animator = ValueAnimator.ofFloat(w2.alpha, w2.alpha + 1.0f);
        if(w2.alpha > 0) {
            w2.animator.setDuration(3000);
        } else {
            w2.animator.setDuration(3000);
        }
        w2.animator.setRepeatCount(ValueAnimator.INFINITE);
        w2.animator.setInterpolator(new LinearInterpolator());
        w2.animator.setRepeatMode(ValueAnimator.RESTART);
        w2.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RippleWaveHolderSimple wave = KiaWbgv.this.backWave;
                wave.phase = (Float) animation.getAnimatedValue() * (1 + wave.alpha);
                invalidate();
            }
        });
        w2.animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Both animators are cancelled and dropped so the endless animations stop updating this
        // view once it is detached; the next attach creates new ones.
        if(this.frontWave.animator != null) {
            this.frontWave.animator.cancel();
            this.frontWave.animator = null;
        }
        if(this.backWave.animator != null) {
            this.backWave.animator.cancel();
            this.backWave.animator = null;
        }
    }

}
