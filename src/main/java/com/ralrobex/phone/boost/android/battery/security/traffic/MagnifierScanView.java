/*
 * Draws a small CPU image centred in the view and a magnifier that shows a larger copy of the same
 * image inside a circular lens, and while scanning is true moves the magnifier to random points
 * over the small image. onDraw computes scales, positions and the scan rectangle once, places the
 * lens at the current animated point (or the view centre before any animation), and starts a new
 * ValueAnimator when none is running. onAnimationUpdate turns the animated fraction into the next
 * lens position, clears scanAnimator on the last frame and invalidates, so each redraw either
 * continues the current move or picks the next target.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.R;

import java.util.Random;

public class MagnifierScanView extends View implements ValueAnimator.AnimatorUpdateListener {

    public Bitmap cpuBitmap, magnifierBitmap;
    /**
     * Fraction of the view height that the magnified CPU image fills; the small background copy is
     * this size divided by zoomFactor.
     */
    private float sizeRatio = 0.6f;

    private Path circlePath = null;
    private Matrix magnifiedMatrix = null;
    private Matrix backgroundMatrix = null;
    private Matrix magnifierMatrix = null;

    private int centerX, centerY;
    private int circleRadius = 0;

    /**
     * Ratio between the two draws: both scales derive from the same intrinsicSize, so the lens
     * image is exactly zoomFactor times the background image.
     */
    private float zoomFactor = 1.2f;

    // 移动参数
    private int currentX = -1, currentY = -1;
    /**
     * Lens position when the current move began and the offset to travel; onAnimationUpdate adds
     * deltaX/deltaY times the animated fraction to startX/startY.
     */
    private int startX = -1, startY = -1;
    private int deltaX = -1, deltaY = -1;

    /**
     * Area the lens centre may move within, built once as the overlap of the magnifier's movement
     * range and the background image bounds.
     */
    private Rect scanBounds = null;

    public ValueAnimator scanAnimator = null;

    private Random random = new Random();


    public MagnifierScanView(Context context) {
        this(context, null);
    }

    public MagnifierScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cpuBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cpu);
        magnifierBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_magnifier);
    }


    float backgroundX = 0.0f;
    float backgroundY = 0.0f;

    float scaledBackgroundWidth = 0.0f;
    float scaledBackgroundHeight = 0.0f;

    float magnifiedX = 0.0f;
    float magnifiedY = 0.0f;

    float magnifiedWidth = 0.0f;
    float magnifiedHeight = 0.0f;
    float magnifiedScale = 1.0f;

    float backgroundScale = 1.0f;

    @Override
    public void onDraw(Canvas canvas) {

        try {
            int width = getWidth();
            int height = getHeight();

            // cpu的原始尺寸
            int bw = cpuBitmap.getWidth();
            int bh = cpuBitmap.getHeight();

            // 统一的内容尺寸
            int intrinsicSize = (int) (height * sizeRatio);

            // 正常显示放大CPU的放大
            if (magnifiedMatrix == null) {
                // Scales are computed on the first draw only and reused, so they follow the view
                // height at that time. Example: height 500 gives intrinsicSize 300; a 150 px tall
                // bitmap gives magnifiedScale 2.0 and a drawn height of 300.
                magnifiedMatrix = new Matrix();

                // scale = 内容尺寸 / CPU的高度
                magnifiedScale = (float) intrinsicSize / bh;
                magnifiedMatrix.setScale(magnifiedScale, magnifiedScale);

                magnifiedHeight = intrinsicSize;
                magnifiedWidth = magnifiedScale * bw;
            }

            // 正常显示背景CPU的缩小
            if (backgroundMatrix == null) {
                backgroundMatrix = new Matrix();

                // scale = 内容尺寸 / (CPU的高度 * 放大倍数)
                backgroundScale = intrinsicSize / (0.0f + bh * zoomFactor);
                backgroundMatrix.setScale(backgroundScale, backgroundScale);

                scaledBackgroundHeight = intrinsicSize / zoomFactor;
                scaledBackgroundWidth = backgroundScale * bw;
            }


            // Both images are centred in the view each frame, so the magnified copy and the
            // background share the same centre.
            backgroundX = (width - scaledBackgroundWidth) / 2;
            backgroundY = (height - scaledBackgroundHeight) / 2;

            magnifiedX = (width - magnifiedWidth) / 2;
            magnifiedY = (height - magnifiedHeight) / 2;

            // 圆的半径
            if (circleRadius <= 0) {
                // Lens radius is just under half the magnifier bitmap width; the clip circle below
                // uses 75% of it.
                circleRadius = (int) ((magnifierBitmap.getWidth() / 2.0f) * 0.98f);
            }
            // 初始化 放大镜矩阵
            if (magnifierMatrix == null) {
                magnifierMatrix = new Matrix();
            }
            if (circlePath == null) {
                circlePath = new Path();
                // The circle is centred at (circleRadius, circleRadius), inside a box whose
                // top-left corner is the canvas origin, which is why onDraw translates to the lens
                // corner before clipping.
                circlePath.addCircle(circleRadius, circleRadius, circleRadius * 0.75f, Path.Direction.CW);
            }

            if (scanBounds == null) {

                // 放大镜可以移动的范围
                Rect moveBounds = new Rect(magnifierBitmap.getWidth() / 2, magnifierBitmap.getHeight() / 2, width - magnifierBitmap.getWidth() / 2, height - magnifierBitmap.getHeight() / 2);
                // CPU小图的区域
                Rect backgroundBounds = new Rect((int) backgroundX, (int) backgroundY, (int) (backgroundX + scaledBackgroundWidth), (int) (backgroundY + scaledBackgroundHeight));

                // Intersection of the two rectangles: the lens centre must keep the whole
                // magnifier bitmap inside the view and stay over the background image.
                scanBounds = new Rect(Math.max(moveBounds.left, backgroundBounds.left),
                        Math.max(moveBounds.top, backgroundBounds.top),
                        Math.min(moveBounds.right, backgroundBounds.right),
                        Math.min(moveBounds.bottom, backgroundBounds.bottom));
            }

            // Negative coordinates mean no animation update has run yet, so the lens sits at the
            // view centre.
            if (currentX >= 0 && currentY >= 0) {
                centerX = currentX;
                centerY = currentY;
            } else {
                centerX = width / 2;
                centerY = height / 2;
            }

            // 画CPU小图
            canvas.save();
            canvas.translate(backgroundX, backgroundY);
            canvas.drawBitmap(cpuBitmap, backgroundMatrix, null);
            canvas.restore();

            canvas.save();
            // 1. 移动到放大镜的位置
            canvas.translate(centerX - circleRadius, centerY - circleRadius);
            // 2. 画圆形的clip
            canvas.clipPath(circlePath);
            // 3. 移动到圆心
            canvas.translate(circleRadius - centerX, circleRadius - centerY);
            // 4. 绘制图片
            canvas.translate(magnifiedX, magnifiedY);
            // The clip stays active after translating back, so only the part of the magnified
            // image that falls inside the lens circle is drawn.
            canvas.drawBitmap(cpuBitmap, magnifiedMatrix, null);
            canvas.restore();

            int magnifierX = centerX - magnifierBitmap.getWidth() / 2;
            int magnifierY = centerY - magnifierBitmap.getHeight() / 2;
            // 补偿
            final int OFF_X = 34;
            final int OFF_Y = 34;

            // 画放大镜
            canvas.save();
            canvas.translate(magnifierX + OFF_X, magnifierY + OFF_Y);
            canvas.drawBitmap(magnifierBitmap, magnifierMatrix, null);
            canvas.restore();

            // A new move starts only while scanning is true and no animator is running; the random
            // target is an offset from the current centre, chosen so the end point lies inside
            // scanBounds.
            if (scanning && scanAnimator == null) {
                // 移动范围的上下边界的偏移
                int x1 = scanBounds.left - centerX;
                int y1 = scanBounds.top - centerY;

                int x2 = scanBounds.right - centerX;
                int y2 = scanBounds.bottom - centerY;

                int destX = x1 + random.nextInt(x2 - x1);
                int destY = y1 + random.nextInt(y2 - y1);

                // Duration is 2000 ms times the smaller of the horizontal and vertical travel
                // fractions. Example: scanBounds 200×100 and offset (50, −40) give 0.25 and 0.4,
                // so the move lasts 500 ms.
                float baseTime = 2000.0f;

                float lineTime = Math.abs(destX) / (0.0f + scanBounds.width());
                float verticalTime = Math.abs(destY) / (0.0f + scanBounds.height());

                float realTime = baseTime * ((lineTime > verticalTime) ? verticalTime : lineTime);

                startX = centerX;
                startY = centerY;

                deltaX = destX;
                deltaY = destY;

                // The animator reports fractions from 0 to 1 to onAnimationUpdate, which moves the
                // lens and requests a redraw.
                scanAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                scanAnimator.setDuration((long) realTime);

                scanAnimator.addUpdateListener(this);
                scanAnimator.start();

            }

        } catch (Exception e) {
        }

    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float factor = (float) animation.getAnimatedValue();

        // Position is interpolated linearly from where the move began toward startX+deltaX,
        // startY+deltaY.
        currentX = (int) (startX + deltaX * factor);
        currentY = (int) (startY + deltaY * factor);

        // Clearing scanAnimator on the final frame lets the next onDraw start another move if
        // scanning is still true.
        if (factor == 1.0f) {
            scanAnimator = null;
        }

        invalidate();
    }

    /**
     * Set from outside to start or stop the random scan; onDraw checks it only when deciding
     * whether to begin a new move, so a move in progress still finishes.
     */
    public boolean scanning = false;
}
