/*
 * Paints a full-view radial gradient for three pages (left, middle, right) that slides with the
 * pager position, and blends a page's colors toward a new theme over a short transition. In
 * gradient mode onDraw splits the view between two neighbouring page surfaces with a gap and a
 * fading edge; otherwise it fills the view with the current page's paint. updateGradients rebuilds
 * every shader from the view size and the active color sets and pushes blended stop colors to the
 * BackgroundView. colorAt recomputes the same gradient on the CPU for a single point.
 * backgroundView must be set before layout, restore or any theme change, because those paths call
 * it.
 */
package ch.garsavel.timely.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.ThemeLibrary;

/**
 * Draws the paged radial gradient background and animates theme transitions
 */
public final class ThemeView extends View {

    //////
    // instance fields

    BackgroundTheme[] themes;

    /**
     * Fractional pager position, where pageToCenterX maps page 1 to the view's middle.
     */
    protected float viewPagerPosition = 1f;
    protected int currentPage = 1;
    protected float pageProgress = 0f;

    ThemeLibrary themeRepository;

    protected Paint leftPaint = new Paint();
    protected Paint middlePaint = new Paint();
    protected Paint rightPaint = new Paint();
    protected Paint leftScaledPaint = new Paint();
    protected Paint middleScaledPaint = new Paint();
    protected Paint rightScaledPaint = new Paint();

    protected Bitmap leftEdgeBitmap;

    protected Rect bounds = new Rect();
    protected Rect centerRect = new Rect();
    private Rect leftRect = new Rect();
    private Rect rightRect = new Rect();
    /**
     * Indexed by page number, so color-fill mode can pick the rect for currentPage.
     */
    private Rect[] pageRects = {leftRect,centerRect,rightRect};

    private Bitmap rightEdgeBitmap;

    private Rect gapRect = new Rect();

    /**
     * Fractions of gradientRadius; updateGradients overwrites the first three entries and the last
     * stays 1.
     */
    private float[] gradientStops = { 0, 0.35f, 0.75f, 1f };
    /**
     * Widths of the two color segments, used by colorAt to turn a distance into a 0..1 blend
     * factor.
     */
    private float firstStopSpan = gradientStops[2] - gradientStops[1];
    private float secondStopSpan = gradientStops[3] - gradientStops[2];

    protected float gradientRadius;
    
    protected int colorStop1;
    protected int colorStop2;
    protected int colorStop3;

    /**
     * True draws the split two-surface view; false fills the view with currentPaint only.
     */
    protected boolean gradientMode = true;
    /**
     * When set, the next onDraw draws both edge bitmaps with a fully transparent paint and then
     * asks for another frame.
     */
    protected boolean bitmapsDirty = true;

    /**
     * In the middle-page cases, picks the middle/right pair instead of left/middle.
     */
    protected boolean reversed;

    protected long lastAnimationTime;
    /**
     * Each page's starting colors for a transition, kept as copies so changing them never alters
     * the theme objects.
     */
    private int[][] baseColors;

    protected boolean transitioning = false;
    protected int transitionPage;
    protected long transitionElapsed;
    protected long transitionDuration = 300;
    /**
     * Per-page colors blended partway between baseColors and the target theme; updateGradients
     * uses them only for transitionPage while transitioning.
     */
    private int[][] transitionColors;
    protected BackgroundTheme targetTheme;

    protected PointF center = new PointF();

    public float scale = 1f;

    protected Paint currentPaint = new Paint();
    /**
     * Reciprocal of scale; onLayout recomputes it only when scale is positive.
     */
    public float inverseScale = 1f / scale;
    protected float scrollFraction;
    protected boolean needsLayoutNotify;
    protected float transitionProgress = 0f;
    protected int[] screenLocation = new int[2];
    protected boolean needsRedraw = false;
    protected PointF touchPoint = new PointF();
    protected boolean forceLayout = false;

    /////
    // constructors

    public ThemeView(Context context) {
        super(context, null, 0);

        themeRepository = ThemeLibrary.getInstance();

        // Starts from the three theme variants; restore and setBackgroundThemes replace them
        // later.
        themes = new BackgroundTheme[] {
            ThemeLibrary.themeForVariant(0),
            ThemeLibrary.themeForVariant(1),
            ThemeLibrary.themeForVariant(2),
        };

        baseColors = new int[][] {
            themes[0].gradientColors.clone(),
            themes[1].gradientColors.clone(),
            themes[2].gradientColors.clone(),
        };

        transitionColors = new int[][] {
            themes[0].gradientColors.clone(),
            themes[1].gradientColors.clone(),
            themes[2].gradientColors.clone(),
        };

        // Starts on a hardware layer; setTheme switches to no layer when a transition begins.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public final void setBackgroundView(BackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // A Bundle restores the three themes and page and switches to color-fill mode with no
        // scroll offset; any other state type is ignored and is not passed to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int position = bundle.getInt("lastViewPagerPage");
            storeTheme(0, (BackgroundTheme) bundle.getParcelable("leftTheme"));
            storeTheme(1, (BackgroundTheme) bundle.getParcelable("middleTheme"));
            storeTheme(2, (BackgroundTheme) bundle.getParcelable("rightTheme"));
            // Sets currentPaint for the restored page; viewPagerPosition is set to the same page
            // right after.
            setLastViewPagerPage(position);
            viewPagerPosition = position;
            pageProgress = 0f;
            scrollFraction = 0f;
            gradientMode = false;
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", superState);
        // Keys must match the ones read back in onRestoreInstanceState.
        bundle.putInt("lastViewPagerPage", currentPage);
        bundle.putParcelable("leftTheme", themes[0]);
        bundle.putParcelable("middleTheme", themes[1]);
        bundle.putParcelable("rightTheme", themes[2]);
        return bundle;
    }

    /**
     * Rebuilds all shaders first, which also pushes colors to backgroundView, then returns a fresh
     * shader using the current page's adjusted colors rather than its gradient colors.
     */
    public final Shader getCurrentShaderWithoutPlanet() {
        updateGradients();
        return new RadialGradient(center.x, center.y, gradientRadius, themes[currentPage].adjustedColors, gradientStops, Shader.TileMode.CLAMP);
    }

    /**
     * Page 1 lands on the middle and each page step moves half a width: for width 1080, page 0 is
     * 0, page 1 is 540 and page 2 is 1080.
     */
    private float pageToCenterX(float page) {
        return getWidth() / 2 + ((page - 1) * (getWidth() / 2f));
    }

    private void updateGradients() {
        // For a 1080 × 1920 view with equal bounds: 0.9 × 1920 = 1728 plus 0.25 × 1080 / 192 × 0.5
        // × 1080 ≈ 759.4, a radius of about 2487.4.
        gradientRadius = (0.9f * getHeight()) + (0.25f * getWidth() / (0.1f * bounds.height())) * 0.5f * getWidth();

        // The gradient center sits about one radius down, below the bottom edge, so only the upper
        // arc of the circle shows.
        float tempY = gradientRadius + 0.15f;
        float planetHeight = 0.1f * getHeight();
        float centerOffset = tempY - getHeight();
        float planetCenterY = planetHeight + centerOffset;

        // Continuing the 1080 × 1920 example: centerOffset ≈ 567.5 and planetCenterY ≈ 759.5 give
        // stops of about 0.228, 0.305 and (759.5 + 768) / 2487.4 ≈ 0.614.
        gradientStops[0] = centerOffset / gradientRadius;
        gradientStops[1] = planetCenterY / gradientRadius;
        gradientStops[2] = (planetCenterY + (0.4f * getHeight())) / gradientRadius;
        firstStopSpan = gradientStops[2] - gradientStops[1];
        secondStopSpan = gradientStops[3] - gradientStops[2];

        // make sure to substitute transition colors, if necessary
        int[] leftColors = themes[0].gradientColors;
        int[] middleColors = themes[1].gradientColors;
        int[] rightColors = themes[2].gradientColors;
        // Only the page being transitioned uses its in-progress blended colors; the other pages
        // keep their theme colors.
        if (transitioning) {
            switch (transitionPage) {
                case 0:
                    leftColors = transitionColors[0];
                    break;
                case 1:
                    middleColors = transitionColors[1];
                    break;
                case 2:
                    rightColors = transitionColors[2];
                    break;
            }
        }

        // All three paints share one center that follows the pager position; only their colors
        // differ.
        float x = pageToCenterX(viewPagerPosition);
        center.x = x;
        center.y = tempY;
        middlePaint.setShader(
                new RadialGradient(x, tempY, gradientRadius,
                        middleColors, gradientStops, Shader.TileMode.CLAMP));
        leftPaint.setShader(
                new RadialGradient(x, tempY, gradientRadius,
                        leftColors, gradientStops, Shader.TileMode.CLAMP));
        rightPaint.setShader(
                new RadialGradient(x, tempY, gradientRadius,
                        rightColors, gradientStops, Shader.TileMode.CLAMP));

        // The scaled paints shrink y by the view height, undoing the canvas.scale(1, height) in
        // onDraw so a one-pixel-high edge bitmap samples the gradient at its real view position.
        Matrix matrix = new Matrix();
        matrix.setScale(1f, 1f / getHeight());

        Shader tempShader = new RadialGradient(x, tempY, gradientRadius,
                middleColors, gradientStops, Shader.TileMode.CLAMP);
        tempShader.setLocalMatrix(matrix);
        middleScaledPaint.setShader(tempShader);

        tempShader = new RadialGradient(x, tempY, gradientRadius,
                leftColors, gradientStops, Shader.TileMode.CLAMP);
        tempShader.setLocalMatrix(matrix);
        leftScaledPaint.setShader(tempShader);

        tempShader = new RadialGradient(x, tempY, gradientRadius,
                rightColors, gradientStops, Shader.TileMode.CLAMP);
        tempShader.setLocalMatrix(matrix);
        rightScaledPaint.setShader(tempShader);

        // blend the colors of the visible pages for the background view
        switch (currentPage) {
            case 0:
                colorStop3 = ColorUtils.blendColors(middleColors[3], leftColors[3], pageProgress);
                colorStop2 = ColorUtils.blendColors(middleColors[2], leftColors[2], pageProgress);
                colorStop1 = ColorUtils.blendColors(middleColors[1], leftColors[1], pageProgress);
                break;
            case 2:
                colorStop3 = ColorUtils.blendColors(middleColors[3], rightColors[3], pageProgress);
                colorStop2 = ColorUtils.blendColors(middleColors[2], rightColors[2], pageProgress);
                colorStop1 = ColorUtils.blendColors(middleColors[1], rightColors[1], pageProgress);
                break;
            default:
                if (!reversed) {
                    colorStop3 = ColorUtils.blendColors(leftColors[3], middleColors[3], pageProgress);
                    colorStop2 = ColorUtils.blendColors(leftColors[2], middleColors[2], pageProgress);
                    colorStop1 = ColorUtils.blendColors(leftColors[1], middleColors[1], pageProgress);
                } else {
                    colorStop3 = ColorUtils.blendColors(rightColors[3], middleColors[3], pageProgress);
                    colorStop2 = ColorUtils.blendColors(rightColors[2], middleColors[2], pageProgress);
                    colorStop1 = ColorUtils.blendColors(rightColors[1], middleColors[1], pageProgress);
                }
                break;
        }

        backgroundView.applyColors(colorStop3, colorStop2, colorStop1);
        // Cleared here because every shader now matches the current colors.
        needsRedraw = false;
    }

    /**
     * Take the given amount of time, in milliseconds, and smoothly advance the transition by that much time
     * The transition completes after a given duration, specified by {@link ch.garsavel.timely.background.ThemeView#transitionDuration}
     * @param time the time passed since the last step, in milliseconds
     */
    protected final void advanceTransition(long time) {
        // accumulate elapsed time
        transitionElapsed += time;
        // Strictly greater, so an elapsed time of exactly 300 still blends at progress 1 and
        // commits on the next step.
        if (transitionElapsed > transitionDuration) {
            // transition finished! store the theme
            transitioning = false;
            storeTheme(transitionPage, targetTheme);
        } else {
            // update progress
            transitionProgress = (float) transitionElapsed / (float) transitionDuration;
            // All four stops blend between the target and the page's base colors by the same
            // progress, e.g. 90 ms of 300 gives 0.3.
            transitionColors[transitionPage][0] = ColorUtils.blendColors(targetTheme.gradientColors[0], baseColors[transitionPage][0], transitionProgress);
            transitionColors[transitionPage][1] = ColorUtils.blendColors(targetTheme.gradientColors[1], baseColors[transitionPage][1], transitionProgress);
            transitionColors[transitionPage][2] = ColorUtils.blendColors(targetTheme.gradientColors[2], baseColors[transitionPage][2], transitionProgress);
            transitionColors[transitionPage][3] = ColorUtils.blendColors(targetTheme.gradientColors[3], baseColors[transitionPage][3], transitionProgress);
        }
        needsRedraw = true;
    }

    /**
     * Replaces a page's theme and resets its base colors to a copy, then requests a redraw and
     * notifies backgroundView, which must already be set.
     */
    private void storeTheme(int page, BackgroundTheme theme) {
        themes[page] = theme;
        baseColors[page] = theme.gradientColors.clone();
        needsRedraw = true;
        invalidate();
        backgroundView.updateTaskDescription();
    }

    /**
     * Called when this view's bounds change.
     * @param changed whether or not the bounds changed
     * @param left left bound of the view
     * @param top top bound of the view
     * @param right right bound of the view
     * @param bottom bottom bound of the view
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // forceLayout allows a rebuild even when the bounds are unchanged.
        if (changed || forceLayout) {
            if (scale > 0) {
                inverseScale = 1f / scale;
            }
            lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            getLocationOnScreen(screenLocation);
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;
            
            // Gap width is the view width divided by scale; with a non-positive scale the gap
            // collapses to zero width.
            gapRect.left = left - (scale > 0 ? (int) (getWidth() / scale) : 0);
            gapRect.right = left;
            gapRect.top = top;
            gapRect.bottom = bottom;

            // All three page rects start out covering the whole view; onDraw narrows them to each
            // surface's span on every frame.
            leftRect.left = left;
            leftRect.right = right;
            leftRect.top = top;
            leftRect.bottom = bottom;

            centerRect.left = left;
            centerRect.right = right;
            centerRect.top = top;
            centerRect.bottom = bottom;

            rightRect.left = left;
            rightRect.right = right;
            rightRect.top = top;
            rightRect.bottom = bottom;

            updateGradients();

            // Sends the pending notification requested through markNeedsLayout once, then clears
            // the flag.
            if (needsLayoutNotify) {
                backgroundView.updateTaskDescription();
                needsLayoutNotify = false;
            }

            // build the one-pixel-high edge fade bitmaps
            if (scale > 0 && getWidth() > 0) {
                // Each edge bitmap is one pixel high, alpha only, and twice the gap width.
                rightEdgeBitmap = Bitmap.createBitmap((int) (getWidth() / scale) * 2, 1, Bitmap.Config.ALPHA_8);
                leftEdgeBitmap = Bitmap.createBitmap((int) (getWidth() / scale) * 2, 1, Bitmap.Config.ALPHA_8);
                // At scale 2 the ramps are linear gradients, opaque to clear on the right bitmap
                // and clear to opaque on the left; any other positive scale uses the smoothstep
                // ramps.
                if (scale == 2) {
                    final Bitmap rightBitmap = rightEdgeBitmap;
                    final Bitmap leftBitmap = leftEdgeBitmap;
                    int width = rightBitmap.getWidth();
                    Canvas bitmapCanvas = new Canvas(rightBitmap);
                    Paint bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    Shader shader = new LinearGradient(0, 0, width, 0,
                            Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
                            Color.argb(0, 0xFF, 0xFF, 0xFF),
                            Shader.TileMode.CLAMP);
                    bitmapPaint.setShader(shader);
                    bitmapCanvas.drawPaint(bitmapPaint);
                    bitmapCanvas = new Canvas(leftBitmap);
                    shader = new LinearGradient(0, 0, width, 0,
                            Color.argb(0, 0xFF, 0xFF, 0xFF),
                            Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
                            Shader.TileMode.CLAMP);
                    bitmapPaint.setShader(shader);
                    bitmapCanvas.drawPaint(bitmapPaint);
                } else {
                    buildEdgeBitmaps(rightEdgeBitmap, leftEdgeBitmap);
                }
            }
        }
    }

    /**
     * Fills the right bitmap with an alpha that falls from 255 to 0 along a smoothstep curve and
     * the left with the mirror ramp; at t = 0.5, a = 0.5, giving alpha 128 on the right and 127 on
     * the left.
     */
    private static void buildEdgeBitmaps(Bitmap rightEdgeBitmap, Bitmap leftEdgeBitmap) {
        int width = rightEdgeBitmap.getWidth();
        int[] pixels = new int[width];
        int[] pixelsReverse = new int[width];
        float t = 0;
        float tStep = 1f / (float) (width - 1);
        for (int i = 0; i < width; i++) {
            // smoothstep alpha ramp
            float a = (-2 * t * t * t) + (3 * t * t);
            // Only the top byte is set, so each pixel is pure alpha over black, which suits the
            // alpha-only bitmaps.
            pixels[i] = (0xFF - (int) (a * 255)) << 24;
            pixelsReverse[i] = ((int) (a * 255)) << 24;
            t += tStep;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Canvas bitmapCanvas = new Canvas(rightEdgeBitmap);
        bitmapCanvas.drawBitmap(pixels, 0, width, 0, 0, width, 1, true, paint);
        bitmapCanvas = new Canvas(leftEdgeBitmap);
        bitmapCanvas.drawBitmap(pixelsReverse, 0, width, 0, 0, width, 1, true, paint);
    }

    /**
     * Called when this view needs to be redrawn
     * @param canvas the canvas that is being used to draw this view
     */
    @Override
    protected final void onDraw(Canvas canvas) {

        // Paints both edge bitmaps at alpha 0 so nothing shows, then clears the flag and
        // invalidates for another frame.
        if (bitmapsDirty) {
            Paint paint = new Paint();
            paint.setAlpha(0);
            if (rightEdgeBitmap != null && leftEdgeBitmap != null) {
                canvas.drawBitmap(rightEdgeBitmap, 0, 0, paint);
                canvas.drawBitmap(leftEdgeBitmap, 0, 0, paint);
            }
            bitmapsDirty = false;
            invalidate();
        }

        // draw background
        if (gradientMode) {
            // The x where the two surfaces meet: scrollFraction 0.25 on a 1080-wide view puts it
            // at 810.
            int splitDist = (int) ((1f - scrollFraction) * (float) getWidth());

            // standard double-gradient mode is active
            Rect topRect;
            Rect bottomRect;
            Paint topPaint;
            Paint topScaledPaint;
            Paint bottomPaint;
            Paint bottomScaledPaint;

            // Page 0 and page 2 each use a fixed pair of surfaces; in between, reversed chooses
            // between the left/middle and middle/right pairs.
            switch (currentPage) {
                case 0:
                    // top surface is the left theme, bottom is the middle
                    topRect = leftRect;
                    bottomRect = centerRect;
                    topPaint = leftPaint;
                    topScaledPaint = leftScaledPaint;
                    bottomPaint = middlePaint;
                    bottomScaledPaint = middleScaledPaint;
                    break;
                case 2:
                    // top surface is the middle theme, bottom is the right
                    topRect = centerRect;
                    bottomRect = rightRect;
                    topPaint = middlePaint;
                    topScaledPaint = middleScaledPaint;
                    bottomPaint = rightPaint;
                    bottomScaledPaint = rightScaledPaint;
                    break;
                default:
                    if (!reversed) {
                        // top surface is the left, bottom is the middle
                        topRect = leftRect;
                        bottomRect = centerRect;
                        topPaint = leftPaint;
                        topScaledPaint = leftScaledPaint;
                        bottomPaint = middlePaint;
                        bottomScaledPaint = middleScaledPaint;
                    } else {
                        // top surface is the middle, bottom is the right
                        topRect = centerRect;
                        bottomRect = rightRect;
                        topPaint = middlePaint;
                        topScaledPaint = middleScaledPaint;
                        bottomPaint = rightPaint;
                        bottomScaledPaint = rightScaledPaint;
                    }
                    break;
            }

            topRect.left = bounds.left;
            bottomRect.right = bounds.right;

            // The layout flips when reversed differs from whether pageProgress is past half.
            boolean reverseDraw = reversed ^ (pageProgress > 0.5d);
            Paint overPaint;
            if (reverseDraw) {
                // The top surface ends at the split, followed by the gap and then the bottom; the
                // fading edge is drawn with the bottom's colors.
                topRect.right = splitDist;
                gapRect.left = topRect.right;
                gapRect.right = gapRect.left + (scale > 0 ? (int) (getWidth() / scale) : 0);
                bottomRect.left = gapRect.right;
                topScaledPaint = bottomScaledPaint; // the fading edge uses the bottom surface
                overPaint = topPaint; // gap between page surfaces is covered by the top
            } else {
                // The bottom starts at the split, with the gap just left of it and the top ending
                // where the gap begins.
                bottomRect.left = splitDist;
                gapRect.right = bottomRect.left;
                gapRect.left = bottomRect.left - (scale > 0 ? (int) (getWidth() / scale) : 0);
                topRect.right = gapRect.left;
                overPaint = bottomPaint; // gap between page surfaces is covered by the bottom
            }

            // Refreshed only after the rects are placed, and only when colors or a transition
            // changed something.
            if (needsRedraw) {
                updateGradients();
            }

            // draw the bottom
            canvas.drawRect(bottomRect, bottomPaint);
            // draw the top
            canvas.drawRect(topRect, topPaint);
            // draw the gap and its fading edge
            if (scale > 0) {
                canvas.drawRect(gapRect, overPaint);
                // The edge fades in and out near the ends of a page: at scale 2, pageProgress
                // 0.125 gives sqrt(0.25), about alpha 127, and 0.875 gives the same on the way
                // out.
                if (pageProgress < inverseScale) {
                    // fade in
                    topScaledPaint.setAlpha((int) (255f * (float) Math.sqrt(pageProgress * scale)));
                } else if (pageProgress > 1f - inverseScale) {
                    // fade out
                    topScaledPaint.setAlpha((int) (255f * (float) Math.sqrt(1f - (pageProgress - (1f - inverseScale)) * scale)));
                } else {
                    topScaledPaint.setAlpha(0xFF);
                }
                // The one-pixel-high bitmap is stretched to the full height; the scaled paints
                // carry the opposite y scale.
                canvas.save();
                canvas.scale(1f, getHeight());

                if (reverseDraw) {
                    // The left bitmap's right edge lines up with the gap's right edge, while the
                    // right bitmap starts at the gap's left edge.
                    canvas.drawBitmap(leftEdgeBitmap, gapRect.right - leftEdgeBitmap.getWidth(), 0, topScaledPaint);
                } else {
                    canvas.drawBitmap(rightEdgeBitmap, gapRect.left, 0, topScaledPaint);
                }
                canvas.restore();
                // Restores full opacity because the scaled paint is shared with later frames.
                topScaledPaint.setAlpha(0xFF);
            }
        } else {
            // standard color-fill mode is active - just draw the current paint based on the current page
            if (needsRedraw) {
                updateGradients();
            }
            // Color-fill mode stretches the current page's rect to the bounds and fills it with
            // currentPaint.
            pageRects[currentPage].left = bounds.left;
            pageRects[currentPage].right = bounds.right;
            canvas.drawRect(pageRects[currentPage], currentPaint);
        }
    }

    /**
     * Maps pages 0 and 2 to the left and right paints and every other value to the middle paint,
     * then notifies backgroundView.
     */
    private void setLastViewPagerPage(int position) {
        currentPage = position;
        switch (position) {
            case 0:
                currentPaint = leftPaint;
                break;
            case 2:
                currentPaint = rightPaint;
                break;
            default:
                currentPaint = middlePaint;
                break;
        }
        backgroundView.updateTaskDescription();
    }

    /**
     * Take a position within this view and return the color at that position
     * @param x the x position to fetch the color at
     * @param y the y position to fetch the color at
     * @param fixedPage whether to use the given page; otherwise the visible pages are blended in gradient mode, or the current page is used
     * @param page the page to fetch the color for when fixedPage is set
     * @param alternate whether or not this requires the alternate color
     * @param inTransition whether to use the in-progress transition colors instead of the target theme's colors
     * @return the color at that point
     */
    public final int colorAt(int x, int y, boolean fixedPage, int page, boolean alternate, boolean inTransition) {

        // Unless a page is fixed, gradient mode blends the page at the integer part of
        // viewPagerPosition with the next one by scrollFraction, and fill mode uses currentPage.
        if (!fixedPage) {
            if (gradientMode) {
                int leftPage = (int) viewPagerPosition;
                return ColorUtils.blendColors(
                        colorAt(x, y, true, leftPage + 1, alternate, inTransition),
                        colorAt(x, y, true, leftPage, alternate, inTransition),
                        scrollFraction);
            }
            page = currentPage;
        }

        // Pages above 2 have no theme and give 0.
        if (page > 2) {
            return 0;
        } else {
            float centerX = pageToCenterX(page);
            float centerY = center.y;

            touchPoint.x = x - centerX;
            touchPoint.y = y - centerY;
            // Distance from the page's own gradient center, measured in radii.
            float distance = touchPoint.length() / gradientRadius;
            int color1;
            int color2;
            float span;
            // Points before stop 2 blend across the first segment; points beyond it use the
            // second.
            if (gradientStops[2] > distance) {
                color1 = alternate ? themes[page].adjustedColors[1] : themes[page].baseColors[0];
                // Alternate reads adjustedColors 1 and 2 while the plain path reads baseColors 0
                // and 1, so the two arrays are read one index apart.
                color2 = alternate ? themes[page].adjustedColors[2] : themes[page].baseColors[1];
                // A page that is transitioning uses either the in-progress colors or the target
                // theme's colors.
                if (transitioning && transitionPage == page) {
                    int[] colors = inTransition ? transitionColors[page] : targetTheme.gradientColors;
                    color1 = colors[1];
                    color2 = colors[2];
                }
                span = firstStopSpan;
                // Rescales into the segment: with stops 0.305 and 0.614, a distance of 0.46
                // becomes about 0.50.
                distance = (distance - gradientStops[1]) / span;
            } else {
                color1 = alternate ? themes[page].adjustedColors[2] : themes[page].baseColors[1];
                color2 = alternate ? themes[page].adjustedColors[3] : themes[page].baseColors[2];
                if (transitioning && transitionPage == page) {
                    int[] colors = inTransition ? transitionColors[page] : targetTheme.gradientColors;
                    color1 = colors[2];
                    color2 = colors[3];
                }
                span = secondStopSpan;
                distance = (distance - gradientStops[2]) / span;
            }
            return ColorUtils.blendColors(color2, color1, distance);
        }
    }

    /**
     * Reads the first three entries, one per page, so the array needs at least three.
     */
    public final void setBackgroundThemes(BackgroundTheme[] themes) {
        storeTheme(0, themes[0]);
        storeTheme(1, themes[1]);
        storeTheme(2, themes[2]);
    }

    public final void setTheme(final BackgroundTheme theme) {

        final int page = currentPage;

        // A transition already running on another page is committed at once; on the same page the
        // new one starts from the colors currently on screen.
        if (transitioning) {
            if (transitionPage != page) {
                // if we are transitioning a different page, just store the current theme (visually represented as the target theme)
                storeTheme(transitionPage, targetTheme);
            } else {
                // if we're transitioning the same page, the base color should be where we left off
                baseColors[transitionPage][0] = transitionColors[transitionPage][0];
                baseColors[transitionPage][1] = transitionColors[transitionPage][1];
                baseColors[transitionPage][2] = transitionColors[transitionPage][2];
                baseColors[transitionPage][3] = transitionColors[transitionPage][3];
            }
        }

        // Each new transition restarts from zero and lasts 300 ms.
        transitionDuration = 300;
        transitionColors[transitionPage] = baseColors[transitionPage].clone();
        transitioning = true;
        transitionPage = page;
        targetTheme = theme;
        transitionElapsed = 0;
        transitionProgress = 0f;

        // Drops the hardware layer while the transition runs.
        setLayerType(View.LAYER_TYPE_NONE, null);
        // Resetting the clock keeps the first transition step from counting time that passed
        // before this call.
        lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();

        // The first step runs on this call rather than waiting for a frame.
        transitionTask.run();
    }

    public final BackgroundTheme getCurrentTheme() {
        return getThemeAt(currentPage);
    }

    /**
     * While a page is transitioning, the target theme counts as that page's theme.
     */
    private BackgroundTheme getThemeAt(int page) {
        return transitioning && transitionPage == page ? targetTheme : themes[page];
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Passing -1 selects the current page; the three fields receive whole colors, taken from
     * adjustedColors 1–3 for alternate and baseColors 0–2 otherwise.
     */
    public final void getThemeColors(int view, Rgb sharedRgb, boolean alternate) {
        // -1 selects the current page
        if (view == -1) {
            view = currentPage;
        }
        BackgroundTheme theme = getThemeAt(view);
        if (alternate) {
            sharedRgb.red = theme.adjustedColors[1];
            sharedRgb.green = theme.adjustedColors[2];
            sharedRgb.blue = theme.adjustedColors[3];
        } else {
            sharedRgb.red = theme.baseColors[0];
            sharedRgb.green = theme.baseColors[1];
            sharedRgb.blue = theme.baseColors[2];
        }
    }

    public final Paint getCurrentPaint() {
        return currentPaint;
    }

    public final float getViewPagerPositionAbsolute() {
        return viewPagerPosition;
    }

    /**
     * Marks the edge bitmaps as dirty, so they are drawn again on the next draw
     */
    public final void markBitmapsDirty() {
        // Triggers the transparent edge-bitmap pass at the start of the next onDraw.
        bitmapsDirty = true;
    }

    /**
     * Set only through setBackgroundView; layout, restore, page changes and theme changes all call
     * into it.
     */
    BackgroundView backgroundView;
    /**
     * Makes the next layout that changes bounds, or that runs with forceLayout, call
     * updateTaskDescription once.
     */
    public final void markNeedsLayout() {
        needsLayoutNotify = true;
    }

    /**
     * Built once with this view and run directly by setTheme.
     */
    protected Runnable transitionTask = new AnimationRunnable(this);
}
