/*
 * Builds a small touch overlay window for one screen edge or corner area and opens the swipe menu
 * when a fast move starts inside it. The constructor sizes the view from the trigger_area_percent
 * preference and dimension resources. It also fills WindowManager.LayoutParams with that size and
 * a position, exposed through getWmLayoutParams. onTouchEvent tracks velocity across each gesture.
 * A fast enough move opens the menu, at most once per 500 ms. A short, quick tap posts a hide and
 * then a show delayed by 1500.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fw.res.R;

public final class SwipeTriggerView extends LinearLayout {
    /**
     * Set true at action 0 and cleared when a move opens the menu, so only gestures that did not
     * open it can count as taps.
     */
    private boolean isTap;
    private WindowManager.LayoutParams wmLayoutParams;
    private long downTime;
    /**
     * startRawX/Y hold the gesture's first point and downRawX/Y its latest point. Both Y values
     * have the status bar height subtracted.
     */
    private float startRawX;
    private float startRawY;
    private float downRawX;
    private float downRawY;
    /**
     * A 1-based TriggerArea value, used as cases[area - 1] in TriggerAreaMapping.
     */
    private int area;
    private int edgeMode = TriggerSide.LEFT;
    private VelocityTracker velocityTracker;
    private int minVelocity;
    private int edgeSlop;
    private int verticalSlop;
    /**
     * 0 means the height has not been looked up yet; see getStatusBarHeight.
     */
    private int statusBarHeight;
    /**
     * Time of the last menu open, used by the 500 ms debounce in openMainView.
     */
    private long lastOpenTime = 0;

    /**
     * direction must be a TriggerArea value from 1 up, or cases[direction - 1] throws. An area
     * mapped to 0 keeps edgeMode LEFT, the view's WRAP_CONTENT size and window position 0, 0.
     */
    public SwipeTriggerView(Context context, int direction) {
        super(context);
        Logger.info("SwipeWindowTriggerView", "SwipeWindowTriggerView init");
        // The slops and the minimum velocity are given in dp and converted to pixels for this
        // display.
        this.edgeSlop = DisplayUtil.dpToPx(context, 8);
        this.verticalSlop = DisplayUtil.dpToPx(context, 6);
        this.minVelocity = DisplayUtil.dpToPx(context, 250);
        this.area = direction;
        // Cases 1 to 3 take the left side and cases 4 to 6 the right side.
        switch (TriggerAreaMapping.cases[direction - 1]) {
            case 1:
            case 2:
            case 3:
                this.edgeMode = TriggerSide.LEFT;
                break;
            case 4:
            case 5:
            case 6:
                this.edgeMode = TriggerSide.RIGHT;
                break;
            default:
                break;
        }
        // The percent defaults to 30 when the preference is unset.
        int triggerPercent = SwipyPrefs.getInstance().prefs.getInt("trigger_area_percent", 30);
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int screenHeight = DisplayUtil.getScreenHeight(getContext());
        Resources resources = getResources();
        int minWidth = resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_min_width);
        // Each size interpolates between its min and max dimension by the percent plus 0.5. At the
        // default 30, with a min of 10 px and a max of 110 px: 100 × 30.5 / 100 + 10 = 40.5,
        // truncated to 40.
        int width = (int) (((((float) (resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_max_width) - minWidth)) * (((float) triggerPercent) + 0.5f)) / 100.0f) + ((float) minWidth));
        int minHeight = resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_min_height);
        int height = (int) (((((float) (resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_max_height) - minHeight)) * (((float) triggerPercent) + 0.5f)) / 100.0f) + ((float) minHeight));
        int minLand = resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_min_land);
        int land = (int) (((((float) triggerPercent) + 0.5f) * ((float) (resources.getDimensionPixelSize(R.dimen.swipy_trigger_area_max_land) - minLand)) / 100.0f) + ((float) minLand));
        // Corner areas are 30% of land wide and 40% of (height - land) tall. For example, land 40
        // and height 200 give 12 by 64.
        int cornerWidth = (int) (((float) land) * 0.3f);
        int cornerHeight = (int) (((float) (height - land)) * 0.4f);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cases 1 and 4 are tall strips land wide, cases 2 and 5 are wide strips land tall, and
        // cases 3 and 6 use the corner size.
        switch (TriggerAreaMapping.cases[this.area - 1]) {
            case 1:
            case 4:
                layoutParams.width = land;
                layoutParams.height = height;
                break;
            case 2:
            case 5:
                layoutParams.width = width;
                layoutParams.height = land;
                break;
            case 3:
            case 6:
                layoutParams.width = cornerWidth;
                layoutParams.height = cornerHeight;
                break;
            default:
                break;
        }
        setLayoutParams(layoutParams);
        this.wmLayoutParams = new WindowManager.LayoutParams();
        // The window type depends on the API level: one for 26 and up, one for 24 and 25, one for
        // 23, and one for older levels.
        this.wmLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= 24 ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE
                : Build.VERSION.SDK_INT >= 23 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.wmLayoutParams.format = 1;
        this.wmLayoutParams.flags = 131112;
        this.wmLayoutParams.gravity = 51;
        // The window takes the same size as the view's layout params.
        this.wmLayoutParams.width = layoutParams.width;
        this.wmLayoutParams.height = layoutParams.height;
        // Every y aligns the window's bottom with screenHeight, except in cases 3 and 6, which are
        // also raised by land and the status bar height. Cases 2, 3, 5 and 6 are shifted inward by
        // land. For example, case 5 on a 1080-wide screen with land 40 and width 300 gets x = 1080
        // - 40 - 300 = 740.
        switch (TriggerAreaMapping.cases[this.area - 1]) {
            case 1:
                this.wmLayoutParams.x = 0;
                this.wmLayoutParams.y = screenHeight - this.wmLayoutParams.height;
                break;
            case 2:
                this.wmLayoutParams.x = land;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                break;
            case 3:
                this.wmLayoutParams.x = land;
                // For example, screenHeight 1920, corner height 64, land 40 and a status bar of 60
                // give y = 1920 - 64 - 40 - 60 = 1756.
                this.wmLayoutParams.y = screenHeight - layoutParams.height - land - getStatusBarHeight();
                break;
            case 4:
                this.wmLayoutParams.x = screenWidth - layoutParams.width;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                break;
            case 5:
                this.wmLayoutParams.x = (screenWidth - land) - layoutParams.width;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                break;
            case 6:
                this.wmLayoutParams.x = (screenWidth - land) - layoutParams.width;
                this.wmLayoutParams.y = ((screenHeight - layoutParams.height) - land) - getStatusBarHeight();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores calls within 500 ms of the last open, so a fling that reports several fast moves
     * opens the menu only once. For example, after an open at 1000, a call at 1300 is dropped and
     * one at 1500 goes through.
     */
    private void openMainView(int triggerType) {
        if (System.currentTimeMillis() - this.lastOpenTime >= 500) {
            this.lastOpenTime = System.currentTimeMillis();
            Logger.info("SwipeWindowTriggerView", "SwipeWindowTriggerView openMainView");
            SwipeManager.getInstance().showSwipeMenu(triggerType);
        }
    }

    public final WindowManager.LayoutParams getWmLayoutParams() {
        return this.wmLayoutParams;
    }

    public final void setWmLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.wmLayoutParams = layoutParams;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // In trigger mode 1 the method returns false before any tracking, so the touch is not
        // consumed.
        if (SwipyPrefs.getInstance().getTriggerMode() == 1) {
            Logger.info("SwipeWindowTriggerView", "SwipeWindowTriggerView trigger from corner mode is disable");
            return false;
        }
        Logger.info("SwipeWindowTriggerView", "SwipeWindowTriggerView onTouchEvent");
        // The tracker is obtained lazily and recycled on action 1, so each gesture gets a fresh
        // one.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case 0:
                // Action 0 records the start time and resets isTap. The start point and the latest
                // point begin equal.
                this.isTap = true;
                this.downTime = System.currentTimeMillis();
                this.startRawX = event.getRawX();
                this.startRawY = event.getRawY() - ((float) getStatusBarHeight());
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY() - ((float) getStatusBarHeight());
                break;
            case 1: {
                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY() - ((float) getStatusBarHeight());
                // The tap test compares the straight-line distance from the first point to the
                // last against the system touch slop, and the elapsed time against the jump-tap
                // timeout.
                int moveDistance = DisplayUtil.distance((int) this.startRawX, (int) this.startRawY, (int) this.downRawX, (int) this.downRawY);
                if (this.isTap && moveDistance <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && System.currentTimeMillis() - this.downTime <= ((long) ViewConfiguration.getJumpTapTimeout())) {
                    SwipeManager.getInstance().postHide();
                    SwipeManager.getInstance().postDelayed(new DelayedOpenTask(this), 1500L);
                }
                break;
            }
            case 2: {
                // Units of 1000 give velocity in pixels per second, the same scale as minVelocity.
                this.velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) this.velocityTracker.getXVelocity();
                int yVelocity = (int) this.velocityTracker.getYVelocity();
                Logger.info("SwipeWindowTriggerView", "xVelocity = " + xVelocity + " -- yVelocity = " + yVelocity + " -- mMinVelocity = " + this.minVelocity);
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY() - ((float) getStatusBarHeight());
                // Cases fall through: an area also accepts the gestures checked for the areas listed after it.
                switch (TriggerAreaMapping.cases[this.area - 1]) {
                    case 1:
                    case 3:
                        // Because && binds tighter than ||, a fast horizontal speed alone opens
                        // the menu. A fast vertical speed also needs the finger to have moved
                        // right by more than edgeSlop.
                        if (Math.abs(xVelocity) > this.minVelocity || Math.abs(yVelocity) > this.minVelocity && this.downRawX - this.startRawX > ((float) this.edgeSlop)) {
                            this.isTap = false;
                            openMainView(this.edgeMode);
                            break;
                        }
                    case 2:
                        // Here the vertical path needs an upward move of more than verticalSlop,
                        // since startRawY minus the latest Y must be positive.
                        if (Math.abs(xVelocity) > this.minVelocity || Math.abs(yVelocity) > this.minVelocity && this.startRawY - this.downRawY > ((float) this.verticalSlop)) {
                            this.isTap = false;
                            openMainView(this.edgeMode);
                            break;
                        }
                    case 4:
                    case 6:
                        // Mirror of the left check: the vertical path needs a leftward move of
                        // more than edgeSlop.
                        if (Math.abs(xVelocity) > this.minVelocity || Math.abs(yVelocity) > this.minVelocity && this.startRawX - this.downRawX > ((float) this.edgeSlop)) {
                            this.isTap = false;
                            openMainView(this.edgeMode);
                            break;
                        }
                    case 5:
                        if (Math.abs(xVelocity) > this.minVelocity || Math.abs(yVelocity) > this.minVelocity && this.startRawY - this.downRawY > ((float) this.verticalSlop)) {
                            this.isTap = false;
                            openMainView(this.edgeMode);
                            break;
                        }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // Returning true consumes every event while triggering is enabled, so the later events of
        // the gesture keep arriving here.
        return true;
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and caches it. If
     * that fails the field stays 0, so the lookup is retried on each call and 0 is subtracted.
     */
    private int getStatusBarHeight() {
        if (this.statusBarHeight == 0) {
            try {
                Class cls = Class.forName("com.android.internal.R$dimen");
                this.statusBarHeight = getResources().getDimensionPixelSize(((Integer) cls.getField("status_bar_height").get(cls.newInstance())).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.statusBarHeight;
    }
}
