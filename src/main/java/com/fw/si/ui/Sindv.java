/*
 * Shows three menu icons, a close control and a remove icon in one bottom corner, with a pie wedge
 * drawn behind them in the same corner. setSlideSide moves every control to the left or right
 * corner and rebuilds itemViews: recent, favorite, tools for mapping 1, reversed for mapping 2.
 * selectItem enlarges and brightens the icon at a position in that list and dims the rest. An icon
 * click becomes a side number 0 to 2, equal to that icon's position in itemViews, and goes to the
 * PositionCallback with selectedIndex; a click on the close layout logs a stats event and hides
 * the swipe menu. setRippleEnable animates from arcRadius toward the smaller view side or 0, and
 * dispatchDraw paints the wedge at that radius before the children. slideSide starts at 0, and
 * onClick, and dispatchDraw once arcRadius is nonzero, read cases[slideSide - 1], so setSlideSide
 * has to be called before either.
 */
package com.fw.si.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fw.res.R;
import com.fw.si.applock.AnimationCompat;
import com.fw.si.applock.PositionCallback;
import com.fw.si.applock.ProgressUpdater;
import com.fw.si.applock.TriggerSideMapping;
import com.fw.si.applock.StatsLogger;
import com.fw.si.applock.SwipeManager;
import com.fw.si.applock.ViewTransformAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide menu instruction view; draws a ripple arc in the corner behind its icons.
 */
public class Sindv extends FrameLayout implements View.OnClickListener {
    /**
     * Found in onFinishInflate, each with this view as its click listener.
     */
    public ImageView recentImage;
    public ImageView favoriteImage;
    public ImageView toolsImage;

    /**
     * Wedge radius read by dispatchDraw; 0 means no wedge is drawn.
     */
    public float arcRadius;
    /**
     * Adds anti-aliasing and bitmap filtering to the canvas for the whole dispatch, children
     * included.
     */
    private DrawFilter drawFilter;
    private Paint arcPaint;
    private RectF arcRect;
    private int viewWidth;
    private int viewHeight;

    /**
     * Placed by setSlideSide together with closeLayout.
     */
    private View closeIcon;
    public View closeLayout;
    public ImageView removeIcon;
    private Resources resources;

    // ViewGroup children position.
    public int selectedIndex;
    // Active feature.
    private int selectedSide;
    /**
     * Fixed at 1.4 by selectItem.
     */
    private float selectedScale;
    private float dimmedAlpha = 0.39999998F;
    private float hiddenScale = 0.25f;

    // ripple matters:
    private float maxRippleRadius;
    /**
     * End value of the latest ripple animation: maxRippleRadius when enabled, 0 when disabled.
     */
    private float rippleTarget;
    /**
     * Last requested state; setRippleEnable does nothing when asked for the same state again.
     */
    private boolean rippleEnabled;
    /**
     * Kept so a new request can cancel the animation still running.
     */
    private ValueAnimator rippleAnimator;

    private PositionCallback toggleListener;
    /**
     * Order set by setSlideSide; selectItem indexes into it, and onClick's side numbers match it.
     */
    public List<View> itemViews;
    private int slideSide;
    /**
     * Half the size of the recent icon bitmap, used as the scale pivot for all three icons.
     */
    private int iconHalfWidth;
    private int iconHalfHeight;

    public Sindv(Context context) {
        super(context);
        init(context);
    }

    public Sindv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        resources = getResources();
        // Measured before inflating, so setPivots in onFinishInflate has the half-sizes ready.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.recent_icon)).getBitmap();
        iconHalfWidth = bitmap.getWidth() / 2;
        iconHalfHeight = bitmap.getHeight() / 2;

        // Attaches the layout's children directly to this view.
        inflate(context, R.layout.swipy_slide_instruct_view_layout, this);

        // Clears no flags and sets anti-aliasing plus bitmap filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(0xFFFF5F5F);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // menu item.
        recentImage = (ImageView) findViewById(R.id.recent_image);
        recentImage.setOnClickListener(this);

        favoriteImage = (ImageView) findViewById(R.id.favorite_image);
        favoriteImage.setOnClickListener(this);

        toolsImage = (ImageView) findViewById(R.id.tools_image);
        toolsImage.setOnClickListener(this);

        // close button.
        closeLayout = findViewById(R.id.instruct_close_layout);
        closeIcon = closeLayout.findViewById(R.id.instruct_close_icon);
        closeLayout.setOnClickListener(this);

        removeIcon = (ImageView) findViewById(R.id.instruct_remove_icon);

        // Initial order is recent, favorite, tools, the same as mapping 1 in setSlideSide.
        itemViews = new ArrayList<View>();
        itemViews.add(recentImage);
        itemViews.add(favoriteImage);
        itemViews.add(toolsImage);

        // Pivots need itemViews filled, so this runs after the list is built.
        setPivots();
        setLayerTypes();
    }

    /**
     * Puts every child on a hardware layer.
     */
    @SuppressLint("NewApi")
    private void setLayerTypes() {
        // Covers every child, including the close layout and remove icon, not only itemViews.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child != null) {
                child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    private void setPivots() {
        for (int index = 0; index < itemViews.size(); index++) {
            View child = itemViews.get(index);
            // A pivot at the icon centre keeps scaling centred on the icon.
            AnimationCompat.setPivotX(child, iconHalfWidth);
            AnimationCompat.setPivotY(child, iconHalfHeight);
        }
    }

    /**
     * With index 1, the second entry of itemViews gets scale 1.4 and alpha 1, while the others get
     * scale 1 and alpha 0.75; a null or empty list skips the loop.
     */
    public final void selectItem(final int index) {
        if (itemViews != null && itemViews.size() != 0) {
            this.selectedScale = 1.4f;
            this.selectedIndex = index;
            for (int i = 0; i < itemViews.size(); i++) {
                View icon = itemViews.get(i);
                // Set scale.
                final float scale = (i == index) ? selectedScale : 1.0f;
                final float alpha = (i == index) ? 1.0f : 0.75f;
                // On legacy Android the transform lives in a ViewTransformAnimation wrapper. It is
                // written only when the value changes, with refreshBounds before the write and
                // invalidateParent after it.
                if (ViewTransformAnimation.LEGACY_ANDROID) {
                    ViewTransformAnimation wrapper = ViewTransformAnimation.get(icon);
                    if (wrapper.scaleX != scale) {
                        wrapper.refreshBounds();
                        wrapper.scaleX = scale;
                        wrapper.invalidateParent();
                    }
                } else {
                    icon.setScaleX(scale);
                }
                if (ViewTransformAnimation.LEGACY_ANDROID) {
                    ViewTransformAnimation wrapper = ViewTransformAnimation.get(icon);
                    if (wrapper.scaleY != scale) {
                        wrapper.refreshBounds();
                        wrapper.scaleY = scale;
                        wrapper.invalidateParent();
                    }
                } else {
                    icon.setScaleY(scale);
                }
                // alpha.
                if (ViewTransformAnimation.LEGACY_ANDROID) {
                    // Alpha needs no bounds refresh; only the wrapped view is invalidated, and
                    // only if targetView still yields it.
                    ViewTransformAnimation wrapper = ViewTransformAnimation.get(icon);
                    if (wrapper.alpha != alpha) {
                        wrapper.alpha = alpha;
                        View target = wrapper.targetView.get();
                        if (target != null) {
                            target.invalidate();
                        }
                    }
                } else {
                    icon.setAlpha(alpha);
                }
            }
        }

        // Marks the chosen icon as selected.
        itemViews.get(index).setSelected(true);

    }

    /**
     * Static helper that sets any view's selected state.
     */
    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    @Override
    public void onClick(View v) {

        if ((v == recentImage) || (v == favoriteImage) || (v == toolsImage)) {
            // Clicks are ignored while the listener reports not ready; with no listener, the side
            // is still worked out but reported to nobody.
            if (toggleListener != null && !(toggleListener.isReady())) {
                return;
            }

            // Update active side.
            switch (TriggerSideMapping.cases[slideSide-1]) {
                // Mapping 1 numbers recent 0, favorite 1 and tools 2, the same as their positions
                // in itemViews.
                case 1:
                    if (v == recentImage) {
                        selectedSide = 0;
                    } else if (v == favoriteImage) {
                        selectedSide = 1;
                    } else if (v == toolsImage) {
                        selectedSide = 2;
                    }
                    break;
                // Mapping 2 reverses the numbers to match the reversed itemViews order, so tools
                // is 0 and recent is 2.
                case 2:
                    if (v == recentImage) {
                        selectedSide = 2;
                    } else if (v == favoriteImage) {
                        selectedSide = 1;
                    } else if (v == toolsImage) {
                        selectedSide = 0;
                    }
                    break;

            }
            if (toggleListener != null) {
                // selectedIndex is whatever the last selectItem set; the click itself does not
                // change it.
                toggleListener.onPosition(selectedIndex, selectedSide);
            }
        } else if (v == closeLayout) {
            getContext();
            Integer.valueOf(1);
            // Logs the close before hiding the swipe menu through the shared SwipeManager.
            StatsLogger.logEvent("ds_sbs", "ds_sbsccc");
            SwipeManager.getInstance().hideSwipeMenu();
        }

    }

    public void setOnToggleListener(PositionCallback toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Does nothing until onFinishInflate has found removeIcon.
     */
    public void setRemoveDrawable(int resId) {
        if (removeIcon != null) {
            removeIcon.setImageDrawable(resources.getDrawable(resId));
        }
    }

    public void setSlideSide(int slideSide) {
        this.slideSide = slideSide;
        // Rebuilt from scratch, so the list holds the three icons exactly once, in the order for
        // this side.
        itemViews.clear();
        switch (TriggerSideMapping.cases[slideSide-1]) {
            case 1:
                itemViews.add(recentImage);
                itemViews.add(favoriteImage);
                itemViews.add(toolsImage);
                break;
            case 2:
                itemViews.add(toolsImage);
                itemViews.add(favoriteImage);
                itemViews.add(recentImage);
                break;

        }

        // These are FrameLayout.LayoutParams, so gravity and margins apply within this view.
        LayoutParams recentParams = (LayoutParams) recentImage.getLayoutParams();
        LayoutParams favoriteParams = (LayoutParams) favoriteImage.getLayoutParams();
        LayoutParams closeIconParams = (LayoutParams) closeIcon.getLayoutParams();
        LayoutParams closeParams = (LayoutParams) closeLayout.getLayoutParams();
        LayoutParams toolsParams = (LayoutParams) toolsImage.getLayoutParams();
        LayoutParams removeParams = (LayoutParams) removeIcon.getLayoutParams();
        switch (TriggerSideMapping.cases[slideSide-1]) {
            // Left corner: every control anchors bottom-left and takes its offset as a left
            // margin.
            case 1:
                // Set recent image position.
                recentParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                recentParams.leftMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_recent_image_margin_left);
                // Set favorite image position.
                favoriteParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                favoriteParams.leftMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_favorite_image_margin_left);
                // Set tools image position.
                toolsParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                toolsParams.leftMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_tools_image_margin_left);

                // Update close icon
                closeIconParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                closeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                closeIconParams.leftMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin_left);
                // remove icon
                removeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                removeParams.leftMargin =
                        resources.getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin);
                removeParams.bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin);
                break;
            // The right corner mirrors the left one and reuses the same margin dimensions as right
            // margins.
            case 2:
                // Set recent image position.
                recentParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                recentParams.rightMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_recent_image_margin_left);
                // Set favorite image position.
                favoriteParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                favoriteParams.rightMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_favorite_image_margin_left);
                // Set tools image position.
                toolsParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                toolsParams.rightMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_tools_image_margin_left);

                // Update close icon
                closeIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                closeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                closeIconParams.rightMargin = resources
                        .getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin_left);
                // remove icon
                removeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                removeParams.rightMargin =
                        resources.getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin);
                removeParams.bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin);

                break;
        }
        // Bottom margins are the same for both corners.
        recentParams.bottomMargin = resources
                .getDimensionPixelSize(R.dimen.swipy_recent_image_margin_bottom);
        favoriteParams.bottomMargin = resources
                .getDimensionPixelSize(R.dimen.swipy_favorite_image_margin_bottom);
        toolsParams.bottomMargin = resources
                .getDimensionPixelSize(R.dimen.swipy_tools_image_margin_bottom);
        closeIconParams.bottomMargin = resources
                .getDimensionPixelSize(R.dimen.swipy_instruct_remove_icon_margin_bottom);
        // Reassigning the params makes each view lay out again with the new gravity and margins.
        recentImage.setLayoutParams(recentParams);
        favoriteImage.setLayoutParams(favoriteParams);
        toolsImage.setLayoutParams(toolsParams);
        closeIcon.setLayoutParams(closeIconParams);
        closeLayout.setLayoutParams(closeParams);
    }


    /**
     * Adds nothing to the default attach behaviour.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Created for the bottom-left corner; dispatchDraw resets it for the active corner on
        // every draw.
        this.arcRect =
                new RectF(-arcRadius, (viewHeight - arcRadius), arcRadius, (viewHeight + arcRadius));
        // The smaller side sets the full ripple size: a 600 by 400 view gives 400.
        maxRippleRadius = (viewWidth <= viewHeight) ? viewWidth : viewHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        if (arcRadius != 0) {
            switch (TriggerSideMapping.cases[slideSide-1]) {
                case 1:
                    arcRect.set(-arcRadius, (viewHeight - arcRadius), arcRadius, (viewHeight + arcRadius));
                    // Angles run clockwise from three o'clock, so -90 to 0 is the quarter above
                    // and right of the bottom-left centre, the part inside the view. useCenter set
                    // to true fills it as a pie wedge.
                    canvas.drawArc(arcRect, -90f, 90f, true, arcPaint);
                    break;
                case 2:
                    arcRect.set(viewWidth - arcRadius, (viewHeight - arcRadius), (viewWidth + arcRadius), (viewHeight + arcRadius));
                    // From -180 to -90 covers the quarter above and left of the bottom-right
                    // centre.
                    canvas.drawArc(arcRect, -180f, 90f, true, arcPaint);
                    break;

            }
        }

        // Children draw after the wedge, so the icons sit on top of it.
        super.dispatchDraw(canvas);
    }

    /**
     * Acts only on a change of state. Any running animation is cancelled, and a new 200 ms one
     * runs from the current arcRadius to its target, so toggling midway continues from the current
     * size. Its values go to a ProgressUpdater built on this view.
     */
    public void setRippleEnable(boolean enable) {
        if (rippleEnabled != enable) {
            rippleEnabled = enable;
            if (rippleAnimator != null) {
                rippleAnimator.cancel();
            }
            // maxRippleRadius is read at this moment, so it is 0 if no size pass has happened yet.
            rippleTarget = enable ? maxRippleRadius : 0;
            rippleAnimator = ValueAnimator.ofFloat(arcRadius, rippleTarget);
            rippleAnimator.setDuration(200);
            rippleAnimator.addUpdateListener(new ProgressUpdater(this));
            rippleAnimator.start();
        }
    }
}
