/*
 * Draws bursts of expanding rings from a circle bitmap, used as a clamped shader on a stroked
 * paint. Each ThemeState in the list is one burst: up to ripple.width rings, started 150 ms apart,
 * each growing and fading over 1000 ms. A burst's tint is blended from colorStart, colorEnd and
 * colorMid, which BackgroundView.applyColors sets, according to the burst's height on screen.
 * onDraw drops finished bursts and requests another frame whenever any burst existed at the start
 * of the frame.
 */
package ch.garsavel.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import ch.garsavel.timely.util.ColorUtils;
import com.fw.ls.timely.R;

public final class OverlayView extends View {
    private ArrayList<ThemeState> ripples = new ArrayList<>();
    private Paint ringPaint = new Paint();
    private Bitmap ringBitmap;
    private BitmapShader ringShader;
    private float pagerOffset;
    int colorStart;
    int colorEnd;
    int colorMid;
    private int ringWidth;

    public OverlayView(Context context) {
        super(context, null, 0);

        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_effect);
        ringShader = new BitmapShader(ringBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ringPaint.setShader(ringShader);
        ringPaint.setAntiAlias(false);
        ringPaint.setDither(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 11% of the bitmap width (200 px gives 22). onDraw uses a radius reduced by
        // half the stroke, so each ring's outer edge meets the bitmap's edge.
        ringWidth = (int) (0.11f * ringBitmap.getWidth());
        ringPaint.setStrokeWidth(ringWidth);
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
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        float width = this.pagerOffset * getWidth();
        // Non-null when at least one ripple existed at the start of the frame; decides whether
        // another frame is requested at the end.
        Integer num = ripples.size() > 0 ? 1 : null;
        for (int i = 0; i < ripples.size(); i++) {
            ThemeState ripple = ripples.get(i);
            int width2 = ripple.alpha;
            // The base scale is ripple.alpha relative to the bitmap, so an alpha of half the
            // bitmap width gives 1.0; an alpha of 0 falls back to 0.1.
            float width3 = width2 != 0 ? ((float) width2) / ((float) ringBitmap.getWidth()) * 2.0f : 0.1f;
            float f = ripple.scale;
            long j = currentAnimationTimeMillis - ripple.timestamp;
            // Later rings extend the burst's life: 3 rings last 1000 + 300 ms.
            int i2 = (ripple.width - 1) * 150;
            // Only ripples flagged enabled move horizontally with the pager.
            float f2 = ripple.enabled ? width : 0.0f;
            if (j < ((long) (1000 + i2))) {
                // Counts the rings started so far: 1 at 0 ms, 2 from 150 ms on, capped at
                // ripple.width.
                int i3 = (int) ((j / 150) + 1);
                int min = Math.min(i3, ripple.width);
                // The vertical position is mapped to 0 to 2. The top half blends colorEnd and
                // colorStart by f3; the bottom half blends colorMid and colorEnd by f3 − 1.
                float f3 = (ripple.origin.y / ((float) getHeight())) * 2.0f;
                int blendColors = f3 > 1.0f ? ColorUtils.blendColors(this.colorMid, this.colorEnd, f3 - 1.0f) : ColorUtils.blendColors(this.colorEnd, this.colorStart, f3);
                // ripple.height caches the last blended color, so a new filter is built only when
                // that color changes.
                if (blendColors != ripple.height) {
                    LightingColorFilter lightingColorFilter;
                    ripple.height = blendColors;
                    ThemeState themeState = ripple;
                    lightingColorFilter = new LightingColorFilter(blendColors, 0);
                    themeState.colorFilter = lightingColorFilter;
                }
                ringPaint.setColorFilter(ripple.colorFilter);
                int i4 = 0;
                long j2 = j;
                // Each ring starts 150 ms after the previous one
                while (i4 < min) {
                    // A ring older than 1000 ms is not drawn, but its age still steps back 150 ms
                    // for the next ring.
                    if (j2 <= 1000) {
                        long j3 = 200;
                        // The scale grows by 0.8 per 200 ms above the base; at 500 ms it has added
                        // 2.0.
                        float f4 = ((((float) j2) * 0.8f) / ((float) j3)) + width3;
                        canvas.save();
                        canvas.scale(f4, f4);
                        // The offsets are divided by the scale so that the bitmap's centre lands
                        // on the ripple origin, minus any pager shift.
                        canvas.translate(((ripple.origin.x - f2) / f4) - (((float) ringBitmap.getWidth()) / 2.0f), (ripple.origin.y / f4) - (((float) ringBitmap.getWidth()) / 2.0f));
                        Paint paint = ringPaint;
                        long j4 = 500;
                        // For the first 500 ms alpha eases in as (t/500)^1.5; after that it falls
                        // as the square of the remaining fraction. Both are multiplied by
                        // ripple.scale, so at 750 ms alpha is 0.25 × scale × 255.
                        if (j2 < j4) {
                            paint.setAlpha((int) ((((float) Math.pow(((float) j2) / ((float) j4), 1.5d)) * f) * 255.0f));
                        } else {
                            float f5 = 1.0f - (((float) (j2 - j4)) / ((float) j4));
                            paint.setAlpha((int) ((f5 * f5) * f * 255.0f));
                        }
                        int width4 = ringBitmap.getWidth() / 2;
                        canvas.drawCircle((float) width4, (float) width4, (float) (width4 - (ringWidth / 2)), ringPaint);
                        canvas.restore();
                        j2 -= 150;
                        i4++;
                    } else {
                        j2 -= 150;
                        i4++;
                    }
                }
            } else {
                // Decrementing i after the removal keeps the next ripple, which slides into this
                // index, from being skipped.
                ripples.remove(i);
                i--;
            }
        }
        if (num != null) {
            ViewCompat.postOnAnimation(this, new InvalidateRunnable(this));
        }
    }
}
