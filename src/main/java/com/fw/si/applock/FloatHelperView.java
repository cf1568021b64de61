/*
 * Draws three concentric filled circles in the centre of the view. A translucent black outer disc
 * is drawn first, then two translucent white discs of smaller radius on top. The radii come from
 * dimension resources. The centre comes from the size recorded in onSizeChanged, so nothing is
 * centred until the first size change.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.fw.res.R;

public final class FloatHelperView extends View {
    private Paint paint;
    private PorterDuffXfermode xfermode;

    private int outerRadius;
    private int middleRadius;
    private int centreRadius;

    private int width;
    private int height;

    public FloatHelperView(Context context) {
        super(context,null,0);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        // Half the image width, so the outer disc fills that width.
        outerRadius = context.getResources().getDimensionPixelSize(R.dimen.swipy_float_helper_img_width) / 2;
        middleRadius = context.getResources().getDimensionPixelOffset(R.dimen.swipy_float_helper_img_middle_radius);
        centreRadius = context.getResources().getDimensionPixelOffset(R.dimen.swipy_float_helper_img_centre_radius);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // Moves the origin to the centre, so every circle is drawn at (0, 0).
        canvas.translate(width / 2, height / 2);

        // ARGB: alpha 0x75 makes the outer disc partly transparent black.
        paint.setColor(0x75000000);
        canvas.drawCircle(0, 0, outerRadius, paint);
        // SRC_OVER blends like the default; it is cleared again at the end so the paint is left as
        // it started.
        paint.setXfermode(xfermode);
        paint.setColor(0x57FFFFFF);
        canvas.drawCircle(0, 0, middleRadius, paint);
        paint.setColor(0xBDFFFFFF);
        canvas.drawCircle(0, 0, centreRadius, paint);
        paint.setXfermode(null);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for draw, which does not read getWidth or getHeight.
        width = w;
        height = h;
    }
}
