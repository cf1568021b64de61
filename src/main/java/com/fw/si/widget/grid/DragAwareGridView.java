/*
 * Adds a one-shot drag to GridView. startDrag records a position, and while it is set,
 * onTouchEvent takes every touch from the grid until the finger lifts, then reports the move. Edit
 * mode is a set of flags plus a short rotation animation; exitEditMode and release clear any
 * pending drag.
 */
package com.fw.si.widget.grid;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView whose items can be moved: after startDrag(position) (a long press), the item is moved
 * to the cell where the finger is lifted and the listener is told.
 */
public class DragAwareGridView extends GridView {

    public interface OnItemDragListener {
        void onItemMoved(int from, int to);
    }

    public boolean inEditMode;
    public boolean editModeEnabled = true;
    public boolean animateEditMode = true;
    public boolean scrollable;
    private OnItemDragListener dragListener;
    /**
     * -1 means no drag is in progress; any other value is the grid position being moved.
     */
    private int dragPosition = -1;

    public DragAwareGridView(Context context) {
        super(context);
    }

    public DragAwareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAwareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnItemDragListener listener) {
        this.dragListener = listener;
    }

    public void setEditModeEnabled(boolean enabled) {
        this.editModeEnabled = enabled;
    }

    /**
     * ObjectAnimator, used by startEditAnimation, exists from API 11 (Honeycomb) on.
     */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public void startDrag(int position) {
        // Ignored while editModeEnabled is false, so the grid keeps its normal touch handling.
        if (editModeEnabled) {
            dragPosition = position;
        }
    }

    /** A short shake of the grid to show that edit mode is on. */
    public void startEditAnimation() {
        // Rotates the whole grid one degree each way and back over 300 ms.
        ObjectAnimator.ofFloat(this, "rotation", 0f, -1f, 1f, 0f).setDuration(300L).start();
    }

    public void exitEditMode() {
        inEditMode = false;
        dragPosition = -1;
    }

    public void release() {
        exitEditMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag the grid scrolls and clicks as usual; with one, even move events are
        // consumed, so the grid does not scroll under the finger.
        if (dragPosition < 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // INVALID_POSITION comes back when the finger lifts outside every cell. Example:
                // after startDrag(2), lifting over cell 5 gives onItemMoved(2, 5); lifting over
                // cell 2 or off the cells gives no call. The drag is cleared either way.
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                int from = dragPosition;
                dragPosition = -1;
                if (to != INVALID_POSITION && to != from && dragListener != null) {
                    dragListener.onItemMoved(from, to);
                }
                return true;
            // A cancel clears the drag without reporting a move.
            case MotionEvent.ACTION_CANCEL:
                dragPosition = -1;
                return true;
            default:
                return true;
        }
    }
}
