/*
 * Extends ListView to estimate how far the list has scrolled in pixels and in which direction, and
 * to hand downward drags over to an enclosing parent. init installs an internal scroll listener on
 * the superclass while setOnScrollListener only stores the caller's listener, so each scroll event
 * reaches the internal one, which forwards it before doing its own bookkeeping. The internal
 * listener caches visible row heights by adapter position and keeps a running offset of rows above
 * the first visible one, from which it derives scrollY and scrollState. onTouchEvent offers moves
 * past the touch slop to the parent and, if the parent takes them, replays the gesture to it as a
 * new down event.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollDetectableListView extends ListView {

    public ScrollDetectableListView(Context context) {
        super(context);
        init();
    }

    public ScrollDetectableListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollDetectableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Caller's listener; when null, scroll events are only used internally.
     */
    private AbsListView.OnScrollListener userScrollListener;

    /**
     * lastFirstPosition and firstItemHeight describe the first visible row at the previous
     * callback; scrollOffset is the summed height of rows above the current first row.
     * firstItemHeight starts at -1 and is clamped to 0 after each update.
     */
    private int lastFirstPosition;
    private int scrollOffset;
    private int firstItemHeight = -1;
    private int scrollY;
    private int lastScrollY;
    /**
     * Row heights keyed by adapter position, rewritten whenever a visible row's measured height
     * changes.
     */
    private SparseIntArray itemHeights;

    private int scrollState = ScrollState.IDLE;

    private void init() {
        itemHeights = new SparseIntArray();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Registered on the superclass because the overridden setOnScrollListener would otherwise
        // only store it.
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.userScrollListener = l;
    }

    private AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }

            if (getChildCount() > 0) {
                // Positions from first to last visible map to child indexes from 0, since the
                // children are only the visible rows.
                for (int i = getFirstVisiblePosition(), j = 0; i <= getLastVisiblePosition(); ++i, ++j) {
                    if (getChildAt(j) == null) {
                        continue;
                    }

                    if (itemHeights.indexOfKey(i) < 0
                            || getChildAt(j).getHeight() != itemHeights.get(i)) {
                        itemHeights.put(i, getChildAt(j).getHeight());
                    }
                }

                int firstVisiblePosition = getFirstVisiblePosition();
                View firstVisibleItemView = getChildAt(0);
                if (firstVisibleItemView != null) {
                    // Scrolling forward: the old first row, plus cached rows skipped between the
                    // old and new first rows, moves above the viewport. Example: a first row 100
                    // px tall and a change from position 0 to 1 turn offset 0 into 100.
                    if (lastFirstPosition < firstVisiblePosition) {
                        int skippedHeights = 0;

                        if (firstVisiblePosition - lastFirstPosition != 1) {
                            for (int i = firstVisiblePosition - 1; i > lastFirstPosition; --i) {
                                if (itemHeights.indexOfKey(i) > 0) {
                                    skippedHeights += itemHeights.get(i);
                                }
                            }
                        }

                        scrollOffset += skippedHeights + firstItemHeight;
                        firstItemHeight = firstVisibleItemView.getHeight();
                    } else if (firstVisiblePosition < lastFirstPosition) {
                        int skippedHeights = 0;

                        if (lastFirstPosition - firstVisiblePosition != 1) {
                            for (int i = lastFirstPosition - 1; i > firstVisiblePosition; --i) {
                                if (itemHeights.indexOfKey(i) > 0) {
                                    skippedHeights += itemHeights.get(i);
                                }
                            }
                        }

                        scrollOffset -= skippedHeights
                                + firstVisibleItemView.getHeight();
                        firstItemHeight = firstVisibleItemView.getHeight();
                    } else if (firstVisiblePosition == 0) {
                        firstItemHeight = firstVisibleItemView.getHeight();
                        scrollOffset = 0;
                    }

                    if (firstItemHeight < 0)
                        firstItemHeight = 0;

                    // Pixel scroll is the offset plus how far the first row sits above the padded
                    // top. Continuing the example, a first child top of -20 and padding 0 give
                    // scrollY 120.
                    scrollY = scrollOffset - firstVisibleItemView.getTop()
                            + getPaddingTop();
                    lastFirstPosition = firstVisiblePosition;

                    if (justTouched) {
                        justTouched = false;
                    }

                    // Direction compares with the previous callback: a larger scrollY means
                    // SCROLLING_DOWN, smaller SCROLLING_UP, equal IDLE.
                    if (lastScrollY < scrollY) {
                        scrollState = ScrollState.SCROLLING_DOWN;
                    } else if (scrollY < lastScrollY) {
                        scrollState = ScrollState.SCROLLING_UP;
                    } else {
                        scrollState = ScrollState.IDLE;
                    }

                    lastScrollY = scrollY;
                }
            }
        }
    };

    private ViewGroup scrollParent;
    /**
     * Platform scaled touch slop, read in init.
     */
    private int touchSlop;
    boolean touching, justTouched;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN changes state here, setting touching and justTouched; interception
        // itself is always left to ListView.
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                justTouched = true;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private MotionEvent lastMotionEvent;
    boolean parentIntercepting;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // On the first move the event itself is the reference, so yDiff is 0 and no
                // hand-off happens.
                if (lastMotionEvent == null) {
                    lastMotionEvent = ev;
                }

                float yDiff = ev.getY() - lastMotionEvent.getY();

                // The stored copy becomes the reference for the next move.
                lastMotionEvent = MotionEvent.obtainNoHistory(ev);

                // Hand-off is tried only when the finger moved down by at least touchSlop since
                // the previous move; e.g. slop 8 and yDiff 10 qualify, while any upward move does
                // not.
                if ((touchSlop - yDiff) <= 0) {
                    // Once the parent has taken the gesture, further moves are refused here.
                    if (parentIntercepting) {
                        return false;
                    }

                    ViewGroup parent;
                    if (scrollParent == null) {
                        parent = (ViewGroup) getParent();
                    } else {
                        parent = scrollParent;
                    }

                    float offsetX = 0.0f;
                    float offsetY = 0.0f;

                    View currentView = this;

                    // accumulate the offset of this view inside the parent
                    while (currentView != null && currentView != parent) {
                        offsetX += currentView.getLeft()
                                - currentView.getScrollX();
                        offsetY += currentView.getTop()
                                - currentView.getScrollY();

                        currentView = (View) currentView.getParent();
                    }

                    final MotionEvent parentEvent = MotionEvent
                            .obtainNoHistory(ev);
                    parentEvent.offsetLocation(offsetX, offsetY);

                    // If the parent wants the gesture, the copy becomes ACTION_DOWN and is
                    // dispatched to it later through post, not during this dispatch.
                    if (parent.onInterceptTouchEvent(parentEvent)) {
                        parentIntercepting = true;
                        parentEvent.setAction(MotionEvent.ACTION_DOWN);
                        final ViewGroup parentGroup = parent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                parentGroup.dispatchTouchEvent(parentEvent);
                            }
                        });

                        return false;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // End of gesture clears the hand-off state so the next gesture starts fresh.
                parentIntercepting = false;
                touching = false;
                lastMotionEvent = null;
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Direction from the last scroll callback, one of the ScrollState constants.
     */
    public int getScrollState() {
        return this.scrollState;
    }

    /**
     * Integer constants for scrollState; IDLE is also its starting value.
     */
    public static final class ScrollState {
        public static final int IDLE = 1;
        public static final int SCROLLING_DOWN = 2;
        public static final int SCROLLING_UP = 3;

        private static final int[] values = { IDLE, SCROLLING_DOWN,
                SCROLLING_UP, };

        protected ScrollState() {

        }
    }
}
