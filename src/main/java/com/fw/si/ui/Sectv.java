/*
 * Paints a corner fan over its children. After the children draw, each dispatchDraw builds three
 * view-sized bitmaps: a filled background disc, a stroked ring and a filled indicator disc, all
 * centred on the bottom-left or bottom-right corner. It then stacks them on the canvas in that
 * order. The corner comes from slideSide passed through TriggerSideMapping.cases; setSlideSide
 * only stores it, so the change shows at the next draw. Three dimensions are read at construction
 * and the radii are derived in onSizeChanged, so the radii stay 0 until the first size pass.
 */
package com.fw.si.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fw.res.R;
import com.fw.si.applock.TriggerSideMapping;
import com.fw.si.applock.TriggerSide;

public class Sectv extends FrameLayout {
    private Paint indicatorPaint;
    private Paint backgroundPaint;
    private Paint ringPaint;
    /**
     * Public layers from the last draw, replaced on every dispatchDraw.
     */
    public Bitmap indicatorBitmap;
    public Bitmap ringBitmap;
    public Bitmap fanBitmap;
    /**
     * Read as cases[slideSide - 1], so it must be at least 1.
     */
    private int slideSide = TriggerSide.DEFAULT;

    public Sectv(Context context) {
        super(context);
        initDimensions();
    }

    public Sectv(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public Sectv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    public void setSlideSide(int side) {
        this.slideSide = side;
    }

    int viewHeight;
    int outerRadius;
    int ringRadius;
    int ringMargin;
    int ringWidth;
    int viewWidth;
    int indicatorRadius;
    int menuHeight;

    /**
     * Only the three resource sizes are read here; the radii need the view size and wait for
     * onSizeChanged.
     */
    private void initDimensions() {
        menuHeight = getResources().getDimensionPixelSize(R.dimen.swipy_slide_menu_view_height);
        ringWidth = getResources().getDimensionPixelSize(R.dimen.swipy_slide_menu_view_ring_width);
        ringMargin = getResources().getDimensionPixelSize(R.dimen.swipy_slide_menu_view_rings_margin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // With menuHeight 300, ringWidth 40 and ringMargin 10, outerRadius is 250. ringRadius is
        // 280, so the 40-wide stroke centred on it reaches out to 300. indicatorRadius is 250 *
        // 0.42 = 105 after truncation.
        outerRadius = menuHeight - ringWidth - ringMargin;
        ringRadius = menuHeight - ringWidth/2;
        indicatorRadius = Float.valueOf(outerRadius *0.42f).intValue();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so every layer below covers them.
        super.dispatchDraw(canvas);


        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(getResources().getColor(R.color.fan_indicator_bg_color));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.fan_bg_color_indicator));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(getResources().getColor(R.color.fan_bg_color));

        indicatorBitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas indicatorCanvas = new Canvas(indicatorBitmap);

        ringBitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas ringBgCanvas = new Canvas(ringBitmap);

        fanBitmap = Bitmap.createBitmap(
                getWidth(),
            getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(fanBitmap);

        // Only cases 1 and 2 draw; any other mapping leaves the three bitmaps transparent.
        switch (TriggerSideMapping.cases[slideSide - 1]) {
            case 1:
                // Centred on the bottom-left corner, so only the upper-right quarter of each
                // circle lies inside the view.
                ringBgCanvas.drawCircle(0, viewHeight, outerRadius, backgroundPaint);
                circleCanvas.drawCircle(0, viewHeight, ringRadius, ringPaint);
                indicatorCanvas.drawCircle(0, viewHeight, indicatorRadius, indicatorPaint);
                break;
            case 2:
                // Centred on the bottom-right corner, so the upper-left quarter is what shows.
                ringBgCanvas.drawCircle(viewWidth, viewHeight, outerRadius, backgroundPaint);
                circleCanvas.drawCircle(viewWidth, viewHeight, ringRadius, ringPaint);
                indicatorCanvas.drawCircle(viewWidth, viewHeight, indicatorRadius, indicatorPaint);
                break;
        }

        // This order puts the ring over the background disc and the indicator on top; a null paint
        // draws each bitmap unchanged.
        canvas.drawBitmap(ringBitmap, 0, 0, null);
        canvas.drawBitmap(fanBitmap, 0, 0, null);
        canvas.drawBitmap(indicatorBitmap, 0, 0, null);
    }
}
