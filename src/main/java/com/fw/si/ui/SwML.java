/*
 * Holds a key-event listener and passes every key event on to FrameLayout's default dispatch;
 * setOnKeyEventListener only stores the listener.
 */
package com.fw.si.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.fw.si.applock.LayoutCallback2;

public class SwML extends FrameLayout {
    private LayoutCallback2 keyEventListener;

    public SwML(Context context) {
        super(context);
    }

    public SwML(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwML(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * FrameLayout's four-argument constructor exists only from Lollipop, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwML(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    event.isCanceled();
                }
            }
        }

        // Every key event, back included, returns whatever the default dispatch returns.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the listener for key events.
     *
     */
    public void setOnKeyEventListener(LayoutCallback2 keyEventListener) {
        this.keyEventListener = keyEventListener;
    }
}
