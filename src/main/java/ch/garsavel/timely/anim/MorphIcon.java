/*
 * Builds ten stroked outlines, indexed 0 to 9, each shaped like the numeral of its index, and
 * draws them on an Android Canvas either still or morphing from one to another. The constructor
 * lays out every outline as 25 points (50 floats) in pathPoints: a start point followed by eight
 * cubic Bezier segments of three points each. Because every outline has that same layout, any two
 * can be blended point by point. draw shows one outline, either stroked straight from its path or
 * from a cached bitmap that is redrawn only when the requested index changes. drawTransition and
 * drawMorph blend two outlines by a ratio from 0 to 1. All geometry derives from the constructor's
 * size: the box is 0.7 times as wide, the stroke is size/18, and shapes sit in that box inset by
 * one stroke width.
 */
package ch.garsavel.timely.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

import ch.garsavel.timely.util.BezierMath;

/**
 * Holds mutable drawing state that every draw call reuses and overwrites: one shared Path, the
 * cache bitmap, and the join style set on the paints.
 */
public final class MorphIcon {
    private Canvas cacheCanvas;
    /**
     * Set to size/18 in the constructor. The outlines and the paint widths are computed from it
     * once, so assigning it later changes only getSegmentBounds, not the shapes.
     */
    public float strokeWidth;
    /**
     * Width of the outline box and of the cache bitmap, taken from the truncated size; for example
     * size 36 gives (int) 25.2 = 25.
     */
    public int width;
    /**
     * Height of the box and of the cache bitmap, the constructor argument truncated to int.
     */
    public int size;
    /**
     * When true, draw and drawMorph stroke paths onto the target canvas on every call. When false,
     * still frames are copied from the cached bitmap.
     */
    public boolean usePathDrawing;
    /**
     * Index currently rendered in cacheBitmap. -1 matches no index, so the first drawCached always
     * renders.
     */
    private int lastState = -1;
    /**
     * Reused by every draw call and reset before each outline is built into it.
     */
    private Path path = new Path();
    private Bitmap cacheBitmap;

    /**
     * White paint used only to render outlines into the cache bitmap; the real color is applied
     * when that bitmap is drawn.
     */
    private Paint cachePaint;
    /**
     * Carries the chosen color. It strokes paths directly and draws the ALPHA_8 cache, and it
     * holds the join style that drawInterpolated and drawSegment switch between.
     */
    private Paint strokePaint;
    /**
     * Draws the ARGB_4444 cache. setColor gives it a LightingColorFilter; until then it has no
     * filter, so that cache draws white.
     */
    private Paint tintPaint;

    /**
     * Picks which paint drawCached uses for the bitmap; it is set together with the bitmap config.
     */
    private boolean useArgb4444;

    private CurveState firstAnimator = new CurveState(this);
    private CurveState secondAnimator = new CurveState(this);
    /**
     * Index is the outline number used by draw, drawTransition and drawMorph. Each entry is read
     * at indices 0 to 49 exactly.
     */
    protected float[][] pathPoints = new float[10][];
    /**
     * Per-outline horizontal insets read by getSegmentBounds: x is the left bound, and y is the
     * distance of the right bound from width. All ten slots are set during construction.
     */
    protected PointF[] anchors = new PointF[10];

    /**
     * Outline 0: a closed oval that starts and ends at its left middle, with two cubics per
     * quarter.
     */
    private float[] leftArcPoints;
    /**
     * Used only as the target when drawTransition morphs into outline 0. It is the left half of
     * the same oval, from top middle to bottom middle, with four cubics per quarter.
     */
    private float[] secondaryPoints;
    /**
     * Outline 1.
     */
    private float[] minutePoints;
    /**
     * Outline 2.
     */
    private float[] bottomPoints;
    /**
     * Outline 3.
     */
    private float[] topPoints;
    /**
     * Outline 5.
     */
    private float[] checkPoints;
    /**
     * Outline 4.
     */
    private float[] crossbarPoints;
    /**
     * Outline 8.
     */
    private float[] ringPoints;
    /**
     * Outline 6.
     */
    private float[] mirrorPoints;
    /**
     * Outline 7.
     */
    private float[] barPoints;
    /**
     * Outline 9.
     */
    private float[] rotatedPoints;

    /**
     * Builds every outline in one pass. buildRotated must run before buildMirror, because the
     * mirror reads rotatedPoints and anchors[9]. Example: size 36 gives size 36, width 25,
     * strokeWidth 2, inner width 21 and inner height 32.
     */
    public MorphIcon(float size) {
        strokePaint = new Paint();

        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Butt caps end each stroke exactly at its last point, which is why several outlines run
        // their final point half a stroke past the inner box.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);

        cachePaint = new Paint();

        cachePaint.setAntiAlias(true);
        cachePaint.setFilterBitmap(true);
        cachePaint.setColor(0xffffffff);
        cachePaint.setStyle(Paint.Style.STROKE);

        tintPaint = new Paint();

        tintPaint.setAntiAlias(true);
        tintPaint.setFilterBitmap(true);
        tintPaint.setColor(0xffffffff);

        this.size = (int) size;
        // Computed from the truncated size, so size 36.9 becomes 36 and then width 25.
        this.width = (int) (this.size * 0.7f);
        // Uses the float argument rather than the truncated size, so 36.9 gives about 2.05.
        this.strokeWidth = size / 18.0f;

        // API 17 and up use an alpha-only cache bitmap, older versions use a
        // 16 bit color cache that is tinted with a color filter.
        if (Build.VERSION.SDK_INT >= 17) {
            useArgb4444 = false;
            // The cache covers the whole width × size box and is drawn at (0,0), so outlines must
            // stay inside it to be cached whole.
            cacheBitmap = Bitmap.createBitmap(width, this.size,
                    Bitmap.Config.ALPHA_8);
            
        } else {
            useArgb4444 = true;
            cacheBitmap = Bitmap.createBitmap(width, this.size,
                    Bitmap.Config.ARGB_4444);

        }
        // All cached rendering goes through this canvas, which stays bound to cacheBitmap for the
        // object's lifetime.
        cacheCanvas = new Canvas(cacheBitmap);

        // Both stroking paints share the width; tintPaint only draws bitmaps and needs none.
        strokePaint.setStrokeWidth(this.strokeWidth);
        cachePaint.setStrokeWidth(this.strokeWidth);

        // 0.5522848 is the standard handle factor for drawing a quarter circle with one cubic.
        // circ = 1.25 stretches the horizontal handles, which squares off the oval's top and
        // bottom. Example: inner width 21 gives arcWidth = 0.5·21·1.25·0.5523 ≈ 7.25, and inner
        // height 32 gives arcHeight ≈ 8.84.
        float circ = 1.25f;
        float arcWidth = 0.5f * getInnerWidth() * circ * 0.5522848f;
        float arcWidth2 = arcWidth / 2.0f;
        float arcHeight = 0.5f * getInnerHeight() * 0.5522848f;
        float arcHeight2 = arcHeight / 2.0f;

        // The oval fills the inner box. With the example sizes, left = top = 2, right = 23, bottom
        // = 34 and the centre is (12.5, 18).
        float left = 0.0f + strokeWidth;
        float top = 0.0f + strokeWidth;
        float right = left + getInnerWidth();
        float bottom = top + getInnerHeight();
        float yMid = top + getInnerHeight() / 2.0f;
        float xMid = left + getInnerWidth() / 2.0f;

        // set up left arc anchor points
        anchors[0] = new PointF(0, 0);

        leftArcPoints = new float[50];
        leftArcPoints[0] = left;
        leftArcPoints[1] = yMid;
        
        // Splits the upper-left quarter, from left middle to top middle, at t = 0.5. Its three
        // results fill the inner points of the two half-quarter cubics at leftArcPoints[4..9].
        PointF a = new PointF(left, yMid);
        PointF b = new PointF(left, yMid - arcHeight);
        PointF c = new PointF(xMid, top);
        PointF d = new PointF(xMid - arcWidth, top);

        PointF e = new PointF();
        PointF f = new PointF();
        PointF g = new PointF();
        BezierMath.splitCubicBezier(a, b, c, d, f, e, g, 0.5f);

        // Splits the first half of that quarter again at 0.5, and the next split does the same to
        // the second half. These quarter-of-a-quarter pieces feed secondaryPoints.
        PointF m = new PointF(left, yMid);
        PointF l = new PointF(left,  yMid - (arcHeight/2.0f));
        
        PointF o = new PointF(g.x, g.y);
        PointF k = new PointF(f.x, f.y);
        PointF r = new PointF();
        PointF p = new PointF();
        PointF j = new PointF();
        BezierMath.splitCubicBezier(m, l, o, k, p, r, j, 0.5f);
        
        PointF n = new PointF(g.x,g.y);
        PointF s = new PointF(e.x,e.y);
        PointF q = new PointF(xMid, top);
        PointF t = new PointF(xMid - (arcWidth/2.0f), top);
        PointF w = new PointF();
        PointF x = new PointF();
        PointF v = new PointF();
        BezierMath.splitCubicBezier(n, s, q, t, x, w, v, 0.5f);
        
        // Turns each split point into an offset from the centre (xMid - x, yMid - y). Adding or
        // subtracting that offset from xMid and yMid then reflects the point into any of the four
        // quadrants.
        r.x = xMid - r.x;
        r.y = yMid - r.y;
        
        p.x = xMid - p.x;
        p.y = yMid - p.y;
        
        j.x = xMid - j.x;
        j.y = yMid - j.y;
        
        f.x = xMid - f.x;
        f.y = yMid - f.y;
        
        e.x = xMid - e.x;
        e.y = yMid - e.y;
        
        g.x = xMid - g.x;
        g.y = yMid - g.y;

        // Splitting a cubic at t = 0.5 puts the first control of the first half at the midpoint of
        // the original start and first control. That is why the handles here and at [10] and [14]
        // are simply half length, with no split call.
        leftArcPoints[2] = left;
        leftArcPoints[3] = yMid - arcHeight2;
        
        leftArcPoints[4] = xMid - f.x;
        leftArcPoints[5] = yMid - f.y;
        
        leftArcPoints[6] = xMid - g.x;
        leftArcPoints[7] = yMid - g.y;

        leftArcPoints[8] = xMid - e.x;
        leftArcPoints[9] = yMid - e.y;
        
        leftArcPoints[10] = xMid - arcWidth2;
        leftArcPoints[11] = top;
        
        leftArcPoints[12] = xMid;
        leftArcPoints[13] = top;
        
        leftArcPoints[14] = xMid + arcWidth2;
        leftArcPoints[15] = top;
        
        // The right half reflects the left across x = xMid (xMid + offset), and [28..45] reflect
        // the top across y = yMid.
        leftArcPoints[16] = e.x + xMid;
        leftArcPoints[17] = yMid - e.y;
        
        leftArcPoints[18] = g.x + xMid;
        leftArcPoints[19] = yMid - g.y;
        
        leftArcPoints[20] = f.x + xMid;
        leftArcPoints[21] = yMid - f.y;
        
        leftArcPoints[22] = right;
        leftArcPoints[23] = yMid - arcHeight2;
        
        leftArcPoints[24] = right;
        leftArcPoints[25] = yMid;

        leftArcPoints[26] = right;
        leftArcPoints[27] = yMid + arcHeight2;
        
        leftArcPoints[28] = f.x + xMid;
        leftArcPoints[29] = f.y + yMid;
        
        leftArcPoints[30] = g.x + xMid;
        leftArcPoints[31] = g.y + yMid;
        
        leftArcPoints[32] = e.x + xMid;
        leftArcPoints[33] = e.y + yMid;
        
        leftArcPoints[34] = xMid + arcWidth2;
        leftArcPoints[35] = bottom;
        
        leftArcPoints[36] = xMid;
        leftArcPoints[37] = bottom;
        
        leftArcPoints[38] = xMid - arcWidth2;
        leftArcPoints[39] = bottom;
        
        leftArcPoints[40] = xMid - e.x;
        leftArcPoints[41] = e.y + yMid;
        
        leftArcPoints[42] = xMid - g.x;
        leftArcPoints[43] = g.y + yMid;
        
        leftArcPoints[44] = xMid - f.x;
        leftArcPoints[45] = f.y + yMid;
        
        leftArcPoints[46] = left;
        leftArcPoints[47] = yMid + arcHeight2;
        
        leftArcPoints[48] = left;
        leftArcPoints[49] = yMid;
        
        
        // Same centre-offset conversion for the second-level split points and for k, which holds
        // the first split's control.
        x.x = xMid - x.x;
        x.y = yMid - x.y;

        w.x = xMid - w.x;
        w.y = yMid - w.y;
        
        v.x = xMid - v.x;
        v.y = yMid - v.y;
        
        t.x = xMid - t.x;
        t.y = yMid - t.y;
        
        k.x = xMid - k.x;
        k.y = yMid - k.y;

        // Eight cubics here cover only half the oval, so each quarter gets four of them from the
        // second-level splits. The quarter-length handles, arcWidth/4 and arcHeight/4, follow the
        // same midpoint rule.
        secondaryPoints = new float[50];
        secondaryPoints[0] = xMid;
        secondaryPoints[1] = top;
        
        secondaryPoints[2] = xMid - (arcWidth / 4.0f);
        secondaryPoints[3] = top;
        
        secondaryPoints[4] = xMid - w.x;
        secondaryPoints[5] = yMid - w.y;
        
        secondaryPoints[6] = xMid - v.x;
        secondaryPoints[7] = yMid - v.y;
        
        secondaryPoints[8] = xMid - x.x;
        secondaryPoints[9] = yMid - x.y;
        
        secondaryPoints[10] = xMid - t.x;
        secondaryPoints[11] = yMid - t.y;
        
        secondaryPoints[12] = xMid - g.x;
        secondaryPoints[13] = yMid - g.y;
        
        secondaryPoints[14] = xMid - k.x;
        secondaryPoints[15] = yMid - k.y;
        
        secondaryPoints[16] = xMid - r.x;
        secondaryPoints[17] = yMid - r.y;
        
        secondaryPoints[18] = xMid - j.x;
        secondaryPoints[19] = yMid - j.y;
        
        secondaryPoints[20] = xMid - p.x;
        secondaryPoints[21] = yMid - p.y;
        
        secondaryPoints[22] = left;
        secondaryPoints[23] = yMid - (arcHeight / 4.0f);
        
        secondaryPoints[24] = left;
        secondaryPoints[25] = yMid;

        secondaryPoints[26] = left;
        secondaryPoints[27] = yMid + (arcHeight / 4.0f);
        
        // The lower half reflects the upper-left points across y = yMid, listed in reverse so the
        // path keeps moving downward.
        secondaryPoints[28] = xMid - p.x;
        secondaryPoints[29] = p.y + yMid;
        
        secondaryPoints[30] = xMid - j.x;
        secondaryPoints[31] = j.y + yMid;
        
        secondaryPoints[32] = xMid - r.x;
        secondaryPoints[33] = r.y + yMid;
        
        secondaryPoints[34] = xMid - k.x;
        secondaryPoints[35] = k.y + yMid;
        
        secondaryPoints[36] = xMid - g.x;
        secondaryPoints[37] = g.y + yMid;
        
        secondaryPoints[38] = xMid - t.x;
        secondaryPoints[39] = t.y + yMid;
        
        secondaryPoints[40] = xMid - x.x;
        secondaryPoints[41] = x.y + yMid;
        
        secondaryPoints[42] = xMid - v.x;
        secondaryPoints[43] = v.y + yMid;
        
        secondaryPoints[44] = xMid - w.x;
        secondaryPoints[45] = w.y + yMid;
        
        
        secondaryPoints[46] = xMid - (arcWidth / 4.0f);
        secondaryPoints[47] = bottom;
                
        secondaryPoints[48] = xMid;
        secondaryPoints[49] = bottom;

        // set up minute anchor points
        float innerHeight = getInnerHeight();
        float innerWidth = getInnerWidth();
 
        float startY = top;
        float xOffset = innerWidth * 0.3125f;
        float endX = left + innerWidth / 2.0f;
        float minuteLeft = endX - xOffset;
        // Twelve equal steps cover the inner height plus half a stroke, so the vertical's butt end
        // lands at size - strokeWidth/2, the bottom of getSegmentBounds. Example: inner height 32
        // and stroke 2 give minuteHeight 2.75 and an end y of 2 + 33 = 35.
        float minuteHeight = (innerHeight + strokeWidth / 2.0f) / 12.0f;
        float innerX = innerWidth - xOffset - (4 * strokeWidth);
        float innerY = (innerWidth / 2.0f) - (2 * strokeWidth);

        // Example: inner width 21 and stroke 2 give xOffset 6.5625, innerX 6.4375 and innerY 6.5,
        // so the anchor is (-0.0625, 6.5).
        anchors[1] = new PointF((innerX - innerY), innerY);

        // Straight strokes are encoded as cubics whose controls lie on the line. Two cubics draw
        // the flag at the top, from minuteLeft rightwards to the centre. Six draw the vertical
        // downward, each spanning two steps with both controls on its first step.
        minutePoints = new float[] { 
                minuteLeft,          startY, 
                minuteLeft + (xOffset * 0.25f), startY,
                minuteLeft + (xOffset * 0.25f), startY,
                minuteLeft + (xOffset * 0.5f),      startY,
                minuteLeft + (xOffset * 0.75f), startY,
                minuteLeft + (xOffset * 0.75f),  startY,
                endX, startY,
                endX, startY + minuteHeight,
                endX, startY + minuteHeight,
                endX, startY + 2*minuteHeight, 
                endX, 3*minuteHeight + startY,
                endX, 3*minuteHeight + startY, 
                endX, 4*minuteHeight + startY, 
                endX, 5*minuteHeight + startY,
                endX, 5*minuteHeight + startY, 
                endX, 6*minuteHeight + startY, 
                endX, 7*minuteHeight + startY,
                endX, 7*minuteHeight + startY, 
                endX, 8*minuteHeight + startY,
                endX, 9*minuteHeight + startY, 
                endX, 9*minuteHeight + startY,
                endX, 10*minuteHeight + startY, 
                endX, 11*minuteHeight + startY,
                endX, 11*minuteHeight + startY,
                endX, 12*minuteHeight + startY,
        };

        // set up boton anchor points
        float centerX = (getInnerWidth() / 2.0f) + strokeWidth;
        // Outline 2 is narrower, 0.85 of the inner width and centred. xMid is reused here as the
        // radius of its top semicircle, and h is that radius's handle length.
        float boTonWidth = 0.85f * getInnerWidth();
        float boTonHeight = getInnerHeight();

        left = centerX - (boTonWidth / 2.0f);
        top = 0.0f + strokeWidth;
        right = left + boTonWidth;
        bottom = top + boTonHeight;
        xMid = boTonWidth / 2.0f;
        float h = xMid * 0.5522848f;

        anchors[2] = new PointF(0, 0);

        bottomPoints = new float[50];
        // The first two cubics draw the semicircle from the left side over the top to the right
        // side, centred at y = top + radius.
        bottomPoints[0] = left;
        bottomPoints[1] = top + xMid;
        bottomPoints[2] = left;
        bottomPoints[3] = top + xMid - h;
        bottomPoints[4] = (centerX) - h;
        bottomPoints[5] = top;
        bottomPoints[6] = (centerX);
        bottomPoints[7] = top;
        bottomPoints[8] = (centerX) + h;
        bottomPoints[9] = top;
        bottomPoints[10] = right;
        bottomPoints[11] = top + xMid - h;
        bottomPoints[12] = right;
        bottomPoints[13] = top + xMid;
        // Continues from the right side down toward a point 1.15 radii below the centre, split at
        // t = 0.44. Only the first piece is drawn, ending at pointG, where a straight diagonal
        // takes over.
        PointF pointA = new PointF(right, top + xMid);
        PointF pointB = new PointF(right, top + xMid + h);
        PointF pointC = new PointF(centerX, top + xMid + xMid * 1.15f);
        PointF pointD = new PointF(centerX + h, pointC.y);
        PointF pointE = new PointF();
        PointF pointF = new PointF();
        PointF pointG = new PointF();
        BezierMath.splitCubicBezier(pointA, pointB, pointC, pointD, pointF, pointE, pointG, 0.44f);

        // The diagonal's lower-left end, half a stroke in from left on the bottom line.
        PointF pointH = new PointF(left + (strokeWidth/2.0f), bottom);
        // Moves the last control before pointG onto the line through pointH and pointG, keeping
        // its distance from pointG. The curve then enters the diagonal in the same direction, so
        // the join has no kink.
        PointF offsetsA = new PointF(pointG.x - pointH.x, pointG.y - pointH.y);
        pointF.x = pointF.x - pointG.x;
        pointF.y = pointF.y - pointG.y;
        float scale = pointF.length() / offsetsA.length();
        pointF.x = pointG.x + (offsetsA.x * scale);
        pointF.y = pointG.y + (offsetsA.y * scale);

        bottomPoints[14] = right;
        bottomPoints[15] = top + xMid + h / 2.0f;
        bottomPoints[16] = pointF.x;
        bottomPoints[17] = pointF.y;
        
        bottomPoints[18] = pointG.x;
        bottomPoints[19] = pointG.y;
        
        // Quarter steps along the diagonal. The two cubics are filled from pointG back toward
        // pointH.
        float bstepx = (pointG.x - pointH.x) / 4.0f;
        float bstepy = (pointH.y - pointG.y) / 4.0f;
        
        bottomPoints[20] = pointH.x + (3.0f * bstepx);
        bottomPoints[21] = bottom - (3.0f * bstepy);
        
        bottomPoints[22] = pointH.x + (3.0f * bstepx);
        bottomPoints[23] = bottom - (3.0f * bstepy);
        
        bottomPoints[24] = pointH.x + (2.0f * bstepx);
        bottomPoints[25] = bottom - (2.0f * bstepy);

        bottomPoints[26] = pointH.x + (bstepx);
        bottomPoints[27] = bottom - (bstepy);
        
        bottomPoints[28] = pointH.x + (bstepx);
        bottomPoints[29] = bottom - (bstepy);

        bottomPoints[30] = pointH.x;
        bottomPoints[31] = bottom;
      
        // Six steps along the bottom add up to the outline width, so the line ends at right +
        // strokeWidth/2. There its butt end lines up with the outer edge of the semicircle's
        // right-hand stroke.
        float hstep = ((right - pointH.x) + (strokeWidth/2.0f)) / 6.0f;
        
        bottomPoints[32] = pointH.x + hstep;
        bottomPoints[33] = bottom;

        bottomPoints[34] = pointH.x + hstep;
        bottomPoints[35] = bottom;

        bottomPoints[36] = pointH.x + 2.0f * hstep;
        bottomPoints[37] = bottom;
        
        bottomPoints[38] = pointH.x + 3.0f * hstep;
        bottomPoints[39] = bottom;
        
        bottomPoints[40] = pointH.x + 3.0f * hstep;
        bottomPoints[41] = bottom;

        bottomPoints[42] = pointH.x + 4.0f * hstep;
        bottomPoints[43] = bottom;

        bottomPoints[44] = pointH.x  + 5.0f * hstep;
        bottomPoints[45] = bottom;
        
        bottomPoints[46] = pointH.x + 5.0f * hstep;
        bottomPoints[47] = bottom;
       
        bottomPoints[48] = pointH.x + 6.0f * hstep;
        bottomPoints[49] = bottom;

        // setup top anchor points
        topPoints = new float[50];
        // Outline 3 stacks two circles. The upper radius is 0.2375 of the inner height and the
        // lower is dotRiser = innerHeight/2 − radius, so their diameters add up to exactly the
        // inner height. Example: inner height 32 gives radius 7.6 and dotRiser 8.4; the upper
        // circle spans y 2 to 17.2 and the lower 17.2 to 34.
        float circleWidth = (0.4750f / 2.0f);
        float dotRiser = ((getInnerHeight() / 2.0f) - (circleWidth * getInnerHeight()));
        float radius = getInnerHeight() * circleWidth;
        float arc = radius * 0.5522848f;

        left = 0.0f + strokeWidth;
        top = 0.0f + strokeWidth;
        centerX = left + getInnerWidth() / 2.0f;
        // The point where the two circles touch: the bottom of the upper one and the top of the
        // lower one.
        float centerY = top + radius * 2.0f;
        // Example: inner width 21 gives 10.5 − 8.4 = 2.1, so getSegmentBounds(3) spans x 2.1 to
        // 22.9 when width is 25.
        anchors[3] = new PointF(getInnerWidth() / 2.0f - dotRiser, getInnerWidth() / 2.0f - dotRiser);

        float innerArc = dotRiser * 0.5522848f;
        
        // The upper circle runs three quarters round, from its left point over the top and right
        // side to its bottom at centerY. Its last quarter is split at 0.5 so that it uses two
        // cubics.
        topPoints[0] = centerX - radius;
        topPoints[1] = centerY - radius;
        topPoints[2] = centerX - radius;
        topPoints[3] = centerY - radius - arc;
        topPoints[4] = centerX - arc;
        topPoints[5] = centerY - radius * 2.0f;
        topPoints[6] = centerX;
        topPoints[7] = centerY - radius * 2.0f;
        topPoints[8] = centerX + arc;
        topPoints[9] = centerY - radius * 2.0f;
        topPoints[10] = centerX + radius;
        topPoints[11] = centerY - radius - arc;
        topPoints[12] = centerX + radius;
        topPoints[13] = centerY - radius;
        pointA = new PointF(centerX + radius, centerY - radius);
        pointB = new PointF(centerX + radius, centerY - radius + arc);
        pointC = new PointF(centerX, centerY);
        pointD = new PointF(centerX + arc, centerY);
        pointE = new PointF();
        pointF = new PointF();
        pointG = new PointF();
        BezierMath.splitCubicBezier(pointA, pointB, pointC, pointD, pointF, pointE, pointG, 0.5f);
       
        topPoints[14] = centerX + radius;
        topPoints[15] = centerY - radius + arc * 0.5f;
        topPoints[16] = pointF.x;
        topPoints[17] = pointF.y;
        
        topPoints[18] = pointG.x;
        topPoints[19] = pointG.y;
        
        topPoints[20] = pointE.x;
        topPoints[21] = pointE.y;
        
        topPoints[22] = centerX + arc * 0.5f;
        topPoints[23] = centerY;
        topPoints[24] = centerX;
        topPoints[25] = centerY;
        // The lower circle starts at the touching point with its first quarter split in two. It
        // then goes round the right side and bottom to its left point, again three quarters.
        pointA = new PointF(centerX, centerY);
        pointB = new PointF(centerX + arc, centerY);
        pointC.x = centerX + dotRiser;
        pointC.y = centerY + dotRiser;
        pointD.x = centerX + dotRiser;
        pointD.y = (centerY + dotRiser) - innerArc;

        pointE = new PointF();
        pointF = new PointF();
        pointG = new PointF();
        BezierMath.splitCubicBezier(pointA, pointB, pointC, pointD, pointF, pointE, pointG, 0.5f);
   
        topPoints[26] = centerX + innerArc * 0.5f;
        topPoints[27] = centerY;
        
        topPoints[28] = pointF.x;
        topPoints[29] = pointF.y;
        
        topPoints[30] = pointG.x;
        topPoints[31] = pointG.y;
        
        topPoints[32] = pointE.x;
        topPoints[33] = pointE.y;
        
        topPoints[34] = centerX + dotRiser;
        topPoints[35] = centerY + dotRiser - innerArc * 0.5f;
        
        topPoints[36] = centerX + dotRiser;
        topPoints[37] = centerY + (dotRiser);

        topPoints[38] = centerX + dotRiser;
        topPoints[39] = centerY + dotRiser + innerArc;
        topPoints[40] = centerX + innerArc;
        topPoints[41] = centerY + dotRiser * 2.0f;
        topPoints[42] = centerX;
        topPoints[43] = centerY + dotRiser * 2.0f;
        topPoints[44] = centerX - innerArc;
        topPoints[45] = centerY + dotRiser * 2.0f;
        topPoints[46] = centerX - dotRiser;
        topPoints[47] = centerY + dotRiser + innerArc;
        topPoints[48] = centerX - dotRiser;
        topPoints[49] = centerY + dotRiser;

        // Reads only strokeWidth and the inner box, and sets anchors[4].
        buildCrossbar();
        
        // check anchor points
        left = 0.0f + strokeWidth;
        top = 0.0f + strokeWidth;
        // Outline 5 is a flat top bar, a diagonal, and a loop of radius checkHeight centred at
        // (centerX, bottom). The loop's lowest point is top + innerHeight.
        float checkWidth = 0.6100f * getInnerWidth();
        right = left + getInnerWidth();
        float checkHeight = 0.3400f * getInnerHeight();
        bottom = top + getInnerHeight() - checkHeight;
        centerX = left + getInnerWidth() / 2.0f;
        arc = checkHeight * 0.5522848f;
        
        checkPoints = new float[50];
        checkPoints[0] = right;
        checkPoints[1] = top;
        checkPoints[2] = right - checkWidth * (0.25f);
        checkPoints[3] = top;
        checkPoints[4] = right - checkWidth * (0.25f);
        checkPoints[5] = top;
        checkPoints[6] = right - checkWidth * (0.50f);
        checkPoints[7] = top;
        checkPoints[8] = right - checkWidth * (0.75f);
        checkPoints[9] = top;
        checkPoints[10] = right - checkWidth * (0.75f);
        checkPoints[11] = top;
        checkPoints[12] = left + getInnerWidth() - checkWidth;
        checkPoints[13] = top;

        // Upper-left quarter of the loop, from its top (pointA) to its left point, split at 0.30.
        // Only the piece next to the top is kept, and the diagonal from the bar meets the loop at
        // the split point pointH.
        pointA = new PointF(centerX, bottom - checkHeight);
        pointB = new PointF(pointA.x, pointA.y );
        pointC = new PointF(pointA.x - arc, pointA.y );
        pointD = new PointF(centerX - checkHeight, bottom);
        pointE = new PointF(pointD.x, bottom - arc);
       
        // split the upper left quarter of the loop
        pointF = new PointF();
        pointG = new PointF();
        pointH = new PointF();
        BezierMath.splitCubicBezier(pointB, pointC, pointD, pointE, pointF, pointG, pointH, 0.30f);
        // Quarter steps from the bar's left end to pointH. stepx is positive when pointH lies left
        // of that end, hence the subtraction.
        float stepx = (left + getInnerWidth() - checkWidth - pointH.x) / 4.0f;
        float stepy = (pointH.y - top ) / 4.0f;
     
        checkPoints[14] = left + getInnerWidth() - checkWidth - stepx;
        checkPoints[15] = top  + stepy;
        checkPoints[16] = left + getInnerWidth() - checkWidth - stepx;
        checkPoints[17] = stepy + top;
        
        checkPoints[18] = left + getInnerWidth() - checkWidth - (2.0f * stepx);
        checkPoints[19] = top + (2.0f * stepy);
        
        checkPoints[20] = left + getInnerWidth() - checkWidth - (3.0f * stepx);
        checkPoints[21] = top + (3.0f * stepy);

        checkPoints[22] = left + getInnerWidth() - checkWidth - (3.0f * stepx);
        checkPoints[23] = top + (3.0f * stepy);
        checkPoints[24] = pointH.x;
        checkPoints[25] = pointH.y;
        
        checkPoints[26] = pointF.x;
        checkPoints[27] = pointF.y;
        
        // With a split at t, the first control of the first piece lies t of the way from the start
        // to the original handle. Here that is 0.3·arc from the loop's top, placed last because
        // the path runs toward the top.
        checkPoints[28] = pointA.x - 0.3f * arc;
        checkPoints[29] = pointA.y;
        
        checkPoints[30] = pointA.x;
        checkPoints[31] = pointA.y;
        
        checkPoints[32] = pointA.x + arc;
        checkPoints[33] = pointA.y;
        
        checkPoints[34] = centerX + checkHeight;
        checkPoints[35] = bottom - arc;

        checkPoints[36] = centerX + checkHeight;
        checkPoints[37] = bottom;

        // Equals top + innerHeight, the bottom of the inner box.
        float loopBottom = bottom + checkHeight;
        checkPoints[38] = centerX + checkHeight;
        checkPoints[39] = bottom + arc;
        checkPoints[40] = centerX + arc;
        checkPoints[41] = loopBottom;
        checkPoints[42] = centerX;
        checkPoints[43] = loopBottom;

        // split the lower left quarter of the loop
        pointA = new PointF(centerX, loopBottom);
        pointB = new PointF(centerX - arc, loopBottom);
        pointC = new PointF(centerX - checkHeight, bottom);
        pointD = new PointF(pointC.x, bottom + arc);
        pointE = new PointF();
        pointF = new PointF();
        pointG = new PointF();
        BezierMath.splitCubicBezier(pointA, pointB, pointC, pointD, pointF, pointE, pointG, 0.7f);
        
        checkPoints[44] = centerX - 0.7f * arc;
        checkPoints[45] = loopBottom;
        
        checkPoints[46] = pointF.x;
        checkPoints[47] = pointF.y;
        
        checkPoints[48] = pointG.x;
        checkPoints[49] = pointG.y;
        
        // The left bound starts at the loop's open end, measured from the inner left edge; the
        // right bound has no inset.
        anchors[5] = new PointF(checkPoints[48] - left, 0);

        // Sets anchors[7] and barPoints.
        buildBar();
        
        // set up ring anchor points
        circleWidth = (0.470f / 2.0f);
        dotRiser = ((getInnerHeight() / 2.0f) - (circleWidth * getInnerHeight()));
        radius = getInnerHeight() * circleWidth;
        arc = radius * 0.5522848f;

        left = 0.0f + strokeWidth;
        top = 0.0f + strokeWidth;
        centerX = left + getInnerWidth() / 2.0f;
        centerY = top + radius * 2.0f;
        anchors[8] = new PointF(getInnerWidth() / 2.0f - dotRiser, getInnerWidth() / 2.0f - dotRiser);

        innerArc = dotRiser * 0.5522848f;

        // Four cubics trace the upper circle from the touching point round its left, top and right
        // back to the start. Four more trace the lower circle from the same point round its left,
        // bottom and right.
        ringPoints = new float[] { 
                centerX,          centerY,
                centerX - arc,          centerY,
                centerX - radius,        centerY - radius + arc,

                centerX - radius,         centerY - radius,
                centerX - radius,          centerY - radius - arc,
                centerX - arc,          centerY - radius * 2,

                centerX,          centerY - radius * 2, 
                centerX + arc,          centerY - radius * 2,
                centerX + radius,          centerY - radius - arc,
    
                centerX + radius,          centerY - radius,
                centerX + radius,          centerY - radius + arc,
                centerX + arc,          centerY,


                centerX,          centerY,
                centerX - innerArc,          centerY,
                centerX - dotRiser,          centerY + dotRiser - innerArc,
                
                centerX - dotRiser,          centerY + dotRiser,
                centerX - dotRiser,          centerY + dotRiser + innerArc,
                centerX - innerArc,          centerY + dotRiser * 2,
                
                centerX,          centerY + dotRiser * 2,
                centerX + innerArc,          centerY + dotRiser * 2,
                centerX + dotRiser,          centerY + dotRiser + innerArc,
                
                centerX + dotRiser,          centerY + dotRiser,
                centerX + dotRiser,          centerY + dotRiser - innerArc,
                centerX + innerArc,         centerY ,
                
                centerX,          centerY,

        };

        // Must come before buildMirror, which reflects rotatedPoints and copies anchors[9].
        buildRotated();
 
        buildMirror();
        
        pathPoints[0] = leftArcPoints;
        pathPoints[1] = minutePoints;
        pathPoints[2] = bottomPoints;
        pathPoints[3] = topPoints;
        pathPoints[4] = crossbarPoints;
        pathPoints[5] = checkPoints;
        pathPoints[6] = mirrorPoints;
        pathPoints[7] = barPoints;
        pathPoints[8] = ringPoints;
        pathPoints[9] = rotatedPoints;
    }


    /**
     * The cache needs no redraw on a color change. The ALPHA_8 cache takes strokePaint's color
     * when drawn. The ARGB_4444 cache holds white strokes that the filter multiplies by color,
     * with nothing added, so white becomes color.
     */
    public final void setColor(int color) {
        strokePaint.setColor(color);
        tintPaint.setColorFilter(new LightingColorFilter(color, 0x00000000));
    }

    /**
     * Indices outside 0 to 9 throw ArrayIndexOutOfBoundsException, as they do in getAnchorY and
     * getSegmentBounds.
     */
    public final float getAnchorX(int segment) {
        return anchors[segment].x;
    }

    public final float getAnchorY(int segment) {
        return anchors[segment].y;
    }

    /**
     * Returns a new RectF per call. Horizontally it is inset by the outline's anchors. Top is the
     * outer edge of strokes centred on y = strokeWidth, and bottom is where the strokes that
     * overshoot the inner box end. Example: segment 3 at size 36 gives left 2.1, right 22.9, top
     * 1, bottom 35.
     */
    public final RectF getSegmentBounds(int segment) {
        RectF box = new RectF();

        box.left = getAnchorX(segment);
        box.right = width - getAnchorY(segment);
        box.top = strokeWidth / 2.0f;
        box.bottom = size - strokeWidth / 2.0f;

        return box;
    }
    /**
     * Outline 4 is a horizontal bar at 0.8 of the inner height running from the right edge to the
     * left edge. A diagonal rises from there to the top at three quarters of the width, and a
     * vertical drops from that peak. These use two, two and four cubics.
     */
    private void buildCrossbar() {
        float left = 0.0f + strokeWidth;
        float top = 0.0f + strokeWidth;
        float width = getInnerWidth();
        float height = getInnerHeight();
        float contentTop = top + 0.8f * height;
        // The diagonal's peak and the vertical start one stroke below top.
        float innerTop = top + strokeWidth;
        float innerBottom = top + height;

        anchors[4] = new PointF(0, 0);


        crossbarPoints = new float[50];

        crossbarPoints[0] = left + width;
        crossbarPoints[1] = contentTop;
        crossbarPoints[2] = left + width / 4.0f * 3.0f;
        crossbarPoints[3] = contentTop; 
        crossbarPoints[4] = left + width / 4.0f * 3.0f;
        crossbarPoints[5] = contentTop;
        crossbarPoints[6] = left + width / 4.0f * 2.0f;
        crossbarPoints[7] = contentTop;
        crossbarPoints[8] = left + width / 4.0f;
        crossbarPoints[9] = contentTop;
        crossbarPoints[10] = left + width / 4.0f;
        crossbarPoints[11] = contentTop;
        crossbarPoints[12] = left;
        crossbarPoints[13] = contentTop;


        crossbarPoints[14] = left + (width * 0.75f) / 4.0f;
        crossbarPoints[15] = innerTop + ((contentTop - innerTop) / 4.0f) * 3.0f;
        crossbarPoints[16] = left + (width * 0.75f) / 4.0f;
        crossbarPoints[17] = innerTop + ((contentTop - innerTop) / 4.0f) * 3.0f;
        crossbarPoints[18] = left + (width * 0.75f) / 4.0f * 2.0f;
        crossbarPoints[19] = innerTop + ((contentTop - innerTop) / 4.0f) * 2.0f;
        crossbarPoints[20] = left + (width * 0.75f) / 4.0f * 3.0f;
        crossbarPoints[21] = innerTop + ((contentTop - innerTop) / 4.0f);
        crossbarPoints[22] = left + (width * 0.75f) / 4.0f * 3.0f;
        crossbarPoints[23] = innerTop + ((contentTop - innerTop) / 4.0f);
        crossbarPoints[24] = left + (width * 0.75f);
        crossbarPoints[25] = innerTop;

        // Eight steps reach innerBottom + strokeWidth/2 = size − strokeWidth/2, and each cubic
        // spans two steps with both controls on its first. Example: size 36 gives innerTop 4,
        // innerBottom 34, step 3.875 and an end at 35.
        float step = (innerBottom - innerTop + strokeWidth/2)  / 8.0f;
        float y1 = innerTop + step;


        crossbarPoints[26] = left + (width * 0.75f);
        crossbarPoints[27] = y1;
        crossbarPoints[28] = left + (width * 0.75f);
        crossbarPoints[29] = y1;
        crossbarPoints[30] = left + (width * 0.75f);
        crossbarPoints[31] = y1 + step;
        
        float y2 = y1 + step + step;
        
        crossbarPoints[32] = left + (width * 0.75f);
        crossbarPoints[33] = y2;
        crossbarPoints[34] = left + (width * 0.75f);
        crossbarPoints[35] = y2 ;
        crossbarPoints[36] = left + (width * 0.75f);
        crossbarPoints[37] = y2 + step;
        
        float y3 = y2 + step + step;
        
        crossbarPoints[38] = left + (width * 0.75f);
        crossbarPoints[39] = y3;
        crossbarPoints[40] = left + (width * 0.75f);
        crossbarPoints[41] = y3;
        crossbarPoints[42] = left + (width * 0.75f);
        crossbarPoints[43] = y3 + step;
        
        float y4 = y3 + step + step;
        crossbarPoints[44] = left + (width * 0.75f);
        crossbarPoints[45] = y4;
        crossbarPoints[46] = left + (width * 0.75f);
        crossbarPoints[47] = y4;
        crossbarPoints[48] = left + (width * 0.75f);
        crossbarPoints[49] = y4 + step;
        
    }
    
    /**
     * Turns outline 9 by 180° about the inner box's centre and reverses its point order, so
     * outline 6 starts at the reflected end of outline 9's tail. Reversing the pairs also swaps
     * each cubic's two controls, which traces the same curve backwards. Example: width 25 and
     * stroke 2 map x = 5 to 21 − 5 + 4 = 20.
     */
    private void buildMirror() {

        float innerHeight = getInnerHeight();
        float innerWidth = getInnerWidth();

        mirrorPoints = new float[rotatedPoints.length];

        for (int i = 0; i < rotatedPoints.length; i += 2) {
            float destX = rotatedPoints[rotatedPoints.length - i - 2];
            float destY = (innerHeight - rotatedPoints[rotatedPoints.length - i - 1] + 2.0f*strokeWidth);
            mirrorPoints[i] = innerWidth - destX + 2.0f * strokeWidth;
            mirrorPoints[i+1] = destY;
        }
        // anchors[9] has equal x and y, so swapping them for the flipped shape keeps the same
        // insets.
        anchors[6] = new PointF(anchors[9].y, anchors[9].x);
    }
    
    /**
     * Outline 7 is a top bar from left to right in two cubics, then six cubics down a straight
     * diagonal to the lower left.
     */
    private void buildBar() {
        anchors[7] = new PointF(0,0);

        barPoints = new float[50];
        float left = 0.0f + strokeWidth;
        float top = 0.0f + strokeWidth;
        barPoints[0] = left;
        barPoints[1] = top;
        float innerWidth = getInnerWidth();
        float innerHeight = getInnerHeight();

        barPoints[2] = left + innerWidth / 4.0f;
        barPoints[3] = top;
        barPoints[4] = left + innerWidth / 4.0f;
        barPoints[5] = top;
        barPoints[6] = left + innerWidth / 4.0f * 2.0f;
        barPoints[7] = top;
        barPoints[8] = left + innerWidth / 4.0f * 3.0f;
        barPoints[9] = top;
        barPoints[10] = left + innerWidth / 4.0f * 3.0f;
        barPoints[11] = top;
        barPoints[12] = left + innerWidth;
        barPoints[13] = top;
 
        // Twelve steps move the diagonal from (left + innerWidth, top) to (left + strokeWidth/2,
        // size − strokeWidth/2). Example: inner 21 × 32 and stroke 2 give xStep ≈ 1.667 and yStep
        // 2.75, ending at (3, 35).
        float xStep = (innerWidth - (strokeWidth/2.0f))/ 12.0f;
        float yStep = (innerHeight + strokeWidth / 2.0f)/12.0f;
        
        // Starts one step in, because both controls of each diagonal cubic sit at its first step.
        float xStart =  left + innerWidth - xStep;
        float yStart = top + yStep;

        int i = 14;
        try {
            // i runs 14, 20, …, 44. The bound keeps each pass's six writes inside the array, and
            // index 49 is written last.
            while (i < barPoints.length-5) {
                barPoints[i++] = xStart;
                barPoints[i++] = yStart;
                barPoints[i++] = xStart;
                barPoints[i++] = yStart;
                xStart = xStart - xStep;
                yStart = yStart + yStep;
                barPoints[i++] = xStart;
                barPoints[i++] = yStart;
                xStart = xStart - xStep;
                yStart = yStart + yStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Outline 9 is a full circle of radius 0.33 of the inner height at the top of the box, plus a
     * straight tail that leaves it along the tangent. The tail runs until half a stroke below the
     * inner bottom.
     */
    private void buildRotated() {
        float circleWidth = (0.330f);
        float radius = getInnerHeight() * circleWidth;
        float arc = radius * 0.5522848f;

        float left = 0.0f + strokeWidth;
        float top = 0.0f + strokeWidth;

        float bottom = top + getInnerHeight();
        float centerX = left + getInnerWidth() / 2.0f;
        float centerY = top + radius;
        
        // This local array shadows the field. It holds the circle's rightmost point followed by
        // its upper and lower handles, so the Matrix rotates all three together.
        float rotatedPoints[] = new float[] { 
            centerX + radius, centerY,
            centerX + radius, centerY - arc,
            centerX + radius, centerY + arc,             
        };
        
        Matrix mat = new Matrix();
        
        // Positive degrees in Android's Matrix turn clockwise on screen, so the start point moves
        // 30° down the right side of the circle.
        mat.postRotate(30.0f, centerX, centerY);
        mat.mapPoints(rotatedPoints);

        float halfWidth = getInnerWidth() / 2.0f;
        anchors[9] = new PointF(halfWidth - radius, halfWidth - radius);
        
        this.rotatedPoints = new float[50];
        this.rotatedPoints[0] = rotatedPoints[0];
        this.rotatedPoints[1] = rotatedPoints[1];
    
        mat.reset();
        // The start's lower handle, rotated. It points clockwise along the circle, so a tail
        // following it continues the circle's direction without a kink.
        PointF offset = new PointF(rotatedPoints[4] - rotatedPoints[0], rotatedPoints[5] - rotatedPoints[1]);
        
        // Scales that handle so that eight equal steps bring y to bottom + strokeWidth/2. offset.y
        // is arc·cos 30°, which is positive, so the tail runs downward.
        float step = ((bottom + strokeWidth/2) - (rotatedPoints[1])) / offset.y/8.0f;
        float stepx = step * offset.x;
        float stepy = step * offset.y;
        float vx = rotatedPoints[0];
        float vy = rotatedPoints[1];
      
        // The last cubic (indices 20 to 25) closes the circle back onto the start, arriving
        // through the start's rotated upper handle.
        this.rotatedPoints[22] = rotatedPoints[2];
        this.rotatedPoints[23] = rotatedPoints[3];
       
        this.rotatedPoints[24] = rotatedPoints[0];
        this.rotatedPoints[25] = rotatedPoints[1];
        int i= 26;
        
        try {
            // i runs 26, 32, 38, 44: four cubics of two steps each, ending at index 49.
            while (i < this.rotatedPoints.length-5) {
                vx += stepx;
                vy += stepy;
                this.rotatedPoints[i++] = vx;
                this.rotatedPoints[i++] = vy;
                this.rotatedPoints[i++] = vx;
                this.rotatedPoints[i++] = vy;
                vx += stepx;
                vy += stepy;
                this.rotatedPoints[i++] = vx;
                this.rotatedPoints[i++] = vy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        // The circle runs clockwise in four quarters, and the start's lower handle opens the first
        // one.
        this.rotatedPoints[2] = rotatedPoints[4];
        this.rotatedPoints[3] = rotatedPoints[5];
                
        // Each mapPoints call turns the three working points a further 90° about the centre,
        // giving the point and handles at 120°, 210° and then 300°. Copies must be taken between
        // calls because the array is overwritten.
        mat.postRotate(90.0f, centerX, centerY);
        mat.mapPoints(rotatedPoints);

        this.rotatedPoints[4] = rotatedPoints[2];
        this.rotatedPoints[5] = rotatedPoints[3];
        
        this.rotatedPoints[6] = rotatedPoints[0];
        this.rotatedPoints[7] = rotatedPoints[1];

        this.rotatedPoints[8] = rotatedPoints[4];
        this.rotatedPoints[9] = rotatedPoints[5];
        
        mat.mapPoints(rotatedPoints);

        this.rotatedPoints[10] = rotatedPoints[2];
        this.rotatedPoints[11] = rotatedPoints[3];
        this.rotatedPoints[12] = rotatedPoints[0];
        this.rotatedPoints[13] = rotatedPoints[1];
        this.rotatedPoints[14] = rotatedPoints[4];
        this.rotatedPoints[15] = rotatedPoints[5];
        mat.mapPoints(rotatedPoints);

        this.rotatedPoints[16] = rotatedPoints[2];
        this.rotatedPoints[17] = rotatedPoints[3];     
        this.rotatedPoints[18] = rotatedPoints[0];
        this.rotatedPoints[19] = rotatedPoints[1];     
        this.rotatedPoints[20] = rotatedPoints[4];
        this.rotatedPoints[21] = rotatedPoints[5];
    }

    /**
     * Draws the outline at the canvas origin.
     */
    public final void draw(Canvas canvas, int segment) {

        if (usePathDrawing)
            drawSegment(canvas, segment, strokePaint);
        else
            drawCached(canvas, segment);
    }

    private void drawCached(Canvas canvas, int segment) {
        if (segment != lastState) {
            // The cache is drawn over rather than replaced, so the old outline must be cleared
            // before the new one is rendered.
            cacheBitmap.eraseColor(0x00000000);
            drawSegment(cacheCanvas, segment, cachePaint);
            lastState = segment;
        }
        // The ARGB_4444 cache holds white strokes and needs tintPaint's filter. The ALPHA_8 cache
        // holds coverage only, and Android fills such a bitmap with the drawing paint's color.
        if (useArgb4444)
            canvas.drawBitmap(cacheBitmap, 0, 0, tintPaint);
        else
            canvas.drawBitmap(cacheBitmap, 0, 0, strokePaint);
    }
 
    private void drawSegment(Canvas canvas, int segment, Paint paint) {
        float[] points = pathPoints[segment];

        path.reset();
        // Resets the join to MITER because drawInterpolated may have left strokePaint on BEVEL.
        paint.setStrokeJoin(Paint.Join.MITER);

        path.moveTo(points[0], points[1]);
        // i = 2, 8, …, 44 gives eight cubics reading up to index 49, so each array needs at least
        // 50 floats.
        for (int i = 2; i < 50; i+=6) {
        
            path.cubicTo(points[i], points[i+1], points[i+2], 
                    points[i+3], points[i+4], points[i+5]);
        }
        
        canvas.drawPath(path, paint);
    }

   
   
    /**
     * Blends each of the 50 coordinates linearly: ratio 0 gives from, 1 gives to, and in between
     * each point moves straight from one position to the other. It always strokes directly with
     * strokePaint and never goes through the cache.
     */
    private final void drawInterpolated(Canvas canvas, float[] from, float[] to, boolean bevel, float ratio) {
        path.reset();
     
        if (bevel)
            strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        else {
            strokePaint.setStrokeJoin(Paint.Join.MITER);
        }

        // The start point uses the same formula as lerp, written out in full.
        path.moveTo(from[0] * (1 - ratio) + to[0] * ratio, from[1] * (1 - ratio) + to[1] * ratio);
        for (int i = 2; i < 50; i+=6) {
            path.cubicTo(
                      lerp(from[i], to[i], ratio), 
                      lerp(from[i+1], to[i+1], ratio), 
                      lerp(from[i+2], to[i+2], ratio), 
                      lerp(from[i+3], to[i+3], ratio), 
                      lerp(from[i+4], to[i+4], ratio), 
                      lerp(from[i+5], to[i+5], ratio));
        }
            
        
        canvas.drawPath(path, strokePaint);
    }


    /**
     * Example: lerp(10, 20, 0.25) = 7.5 + 5 = 12.5. Values of c outside 0 to 1 extrapolate.
     */
    private static  float lerp(float a, float b, float c) {
        return a * (1 - c) + b * c;
    }

    /**
     * Box width less one stroke on each side; for example 25 − 4 = 21.
     */
    private float getInnerWidth() {
        return (width - 2 * strokeWidth);
    }

    /**
     * Box height less one stroke on each side; for example 36 − 4 = 32.
     */
    private float getInnerHeight() {
        return (size - 2 * strokeWidth);
    }

    /**
     * Morphing into outline 0 blends toward secondaryPoints with miter joins and no cached
     * shortcut, so even ratio 0 or 1 strokes a path. Any other target goes through drawMorph.
     */
    public final void drawTransition(Canvas canvas, int from, int to, float ratio) {
        float to_points[] = null;
        float from_points [] = pathPoints[from];
        
        switch (to) {
        case 0:
            to_points = secondaryPoints;
            drawInterpolated(canvas, from_points, to_points, false, ratio);
            break;
        default:
            drawMorph(canvas, from, to, ratio);
            break;
        }
        
    }

    public final void drawMorph(Canvas canvas, int from, int to, float ratio) {
        // null means unset. bevel stays null unless a window below matches, and drawInterpolated
        // receives bevel != null.
        Boolean bevel = null;
        
        // true: at the start of the transition, false: at its end
        Boolean fastforward = null;
        // Ratios below 0.00001 or above 0.99999 count as the start or end of the morph.
        if (ratio < 0.00001f) {
            fastforward = true;
        } else if (ratio > 0.99999f) {
            fastforward = false;
        }
        // With caching on, the end frames reuse the cached bitmap for from or to instead of
        // building a path. With usePathDrawing on they fall through to interpolation, which at
        // those ratios lies within a hair of the end outline.
        if (fastforward != null && !usePathDrawing) {
            if (fastforward) 
                drawCached(canvas, from);
            else
                drawCached(canvas, to);
        } else {
            // Bevel joins for parts of the transitions between segments 2, 3 and 4.
            if (from == 3 && to == 2 && ratio > 0.1 && ratio <= 0.4)
                bevel = true;
            // The 2 → 3 window is 0.6 < ratio <= 0.95.
            if (to == 3 && from == 2 && ratio > 0.6 && ratio <= 0.95)
                bevel = true;
            if (from == 3 && to == 4 && ratio > 0.1 && ratio <= 0.35)
                bevel = true;
            // Equivalent to 0.65 < ratio <= 0.95.
            if (to == 3 && from == 4 && !(ratio <= 0.65) && !(ratio > 0.95))
                bevel = true;
            
            drawInterpolated(canvas, pathPoints[from], pathPoints[to], bevel != null, ratio);
        }
   }

};
