/*
 * Frame that lets a SwipeDismissTouchListener see every down and move before the children do, and
 * takes over the gesture once the listener reports a swipe.
 */
package com.fw.basemodules.view.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A frame whose card can be swiped away: a sideways drag goes to its SwipeDismissTouchListener. */
public class SwipeDismissLayout extends FrameLayout {
    private SwipeDismissTouchListener listener;

    public SwipeDismissLayout(Context context) {
        super(context);
    }

    public void setSwipeDismissTouchListener(SwipeDismissTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Sees the card's touches first; once they make a swipe the listener takes the rest of the
     * gesture. A tap stays with the card's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The listener reads raw screen coordinates, so this layout's event offsets do not
            // matter. Up events are not forwarded from here. Once this returns true, the children
            // get a cancel and later events go to this layout.
            listener.onTouch(this, ev);
        }
        return listener.swiping;
    }
}
