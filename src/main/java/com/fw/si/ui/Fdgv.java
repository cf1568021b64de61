/*
 * An ItemHolderBase view that keeps a SimpleMarker touch listener set from outside and hands every
 * touch event to the base class unchanged.
 */
package com.fw.si.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fw.si.applock.ItemHolderBase;
import com.fw.si.applock.SimpleMarker;

public class Fdgv extends ItemHolderBase {
    private SimpleMarker touchListener;

    public Fdgv(Context context) {
        super(context);
    }

    public Fdgv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Listener for touch event.
     */
    public void setFavoriteViewTouchListener(SimpleMarker listener) {
        this.touchListener = listener;
    }
}
