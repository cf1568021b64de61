/*
 * Lays out up to maxItems children of a GridView along two quarter-circle arcs around the
 * bottom-left or bottom-right corner, and lets the user drag them into a new order. computeAngles
 * turns the adapter count into start angles and steps, and onSizeChanged turns the ring dimensions
 * into radii. layoutChildren then places each child at its arc point and records that point in
 * itemPositions. After startDrag sets longPressed, the first MOVE swaps the pressed child for a
 * scaled bitmap that follows the finger, and checkReorder moves the item to the nearest slot
 * through the adapter. When the gesture ends, the image is animated back; if animateReorder has
 * marked a pending reorder, the favorites order is also saved. While dragging, touches inside
 * innerCurveRadius of the corner are reported to the remove-region listener, and dispatchDraw
 * draws the title along an arc.
 */
package com.fw.si.applock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fw.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class ItemHolderBase extends GridView {
    /**
     * Current size in pixels, copied in onSizeChanged; the arc centers are the bottom corners of
     * this area.
     */
    protected int viewWidth;
    protected int viewHeight;
    private int halfRingWidth;
    private int halfItemWidth;
    private int halfItemHeight;
    /**
     * Largest left and top the floating image may reach: the view size minus one child's measured
     * size.
     */
    private int maxDragX;
    private int maxDragY;
    /**
     * Angles in degrees from straight up, set by computeAngles; the inner pair serves positions
     * below maxItems / 2, and the outer pair serves the rest.
     */
    private int innerAngleStep;
    private int innerStartAngle;
    private int outerAngleStep;
    private int outerStartAngle;
    /**
     * Despite the names, outerRadius (curveHeight minus 1.35 ring widths) is smaller than
     * innerRadius (curveHeight minus half a ring width), and the first maxItems / 2 items sit on
     * outerRadius.
     */
    private int outerRadius;
    private int innerRadius;
    private int ringWidth;
    private int curveHeight;
    /**
     * Radius of the corner region where touches are withheld from GridView outside a drag, and
     * reported as inside the remove region during one.
     */
    private int innerCurveRadius;
    private Context context;

    public Paint titlePaint;
    private Path titlePath;
    private RectF leftArcRect;
    private RectF rightArcRect;
    private int titlePadding;
    private int titleY;
    private String title;
    /**
     * Center point of each laid-out child, keyed by its child position; filled in layoutChildren
     * and read by checkReorder and animateReorder.
     */
    protected Map<Integer, Point> itemPositions;
    /**
     * Flag 1 is set by setCurrent and hides the title (alpha 0); flag 2 is set when the view is
     * attached to a window.
     */
    private int flags;

    /**
     * Positions this filter accepts can neither start a drag nor be chosen as a reorder target.
     */
    private IndexFilter steadyListener;
    private TagMarker dragListener;
    /**
     * Told on each drag move (second argument false) and at the end of a gesture (true) whether
     * the finger is inside the inner curve.
     */
    private StateListener removeRegionListener;

    public boolean dragging = false;

    /**
     * Down point of the gesture; after each swap, checkReorder moves it to the last pointer
     * position.
     */
    private int downX = -1;
    private int downY = -1;
    private int lastX = -1;
    private int lastY = -1;
    /**
     * Distance from the down point to the pressed child's top-left, kept so the floating image
     * does not jump under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * Pointer tracked for the drag; while it is INVALID_POINTER_ID, MOVE events are ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public boolean longPressed = false;
    /**
     * True from an enabled DOWN until the first MOVE after a long press builds the floating image,
     * so that setup runs once per gesture.
     */
    private boolean touchActive = false;
    private View pressedView;
    private int pressedPosition;
    private Rect dragStartBounds;
    private Rect dragBounds;
    /**
     * Scaled snapshot of the dragged child, drawn above the children in dispatchDraw; null when no
     * drag image exists.
     */
    private BitmapDrawable dragDrawable;
    private boolean wobbleEnabled = true;

    private int titleOffsetY;
    private int titleStartX;
    protected ListAdapter dragAdapter;
    /**
     * Upper bound on laid-out children; defaults to 9 and can be overridden by the
     * dragview_max_num attribute.
     */
    private int maxItems = 9;

    /**
     * Adapter id of the item being dragged, or -1 when none.
     */
    public long dragItemId = -1;

    /**
     * Set by animateReorder; tells endTouchEvents to persist the new order once the gesture ends.
     */
    private boolean reorderPending = false;
    private boolean editModeEnabled = true;
    private int slideSide = TriggerSide.LEFT;
    /**
     * Multiplier for the title arc radius and its offsets in dispatchDraw; reset to 1 on attach.
     */
    public float scale = 1.0f;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<ObjectAnimator> animators;

    private AdapterView.OnItemClickListener itemClickForwarder = new ItemClickForwarder(this);
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Together with dragDisabled, decides the enabled state in updateEnabled; a disabled holder
     * starts no press or drag, because DOWN and MOVE both check isEnabled().
     */
    public boolean locked;
    public boolean dragDisabled;
    /**
     * Ids of the visible items other than the dragged one, rebuilt by collectOtherItemIds.
     */
    private List<Long> itemIds;
    /**
     * View last found for dragItemId by checkReorder; handleDelete removes the item it shows.
     */
    public View mobileView;
    /**
     * Read by checkReorder, which looks for a new slot only when more than 80 ms have passed since
     * this time.
     */
    public long lastReorderTime;
    /**
     * Position at the first swap of a gesture, and the latest target; endTouchEvents logs a stat
     * only when the two differ.
     */
    private int originalPosition;
    private int targetPosition;

    public ItemHolderBase(Context context) {
        super(context);
        init(context);
    }

    public ItemHolderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Title and item limit come from the Dgv styleable, and the TypedArray is recycled before
        // init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Dgv);
        title = a.getString(R.styleable.Dgv_dragview_title);
        maxItems = a.getInt(R.styleable.Dgv_dragview_max_num, 9);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        Resources resources = getResources();
        // Ring width and curve height are the only layout inputs read from resources;
        // onSizeChanged derives the radii from them.
        ringWidth = resources.getDimensionPixelSize(R.dimen.swipy_drag_curve_ring_width);
        curveHeight = resources.getDimensionPixelSize(R.dimen.swipy_slide_menu_view_height);
        animators = new LinkedList<>();
        itemIds = new ArrayList<>();
        itemPositions = new HashMap<>();
    }

    public void setAdapter(ListAdapter adapter) {
        // Angles are computed from the new count before GridView takes the adapter; onMeasure
        // recomputes them on every measure pass.
        dragAdapter = adapter;
        computeAngles(adapter.getCount());
        super.setAdapter(adapter);
    }

    // start angles and steps (in degrees) for items placed along the two quarter-circle arcs
    private void computeAngles(int itemCount) {
        int startAngle;
        // Up to maxItems / 2 items (4 by default) use only the first arc, spread between a margin
        // and 90 degrees minus that margin.
        if (itemCount <= (maxItems / 2)) {
            // A single item sits at 45 degrees, the middle of the quarter arc.
            if (itemCount == 1) {
                innerStartAngle = 45;
                innerAngleStep = 0;
            } else {
                // Fewer items widen the margin: 12, then +6, +4, +3 by integer division. For 3
                // items the loop runs i = 0..1, giving a start of 18 and a step of (90 - 36) / 2 =
                // 27, so the angles are 18, 45 and 72; 4 items give 12, 34, 56 and 78.
                for (int i = 0; i <= (4 - itemCount); i++) {
                    if (i == 0) {
                        innerStartAngle = 12;
                    } else {
                        innerStartAngle += (12 / (i + 1));
                    }
                }
                startAngle = innerStartAngle;
                innerAngleStep = (90 - (startAngle * 2)) / (itemCount - 1);
            }
            outerStartAngle = 0;
            outerAngleStep = 0;
        } else {
            // startAngle holds a count here: (maxItems / 2) + 1, the total at which the second
            // ring holds exactly one item, placed at 45.
            startAngle = (maxItems / 2) + 1;
            if (itemCount == startAngle) {
                outerStartAngle = 45;
                outerAngleStep = 0;
            } else {
                // Same scheme for the second arc, with maxItems - 1 as the base. With the default
                // 9, nine items give 8 and a step of (90 - 16) / 4 = 18; seven items give 8 + 4 +
                // 2 = 14 and a step of (90 - 28) / 2 = 31.
                for (int i = 0; i <= (maxItems - itemCount); i++) {
                    if (i == 0) {
                        outerStartAngle = maxItems - 1;
                    } else {
                        outerStartAngle += ((maxItems - 1) / (i + 1));
                    }
                }
                outerAngleStep = (90 - (outerStartAngle * 2)) / ((itemCount - 4) - 1);
            }
            // Once the second arc is in use the first arc is full, so it keeps the 4-item layout:
            // 12 degrees plus 22 per step.
            innerStartAngle = 12;
            innerAngleStep = 22;
        }
        Logger.info("DragCurveGridView", "Inner Left Distance = " + innerStartAngle + " -- Outer Left Distance = "
                + outerStartAngle);
    }

    protected void layoutChildren() {
        // GridView places the children first; each one is then moved to its arc point, replacing
        // its grid position.
        super.layoutChildren();
        int position;
        int childCount = getChildCount();
        // Only the first maxItems children are placed; any others keep GridView's layout.
        for (position = 0; position < childCount && position < maxItems; position++) {
            View childAt = getChildAt(position);
            int i;
            Point itemPosition;
            int x;
            int y;
            int measuredWidth;
            int measuredHeight;
            if (childAt != null) {
                // Measured once, from the first child; every item is assumed to share that size.
                if (halfItemWidth == 0) {
                    measuredWidth = childAt.getMeasuredWidth();
                    measuredHeight = childAt.getMeasuredHeight();
                    maxDragX = viewWidth - measuredWidth;
                    maxDragY = viewHeight - measuredHeight;
                    halfItemWidth = (int) (((float) measuredWidth) / 2.0f);
                    halfItemHeight = (int) (((float) measuredHeight) / 2.0f);
                }
                if (position >= maxItems) {
                    throw new IllegalArgumentException(
                            " getItemPositionByIndex -  index must less than " + 9);
                }
                x = 0;
                y = 0;
                // Angles are measured from straight up at the corner: x = r·sin(a), y = r·cos(a).
                // With outerRadius 146 and 12 degrees, x = 30 and y = 142 above the bottom edge.
                if (position < (maxItems / 2)) {
                    i = innerStartAngle + (innerAngleStep * position);
                    double angleRad = Math.toRadians((double) i);
                    // Case 1 measures x from the left edge; case 2 mirrors it from viewWidth for
                    // the right-hand corner.
                    switch (TriggerSideMapping.cases[slideSide - 1]) {
                        case 1:
                            Logger.info("DragCurveGridView", "slide side = LEFT");
                            x = (int) (((double) outerRadius) * Math.sin(angleRad));
                            break;
                        case 2:
                            Logger.info("DragCurveGridView", "slide side = RIGHT");
                            x = viewWidth - ((int) (((double) outerRadius) * Math.sin(angleRad)));
                            break;
                    }
                    y = (int) (((double) outerRadius) * Math.cos(angleRad));
                } else if (position < maxItems) {
                    // Second-arc slots count from position 4, so with the default maxItems,
                    // positions 4 to 8 take steps 0 to 4 on the larger innerRadius.
                    i = outerStartAngle + (outerAngleStep * (position - 4));
                    double angleRad = Math.toRadians((double) i);
                    switch (TriggerSideMapping.cases[slideSide - 1]) {
                        case 1:
                            x = (int) (((double) innerRadius) * Math.sin(angleRad));
                            break;
                        case 2:
                            x = viewWidth - ((int) (((double) innerRadius) * Math.sin(angleRad)));
                            break;
                        default:
                            break;
                    }
                    y = (int) (((double) innerRadius) * Math.cos(angleRad));
                }
                itemPosition = new Point();
                itemPosition.x = x;
                itemPosition.y = y;
                // y is flipped so that it counts up from the bottom edge, where the arc centers
                // lie.
                itemPosition = new Point(itemPosition.x, viewHeight - itemPosition.y);
                Logger.info("DragCurveGridView", "layout children position = " + position + " - x = " + itemPosition.x
                        + " - y = " + itemPosition.y);
                itemPositions.put(position, itemPosition);
                // Each child is laid out centered on its point; these locals are reused as left,
                // top, right and bottom.
                measuredWidth = itemPosition.x - halfItemWidth;
                measuredHeight = itemPosition.y - halfItemHeight;
                i = itemPosition.x + halfItemWidth;
                y = itemPosition.y + halfItemHeight;
                childAt.layout(measuredWidth, measuredHeight, i, y);
                // 2 is View.LAYER_TYPE_HARDWARE, which gives each child a hardware layer.
                childAt.setLayerType(2, null);
                Logger.info("DragCurveGridView", "layout children");
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i;
        Logger.info("DragCurveGridView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.dragAdapter == null) {
            i = 0;
        } else {
            i = this.dragAdapter.getCount();
        }
        // The count is 0 without an adapter; recomputing here picks up added or removed items
        // before the next layout.
        computeAngles(i);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        halfRingWidth = ringWidth / 2;
        // With ringWidth 40 and curveHeight 200: halfRingWidth is 20, outerRadius is 200 - 60 ×
        // 0.9 = 146, innerRadius is 180 and innerCurveRadius is 120.
        outerRadius = (int) (((float) curveHeight) - (((float) (halfRingWidth * 3)) * 0.9f));
        innerRadius = curveHeight - halfRingWidth;
        innerCurveRadius = curveHeight - (ringWidth * 2);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = super.dispatchTouchEvent(ev);
        return consumed;
    }

    public void setOnDragListener(TagMarker hvcDragListener) {
        this.dragListener = hvcDragListener;
    }

    public void setSteadyEvent(IndexFilter steadyListener) {
        this.steadyListener = steadyListener;
    }

    public final void startDrag(int position) {
        // Starts only when edit mode is on, no drag is active and the position is valid; the
        // floating image itself is built on the next MOVE.
        if (this.editModeEnabled && !this.longPressed && position >= 0) {
            // Stops parents from intercepting the MOVE events the drag needs.
            requestDisallowInterceptTouchEvent(true);
            this.longPressed = true;
            // Re-binds the visible views now that longPressed is true.
            refreshVisibleViews();
        }
    }

    public final void stopDrag() {
        // Does nothing unless a long press is active; otherwise it undoes startDrag's steps.
        if (this.longPressed) {
            this.longPressed = false;
            requestDisallowInterceptTouchEvent(false);
            refreshVisibleViews();
        }
    }

    public void setEditModeEnabled(boolean enabled) {
        this.editModeEnabled = enabled;
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobbleEnabled = wobble;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // GridView always receives itemClickForwarder; the caller's listener is only stored in
        // itemClickListener.
        this.itemClickListener = listener;
        super.setOnItemClickListener(this.itemClickForwarder);
    }

    public void setOnRemoveRegionListener(StateListener listener) {
        removeRegionListener = listener;
    }

    /**
     * The adapter must implement ReorderListener, or this cast throws ClassCastException.
     */
    private ReorderListener getAdapterInterface() {
        return (ReorderListener) getAdapter();
    }

    /**
     * If the dragged view is not visible, dragPosition is -1 and the id of every visible position
     * is collected.
     */
    private void collectOtherItemIds(long draggingItemId) {
        itemIds.clear();
        View activeView = findViewByItemId(draggingItemId);
        int dragPosition = activeView == null ? -1 : getPositionForView(activeView);
        for (int position = getFirstVisiblePosition(); position <= getLastVisiblePosition(); position++) {
            if (dragPosition != position) {
                getAdapterInterface();
                itemIds.add(getItemIdAt(position));
            }
        }
    }


    /**
     * Child i is taken to show adapter position first + i; returns the first child whose item id
     * matches, or null.
     */
    public final View findViewByItemId(long itemId) {
        int first = getFirstVisiblePosition();
        ListAdapter adapter = getAdapter();
        View result = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.getItemId(first + i) == itemId) {
                result = child;
                break;
            }
        }
        return result;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        boolean withinCurve = isWithinRadius(eventX, eventY, innerCurveRadius);

        // Outside a long press, touches other than UP within innerCurveRadius of the corner
        // return false and never reach GridView.
        if (withinCurve && !longPressed && (event.getAction() & 255) != 1) {
            consumed = false;
        } else {
            // Masked actions: 0 is DOWN, 1 UP, 2 MOVE, 3 CANCEL and 6 POINTER_UP.
            switch (event.getAction() & 255) {
                case 0:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    activePointerId = event.getPointerId(0);
                    if (isEnabled()) {
                        touchActive = true;
                        // pointToPosition's adapter position is used as the child index; -1, off
                        // any item, yields no pressed view. The pressed child stays dimmed to 0.7
                        // until release.
                        pressedPosition = pointToPosition(this.downX, this.downY);
                        pressedView = getChildAt(this.pressedPosition);
                        if (pressedView != null) {
                            pressedView.setAlpha(0.7f);
                        }
                    }
                    break;
                case 1:
                    // A tap (movement under the touch slop) whose DOWN lay farther than viewWidth
                    // from the corner ends an active long press, or otherwise hides the swipe
                    // menu.
                    boolean withinMenu = isWithinRadius(this.downX, this.downY, viewWidth);
                    if (!withinMenu && ((float) DisplayUtil.distance(this.downX, this.downY, eventX, eventY)) < ((float) ViewConfiguration
                            .getTouchSlop())) {
                        if (longPressed) {
                            stopDrag();
                        } else {
                            SwipeManager.getInstance().hideSwipeMenu();
                        }
                    }
                    Logger.info("DragCurveGridView", "ACTION_UP");
                    Logger.info("DragCurveGridView", "action up event x = " + (eventX - halfItemWidth) + "--event y = "
                            + (eventY - halfItemHeight));
                    // The dimmed press is undone on every UP, whether or not a drag took place.
                    if (pressedView != null) {
                        pressedView.setAlpha(1.0f);
                        pressedView = null;
                    }
                    // true marks the end of the gesture; MOVE reports false.
                    if (removeRegionListener != null && dragging) {
                        removeRegionListener.onStateChanged(isInsideInnerCurve((float) eventX, (float) eventY), true);
                    }
                    endTouchEvents();
                    break;
                case 2:
                    // MOVE is ignored until DOWN has set a pointer, and again after a drag has
                    // ended.
                    if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                        // Runs once per gesture, on the first MOVE after a long press, because
                        // touchActive is cleared at the end of this block.
                        if (longPressed && isEnabled() && touchActive && pressedView != null) {
                            pressedView.setAlpha(1);
                            dragOffsetX = downX - pressedView.getLeft();
                            dragOffsetY = downY - pressedView.getTop();
                            int pos = pressedPosition;
                            // Items accepted by the steady filter stay put, and the gesture then
                            // drags nothing.
                            if (steadyListener == null || !steadyListener.accepts(pos)) {
                                // Subtracting getFirstVisiblePosition() turns the adapter position
                                // into a child index.
                                View draggedView = getChildAt(pos - getFirstVisiblePosition());
                                if (draggedView != null) {
                                    dragItemId = getItemIdAt(pos);
                                    // Makes the child's del_icon visible while it is picked up.
                                    View deleteIcon = draggedView.findViewById(R.id.del_icon);
                                    if (deleteIcon != null) {
                                        deleteIcon.setVisibility(View.VISIBLE);
                                    }

                                    Bitmap bitmap;
                                    int startWidth;
                                    int startHeight;
                                    int top = draggedView.getTop();
                                    int left = draggedView.getLeft();
                                    Resources res = getResources();

                                    // draw a scaled-up snapshot of the dragged view into a bitmap
                                    float scale = 1.15f;
                                    // At a scale of 1.15, a 100 × 100 child gives a 115 × 115
                                    // bitmap anchored at the child's top-left.
                                    startWidth = (int) (draggedView.getWidth() * scale);
                                    startHeight = (int) (draggedView.getHeight() * scale);

                                    bitmap = Bitmap.createBitmap(startWidth, startHeight, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    Matrix matrix = new Matrix();
                                    matrix.setScale(scale, scale);
                                    canvas.setMatrix(matrix);
                                    draggedView.draw(canvas);

                                    BitmapDrawable dragBitmap = new BitmapDrawable(res, bitmap);

                                    dragStartBounds = new Rect(left, top, left + startWidth, top + startHeight);
                                    dragBounds = new Rect(dragStartBounds);
                                    dragBitmap.setBounds(dragBounds);
                                    dragDrawable = dragBitmap;

                                    // The original child is hidden (API 11 and up), so only the
                                    // floating copy shows.
                                    boolean canHideDragged = Build.VERSION.SDK_INT >= 11;
                                    if (canHideDragged) {
                                        draggedView.setVisibility(View.INVISIBLE);
                                    }

                                    dragging = true;
                                    collectOtherItemIds(dragItemId);
                                }
                            }
                            touchActive = false;
                        }

                        // The pointer index is -1 if the tracked pointer is gone; the event is
                        // then only passed on.
                        int pointerIndex = event.findPointerIndex(this.activePointerId);
                        if (pointerIndex >= 0) {
                            lastY = (int) event.getY(pointerIndex);
                            lastX = (int) event.getX(pointerIndex);
                            if (removeRegionListener != null && dragging) {
                                removeRegionListener.onStateChanged(isInsideInnerCurve((float) eventX, (float) eventY), false);
                            }

                            if (dragging) {
                                // The new top-left keeps the original finger offset and is clamped
                                // to [0, maxDragX] × [0, maxDragY]; for example, eventX 20 with
                                // dragOffsetX 50 gives -30, which is clamped to 0.
                                int newLeft = eventX - dragOffsetX;
                                int newTop = eventY - dragOffsetY;
                                if (newLeft < 0) {
                                    newLeft = 0;
                                } else if (newLeft > maxDragX) {
                                    newLeft = maxDragX;
                                }

                                if (newTop < 0) {
                                    newTop = 0;
                                } else if (newTop > maxDragY) {
                                    newTop = maxDragY;
                                }
                                dragBounds.offsetTo(newLeft, newTop);
                                dragDrawable.setBounds(dragBounds);
                                invalidate();
                                checkReorder();
                                // Returns false, so GridView never sees drag moves.
                                return false;
                            }
                        }
                    }
                    break;
                case 3:
                    Logger.info("DragCurveGridView", " -- ACTION_CANCEL");
                    if (pressedView != null) {
                        pressedView.setAlpha(1.0f);
                        pressedView = null;
                    }
                    if (removeRegionListener != null && dragging) {
                        removeRegionListener.onStateChanged(isInsideInnerCurve((float) eventX, (float) eventY), true);
                    }
                    cancelDrag();
                    break;
                case 6:
                    Logger.info("DragCurveGridView", "ACTION_POINTER_UP");
                    // The 65280 mask and the shift by 8 extract the index of the pointer that went
                    // up.
                    int pointerIndex1 = (event.getAction() & 65280) >> 8;
                    int pointerId = event.getPointerId(pointerIndex1);
                    // Only lifting the tracked pointer ends the drag; other fingers are ignored.
                    if (pointerId == activePointerId) {
                        Logger.info("DragCurveGridView", "pointerId == mActivePointerId -- pointerId = " + pointerId
                                + " -- mActivePointerId = " + activePointerId);
                        if (removeRegionListener != null && dragging) {
                            removeRegionListener.onStateChanged(isInsideInnerCurve((float) eventX, (float) eventY),
                                    true);
                        }
                        endTouchEvents();
                    }
                    break;
            }

            // During a long press, events inside the corner curve are not passed to GridView
            // either.
            if (withinCurve && longPressed) {
                consumed = false;
            } else {
                consumed = super.onTouchEvent(event);
            }
        }
        return consumed;
    }

    private boolean isInsideInnerCurve(float eventX, float eventY) {
        return isWithinRadius(eventX, eventY, innerCurveRadius) && this.longPressed;
    }

    private boolean isWithinRadius(float eventX, float eventY, int itemCanvasRadius) {
        int distance;
        // Distance is measured to (0, viewHeight) on the left side and to (viewWidth, viewHeight)
        // otherwise, truncated to an int. A point 30 across and 40 up from the left corner is 50
        // away, and counts as inside only when the radius exceeds 50.
        if (slideSide == TriggerSide.LEFT) {
            distance = (int) Math.sqrt(Math.pow((double) (eventX - 0.0f), 2.0d) + Math.pow((double) (eventY - viewHeight), 2.0d));
        } else {
            distance = (int) Math.sqrt(Math.pow((double) (eventX - viewWidth), 2.0d) + Math.pow((double) (eventY - viewHeight), 2.0d));
        }
        Logger.info("DragCurveGridView", "diatance = " + distance + " -- mInnerCurveRadius = " + innerCurveRadius);
        if (distance < itemCanvasRadius) {
            return true;
        } else {
            return false;
        }
    }

    private void endTouchEvents() {
        Logger.info("DragCurveGridView", "--touchEventsEnded");
        View view = findViewByItemId(dragItemId);
        boolean noView = view == null;
        // Without a visible dragged view or an active drag there is nothing to animate back, so
        // the drag state is just reset.
        if (noView || !dragging) {
            Logger.info("DragCurveGridView", "--touchEventsEnded two");
            cancelDrag();
            return;
        }

        Logger.info("DragCurveGridView", "--touchEventsEnded one");
        dragging = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;

        // The target is the dragged item's current slot, which differs from its start slot if
        // checkReorder moved it; the image keeps its scaled size.
        dragBounds.offsetTo(view.getLeft(), view.getTop());
        Logger.info("DragCurveGridView", "action up offset to x = " + (view.getLeft() + halfItemWidth) + "-- to y ="
                + (view.getTop() + halfItemHeight));
        // Given a single value, ObjectAnimator reads the start from the drawable's current bounds
        // and animates to dragBounds over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofObject(dragDrawable, "bounds", new RectEvaluator(this),
                dragBounds);
        animator.setDuration(300);
        animator.addUpdateListener(new InvalidateListener(this));
        animator.addListener(new ShowAnimListener(this));
        animator.start();

        // Persists only the keys of ToggleCommand items, in current adapter order; the switch stat
        // is logged only when the net move changed the position.
        if (reorderPending) {
            List<String> favorites = new ArrayList<>();
            for (int i = 0; i < dragAdapter.getCount(); i++) {
                AppInfo app = (AppInfo) dragAdapter.getItem(i);
                if (app instanceof ToggleCommand) {
                    favorites.add(String.valueOf(app.getKey()));
                }
            }
            SwipyPrefs.getInstance().saveFavorites(favorites);
            if (originalPosition != targetPosition) {
                StatsLogger.logSwitch("ds_sbs", "ds_sbssap");
            }
            reorderPending = false;
        }
    }

    public final void resetDragState() {
        Logger.info("DragCurveGridView", "--total reset");
        itemIds.clear();
        dragItemId = -1;
        dragDrawable = null;
        // Makes every child visible again, including the one hidden when the drag began.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(View.VISIBLE);
            } else {
                Logger.warn("DragCurveGridView", "child can`t be null, err occurs");
            }
        }
        invalidate();
    }

    public final void updateEnabled() {
        boolean isEnabled;
        // Enabled only when neither locked nor dragDisabled is set.
        if (this.locked || this.dragDisabled) {
            isEnabled = false;
        } else {
            isEnabled = true;
        }
        setEnabled(isEnabled);
    }

    private void cancelDrag() {
        // Only an active drag needs its views and image reset; the flags are cleared either way.
        if (dragging) {
            resetDragState();
        }
        dragging = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    private void checkReorder() {
        if (System.currentTimeMillis() - this.lastReorderTime > 80) {
            // The dragged item's current slot comes from its view; if the view is not visible,
            // nothing happens.
            mobileView = findViewByItemId(this.dragItemId);
            if (mobileView != null) {
                int originPosition = getPositionForView(mobileView);
                Logger.info("DragCurveGridView", "get mobile view position = " + originPosition);
                int resultPosition = originPosition;

                Rect r = dragDrawable.getBounds();
                int currentCenterX = r.centerX();
                int currentCenterY = r.centerY();

                int distance = Integer.MAX_VALUE;
                // Candidate slots must be closer than half the image width; with a 115-pixel
                // image, that means centers under 57 pixels away.
                int maxDistance = r.width() / 2;

                // pick the nearest slot whose center lies within half the dragged image width
                int count = dragAdapter.getCount();
                // Ties keep the earlier position, since only a strictly smaller distance replaces
                // the best one.
                for (int i = 0; i < count; i++) {
                    Point itemPosition = itemPositions.get(i);
                    if (itemPosition != null) {
                        int itemDistance = (int) Math.sqrt(Math.pow((double) (currentCenterX - itemPosition.x), 2.0d) + Math.pow((double) (currentCenterY - itemPosition.y), 2.0d));
                        if (itemDistance < maxDistance && itemDistance < distance) {
                            resultPosition = i;
                            distance = itemDistance;
                        }
                    }
                }
                if (originPosition != resultPosition) {
                    Logger.info("DragCurveGridView",
                            "need reorder ---orginPosition = " + originPosition + " ---resultPosition ="
                                    + resultPosition + "--currentCenterX = " + currentCenterX + "--current centerY = "
                                    + currentCenterY);
                    getAdapterInterface();
                    // Steady positions are never chosen as targets.
                    if (resultPosition != -1 && (steadyListener == null || !steadyListener.accepts(resultPosition))) {
                        BaseLayoutCallback callback;
                        downY = lastY;
                        downX = lastX;
                        // originalPosition is kept from the first swap of the gesture; later swaps
                        // only update the target.
                        if (reorderPending) {
                            targetPosition = resultPosition;
                        } else {
                            originalPosition = originPosition;
                            targetPosition = resultPosition;
                        }

                        // API levels below 21 use ShowLayoutCallback, and later ones use
                        // SwapLayoutCallback.
                        boolean showAnim = Build.VERSION.SDK_INT < 21;
                        if (showAnim) {
                            callback = new ShowLayoutCallback(this);
                        } else {
                            callback = new SwapLayoutCallback(this);
                        }
                        collectOtherItemIds(dragItemId);
                        // The adapter reorders its data first, then the callback handles the
                        // layout step with the same two positions.
                        getAdapterInterface().onReorder(originPosition, resultPosition);
                        callback.onLayout(originPosition, resultPosition);
                        return;
                    }
                    // When no swap happens, the id list is still rebuilt.
                    collectOtherItemIds(dragItemId);
                }
            }
        }
    }

    public final void handleDelete() {
        // Acts on mobileView, the view checkReorder last found for dragItemId; without one,
        // nothing happens.
        View view = mobileView;
        if (view != null) {
            dragDrawable = null;
            int index = getPositionForView(view);
            ListAdapter listAdapter = this.dragAdapter;
            // Removal goes through the FanMenuAdapter's checker; other adapters, or a null
            // checker, leave the item in place, although the floating image has already been
            // dropped.
            if (listAdapter instanceof FanMenuAdapter) {
                SlideCallback checker = ((FanMenuAdapter) listAdapter).checker;
                if (checker != null) {
                    Object key = ((AppInfo) this.dragAdapter.getItem(index)).getKey();
                    // Logs one of three stats by key: the search suggester's title, slotmachine,
                    // or any other key.
                    if (SwipeManager.getInstance().searchSuggester.getTitle().equals(key)) {
                        StatsLogger.logSwitch("ds_sbsdm", "ds_sbsdmr");
                    } else if ("slotmachine".equals(key)) {
                        StatsLogger.logSwitch("ds_sbsdm", "ds_sbsdms");
                    } else {
                        StatsLogger.logSwitch("ds_sbsdm", "ds_sbsdmo");
                    }
                    checker.onItemRemove(index);
                }
            }
        }
    }

    private long getItemIdAt(int index) {
        return this.getAdapter().getItemId(index);
    }

    public void setSlideSide(int slideDirection) {
        // Changes the corner used for layout, hit tests and the title; requestLayout re-places the
        // children.
        this.slideSide = slideDirection;
        requestLayout();
    }

    public final void animateReorder(final int oldPosition, final int newPosition) {

        Logger.info("DragCurveGridView", "animateReorder old position = " + oldPosition + "-- new position = " + newPosition);

        // Marks the order as changed, so endTouchEvents saves it.
        reorderPending = true;

        // Each item between the two positions moves one slot toward oldPosition. Moving from 1 to
        // 3 shifts the items now at 1 and 2, which start at slots 2 and 3 and slide back into
        // their own slots.
        final boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                Point curPoint = itemPositions.get(pos);
                Point nextPoint = itemPositions.get(pos + 1);

                int deltaX = nextPoint.x - curPoint.x;
                int deltaY = nextPoint.y - curPoint.y;

                // Views are looked up by the id now at pos, so the adapter must already hold the
                // new order.
                AnimatorSet suit = createTranslateAnimator(findViewByItemId(getItemIdAt(pos)), deltaX, deltaY);

                resultList.add(suit);
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                Point curPoint = itemPositions.get(pos);
                Point nextPoint = itemPositions.get(pos - 1);

                int deltaX = nextPoint.x - curPoint.x;
                int deltaY = nextPoint.y - curPoint.y;

                AnimatorSet suit = createTranslateAnimator(findViewByItemId(getItemIdAt(pos)), deltaX, deltaY);
                resultList.add(suit);
            }
        }

        // All the shifts run together for 300 ms with accelerate-decelerate easing.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(resultList);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new HideAnimListener(this));
        animatorSet.start();
    }

    /**
     * Translation runs from the given offset back to 0, so the view starts displaced and lands in
     * its laid-out spot; the duration is left to the caller.
     */
    private static AnimatorSet createTranslateAnimator(View target, float deltaX, float deltaY) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", deltaX, 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", deltaY, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        return animatorSet;
    }

    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the floating image and the title appear on top of them.
        super.dispatchDraw(canvas);
        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }

        if (title != null) {
            // Title metrics are taken on first draw: 2 dp of padding, a radius of curveHeight
            // minus half the padding, and a 6 dp offset.
            if (titlePadding == 0 || titleY == 0) {
                titlePadding = DisplayUtil.toPx(context, 2);
                titleY = curveHeight - titlePadding / 2;
                titleOffsetY = DisplayUtil.toPx(context, 6);
            }

            // width is the title arc's radius, multiplied by scale.
            int width = (int) (this.titleY * scale);
            if (this.titleY != 0) {
                // The paint is created once: flag 1 is anti-aliasing, color -1 is opaque white,
                // and alpha is 0 when setCurrent(true) has set flag 1.
                if (titlePaint == null) {
                    titlePaint = new Paint(1);
                    titlePaint.setColor(-1);
                    titlePaint.setTextSize(DisplayUtil.toPx(context, 14));
                    if ((flags & 1) > 0) {
                        titlePaint.setAlpha(0);
                    } else {
                        titlePaint.setAlpha(255);
                    }
                    // center the title along the quarter-circle arc
                    titleStartX = (int) ((((Math.PI * width) / 2.0) - titlePaint.measureText(title)) / 2.0);
                }

                if (titlePath == null) {
                    titlePath = new Path();
                }

                // Left side: a quarter of the circle around the bottom-left corner, from the top
                // point (-90) clockwise to the bottom edge. Right side: around the bottom-right
                // corner, from -180 to -90. The text reads left to right on both sides.
                switch (TriggerSideMapping.cases[slideSide - 1]) {
                    case 1:
                        if (leftArcRect == null) {
                            leftArcRect = new RectF(-width, viewHeight - width, width, viewHeight + width);
                        } else {
                            leftArcRect.set(-width, viewHeight - width, width, viewHeight + width);
                        }
                        titlePath.reset();
                        titlePath.addArc(leftArcRect, -90.0f, 90.0f);
                        break;
                    case 2:
                        if (rightArcRect == null) {
                            rightArcRect = new RectF(viewWidth - width, viewHeight - width, viewWidth + width,
                                    viewHeight + width);
                        } else {
                            rightArcRect.set(viewWidth - width, viewHeight - width, viewWidth + width, viewHeight
                                    + width);
                        }
                        titlePath.reset();
                        titlePath.addArc(rightArcRect, -180.0f, 90.0f);
                        break;
                }

                // Both offsets scale with scale; the negative vertical offset places the text 6 dp
                // outside the arc.
                canvas.drawTextOnPath(title, titlePath, this.scale * ((float) titleStartX),
                        (-this.titleOffsetY) * this.scale, titlePaint);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the title scale to 1 and re-applies the hidden title of a current
        // holder.
        this.scale = 1.0f;
        if (this.titlePaint != null && (flags & 1) > 0) {
            this.titlePaint.setAlpha(0);
        }
        flags |= 2;
    }

    public void setCurrent(boolean checked) {
        // Only stores flag 1; the title alpha follows it when the paint is created or the view is
        // attached.
        if (checked) {
            flags |= 1;
        } else {
            // -2 clears flag 1 only, leaving flag 2 set.
            flags &= -2;
        }
    }

    private void refreshVisibleViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Each child is passed back as convertView, with its child index as the position.
                // The returned view is ignored, so only changes the adapter makes to the passed
                // view take effect.
                dragAdapter.getView(i, child, this);
            } else {
                Logger.warn("DragCurveGridView", "refresh view,child can`t be null, err occurs");
            }
        }
    }

    public void requestLayout() {
        super.requestLayout();
        // While long-pressed, every layout request also posts a CountCheckTask to the main thread.
        if (this.longPressed) {
            this.handler.post(new CountCheckTask(this));
        }
    }
}
