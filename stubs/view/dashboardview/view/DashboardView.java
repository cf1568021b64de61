// Stand-in for the dashboard gauge library (view.dashboardview, not served): an arc that shows a value 0..100.
package view.dashboardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class DashboardView extends View {

    /** Called when the gauge has reached the value it was given. */
    public interface a_2 {
        void a();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private ValueAnimator animator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Shows value (0..100), moving to it over 600 ms when animate is true. */
    public void a(int value, boolean animate) {
        a(value, animate, null);
    }

    public void a(int value, boolean animate, final a_2 callback) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.value = value;
            invalidate();
            if (callback != null) {
                callback.a();
            }
            return;
        }
        animator = ValueAnimator.ofFloat(this.value, value);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DashboardView.this.value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (callback != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        callback.a();
                    }
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(value < 60 ? Color.rgb(229, 57, 53) : value < 80 ? Color.rgb(255, 143, 0) : Color.rgb(67, 160, 71));
        canvas.drawArc(oval, 135, 270 * value / 100f, false, paint);
    }
}
