/*
 * Layout that draws a marker on top of its children in one of three modes set by setMode. In
 * circle mode, each tap detected by the GestureDetector stores the touch point and redraws a
 * translucent dot there. In square mode, a small red square is drawn at a random spot chosen on
 * the first draw. In bitmap mode, a randomly rotated track image is drawn at a random spot chosen
 * on the first draw, until setFunGone(true) takes effect 1.5 s later. The cached positions use the
 * measured size at that first draw.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.fw.basemodules.AppResources;

import java.util.Random;

public class AudiCTV extends RelativeLayout {
    private float touchX;
    private float touchY;
    private int circleRadius = 0;
    private Paint paint;

    public AudiCTV(Context context) {
        super(context);
        init();
    }

    public AudiCTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudiCTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The radius is 9 dp. setColor gives white with alpha 0, and setAlpha then makes it 0x5a of
     * 255, so the dot is translucent. setWillNotDraw(false) is needed because a layout skips its
     * own drawing by default, and clickable keeps the full touch stream arriving.
     */
    private void init() {
        this.circleRadius = dpToPx(9.0f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFF);
        paint.setAlpha(0x5a);

        setWillNotDraw(false);
        setClickable(true);

        gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(final MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent event) {
                return true;
            }
        });
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    private GestureDetector gestureDetector;

    /**
     * Every event goes to the detector first, which returns true on the up event of a tap. Only in
     * circle mode does a tap store coordinates and redraw; either way super still handles the
     * event for normal click behavior.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            if (this.mode == ClickMode.circleMode) {
                touchX = event.getX();
                touchY = event.getY();

                drawn = false;

                invalidate();

                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Cached square position, null until the first square-mode draw.
     */
    private int clickPosition[];
    private int clickColor = Color.RED;
    private float clickSize = 1.5f;

    private boolean drawn;
    private int mode = ClickMode.circleMode;

    public int getMode() {
        return this.mode;
    }

    /**
     * Mode codes as int constants; values() returns a cloned array so callers cannot alter
     * modeValues.
     */
    public static final class ClickMode {
        public static final int circleMode = 0x01;

        public static final int squareMode = 0x02;

        public static final int bitmapMode = 0x03;

        public static int[] values() {
            return (int[]) modeValues.clone();
        }

        protected ClickMode() {}

        private static final int[] modeValues = {
                circleMode,
                squareMode,
                bitmapMode
        };

    }

    private boolean funGone;
    private Bitmap trackBitmap;
    private int trackPosition[];

    /**
     * Overriding draw and calling super first paints the marker above the children.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        int px = 0;
        int py = 0;
        Paint paint = null;

        int badge = 0;

        switch (this.mode) {
            case ClickMode.circleMode:
                // Draw circle
                if (touchX > 0 && touchY > 0) {
                    canvas.drawCircle(touchX, touchY, circleRadius, this.paint);

                    drawn = true;
                }
                break;

            case ClickMode.squareMode:
            {
                // The 1.5 dp side at density 2 gives 3.5 truncated to 3 px.
                badge = dpToPx(clickSize);

                paint = new Paint();
                paint.setColor(clickColor);
                paint.setStyle(Paint.Style.FILL);

                // Generate random position for the element
                if (clickPosition == null) {
                    int w = getMeasuredWidth();
                    int h = getMeasuredHeight();

                    // Guard device with not display yet
                    if (w == 0 && h == 0) {
                        clickPosition = new int[]{0, 0};
                    }
                    else {
                        // The margin is twice 8 dp: at density 2, 16 × 2 = 32. The spot is then
                        // drawn from [m, w) and [m, h); a side not above m gets 0.
                        int m = dpToPx(8);
                        m = m * 2;

                        Random rand = new Random();

                        int px2 = w > m ? rand.nextInt(w-m)+m : 0;
                        int py2 = h > m ? rand.nextInt(h-m)+m : 0;

                        clickPosition = new int[]{px2, py2};
                    }
                }

                // Draw a rectangle
                px = clickPosition[0];
                py = clickPosition[1];

                // Draw the element
                canvas.drawRect(px, py, px+badge, py+badge, paint);

                drawn = true;
            }
            break;

            case ClickMode.bitmapMode:
            {
                // Once funGone is set, nothing further is drawn in this mode.
                if (funGone) return;

                paint = new Paint();

                // Generate random position for the element
                if (trackBitmap == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.click_track_fg);

                    // Rotate the image
                    Random r = new Random();
                    // Rotation is a whole number of degrees from 0 to 29; createBitmap with
                    // filtering smooths the rotated edges.
                    float angle = r.nextInt(30);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);

                    trackBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    int m = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    int w = getMeasuredWidth();
                    int h2 = getMeasuredHeight();

                    // Guard device with not display yet
                    if (w == 0 && h2 == 0) {
                        trackPosition = new int[]{0, 0};
                    }
                    else {
                        Random rand = new Random();

                        // Make sure that we have enough space to draw track image
                        w = w-m;
                        w = w <= 0?0:rand.nextInt(w);

                        h2 = h2-h;
                        h2 = h2 <= 0?0:rand.nextInt(h2);

                        trackPosition = new int[]{w, h2};
                    }
                }

                // Reuse Bitmap, save memory :"(
                canvas.drawBitmap(trackBitmap, trackPosition[0], trackPosition[1], paint);

                drawn = true;
            }

            default:
                break;
        }

    }

    /**
     * intValue truncates like a cast, so adding 0.5 rounds to the nearest pixel.
     */
    private int dpToPx(final float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;

        return Float.valueOf(dp * scale + 0.5f).intValue();
    }

    /**
     * The change is queued on the view's message queue and applied 1.5 s later with a redraw;
     * several quick calls apply in order, and the last one wins.
     */
    public void setFunGone(final boolean gone) {
        postDelayed(new Runnable() {
            public void run() {
                AudiCTV.this.funGone = gone;
                AudiCTV.this.invalidate();
            }
        }, 1500);
    }
}
