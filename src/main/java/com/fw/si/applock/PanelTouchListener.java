/*
 * Tells a tap from a drag by the helper's touch slop, keeping the result in helper.dragState: 0
 * until the slop is passed, then 1. Down records the pointer and the window's start position; move
 * places the window at that start plus the pointer offset; up or cancel either opens the menu for
 * a tap or slides the window to an edge. Animators live on the helper so the next touch can cancel
 * them.
 */
package com.fw.si.applock;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the floating helper: a drag moves it and, on release, it snaps to the nearer side
 * edge and its place is saved; a tap opens the swipe menu on the helper's side.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    final FloatHelper helper;
    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;

    public PanelTouchListener(FloatHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Slop is read once on the first touch and cached on the helper; zero means not read yet.
        if (helper.touchSlop == 0) {
            helper.touchSlop = ViewConfiguration.get(helper.context).getScaledTouchSlop();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops pending dimming and any slide in progress so they do not fight the new
                // gesture.
                helper.cancelHideAndFade();
                helper.cancelMoveAnimation();
                helper.touchView.setAlpha(1.0f);
                helper.dragState = 0;
                helper.lastTouchTime = System.currentTimeMillis();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = helper.layoutParams.x;
                startY = helper.layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Uses the sum of both offsets: with slop 8, dx 5 and dy 4 (sum 9) start a drag,
                // dx 5 and dy 3 do not.
                if (helper.dragState == 0 && Math.abs(dx) + Math.abs(dy) > helper.touchSlop) {
                    helper.dragState = 1;
                }
                if (helper.dragState == 1) {
                    helper.layoutParams.x = startX + dx;
                    helper.layoutParams.y = startY + dy;
                    updateLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (helper.dragState == 0) {
                    // The side follows the icon's centre: x 100, imageWidth 60 and halfWidth 540
                    // give centre 130, left of 540, so LEFT.
                    int side = helper.layoutParams.x + helper.imageWidth / 2 < helper.halfWidth
                            ? TriggerSide.LEFT : TriggerSide.RIGHT;
                    helper.hide();
                    SwipeManager.getInstance().showSwipeMenu(side);
                } else {
                    snapToEdge();
                }
                return true;
        }
        return false;
    }

    private void updateLayout() {
        // If the view has already left the window manager the update throws; the error is logged
        // and the gesture goes on.
        try {
            helper.windowManager.updateViewLayout(helper.rootView, helper.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void snapToEdge() {
        // Same centre test as for a tap: left half goes to 0, otherwise to halfScreenWidth minus
        // the icon width.
        int targetX = helper.layoutParams.x + helper.imageWidth / 2 < helper.halfWidth
                ? 0 : helper.halfScreenWidth - helper.imageWidth;
        helper.moveAnimator = ValueAnimator.ofInt(helper.layoutParams.x, targetX);
        helper.moveAnimator.setDuration(200L);
        helper.moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                helper.layoutParams.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });
        helper.moveAnimator.start();
        // The target x is saved, not the current animated x, so the stored place is the final edge
        // position.
        SwipyPrefs prefs = SwipyPrefs.getInstance();
        prefs.setFhvx(targetX);
        prefs.setFhvy(helper.layoutParams.y);
        helper.scheduleHide();
    }
}
