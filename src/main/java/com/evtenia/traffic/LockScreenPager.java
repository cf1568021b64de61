/*
 * A ViewPager controlled by one flag. When paging is off, both touch methods return false without
 * consulting ViewPager, so the pager neither takes gestures from its children nor scrolls.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The lock screen's pager; swiping between pages can be turned off. */
public class LockScreenPager extends ViewPager {
    private boolean pagingEnabled = true;

    public LockScreenPager(Context context) {
        super(context);
    }

    public LockScreenPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, ViewPager never sees the event while paging is off, and its
        // drag state does not change until paging is turned back on.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
