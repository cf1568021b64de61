/*
 * Keeps a list of AdLifecycle parts and passes window-visibility, broadcast and hide events to
 * each one, always looping over a copy so a part can add or remove itself during a callback. A
 * broadcast receiver for battery, power and screen-on intents is registered on attach and
 * unregistered on detach. onInterceptTouchEvent records where a gesture starts and takes it over
 * once it becomes a clear rightward drag. After that, onTouchEvent moves the view with the finger
 * and, on release, either snaps it back or slides it out and posts Placeholder on the event bus.
 */
package com.evtenia.traffic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.fw.ls.timely.animal.Dolphin;
import com.fw.ls.timely.counter.Placeholder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's root: tells its parts (AdLifecycle) when it shows and hides, when the screen
 * turns on, when the battery or the charger changes, and when it goes away. Dragged right past 40%
 * of its width it slides out and unlocks (posts Placeholder, which closes the lock screen).
 */
public class BackgroundLayout extends RelativeLayout {

    /**
     * Parts are called in the order they were registered, and the contains() check in addLifecycle
     * keeps each part in the list at most once.
     */
    private final List<AdLifecycle> parts = new ArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * Screen coordinates of the last ACTION_DOWN. Raw values are used because they stay correct
     * while setTranslationX moves this view, whereas view-relative coordinates would shift under
     * the finger.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Becomes true once a gesture has moved down past the touch slop. From then until the next
     * ACTION_DOWN, no further move is checked for a swipe.
     */
    private boolean dragging;

    public BackgroundLayout(Context context) {
        super(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A part added while the screen shows is told so at once. */
    public final void addLifecycle(AdLifecycle part) {
        // Adding a part twice does nothing, so it never receives the same event twice.
        if (!parts.contains(part)) {
            parts.add(part);
            // If the window is already visible, the new part gets the same three calls that
            // onWindowVisibilityChanged gives on VISIBLE. Otherwise it waits for that change to
            // come.
            if (getWindowVisibility() == View.VISIBLE) {
                part.onResume();
                part.onScreenOn();
                part.onShow();
            }
        }
    }

    public final void removeLifecycle(AdLifecycle part) {
        parts.remove(part);
    }

    /**
     * This and the register/addAdView methods below are other names for addLifecycle and
     * removeLifecycle, and all of them change the same list.
     */
    public final void addListener(AdLifecycle part) {
        addLifecycle(part);
    }

    public final void removeListener(AdLifecycle part) {
        removeLifecycle(part);
    }

    public final void register(AdLifecycle part) {
        addLifecycle(part);
    }

    public final void unregister(AdLifecycle part) {
        removeLifecycle(part);
    }

    public final void addAdView(AdLifecycle part) {
        addLifecycle(part);
    }

    public final void removeAdView(AdLifecycle part) {
        removeLifecycle(part);
    }

    private List<AdLifecycle> parts() {
        // The snapshot lets a part remove itself, or add another part, during a callback without a
        // ConcurrentModificationException. A part added that way first hears the next event.
        return new ArrayList<>(parts);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is built on every attach, and onDetachedFromWindow clears it, so each
        // attach has exactly one receiver registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                for (AdLifecycle part : parts()) {
                    // The action is checked for each part, and every part gets the same call. Any
                    // action other than battery or screen-on, which here means POWER_CONNECTED or
                    // POWER_DISCONNECTED, becomes onChargingStateChanged.
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        part.onBatteryChanged();
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        part.onScreenOn();
                    } else {
                        part.onChargingStateChanged();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        for (AdLifecycle part : parts()) {
            // Becoming visible always sends onResume, onScreenOn and onShow to each part, in that
            // order, as addLifecycle does.
            if (visibility == View.VISIBLE) {
                part.onResume();
                part.onScreenOn();
                part.onShow();
            } else {
                part.onPause();
                // Any other visibility pauses the part. Only when the hosting Activity is
                // finishing are onDestroy and onRelease added, so a plain hide leaves parts ready
                // for the next VISIBLE. A context that is not itself an Activity never triggers
                // teardown.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    part.onDestroy();
                    part.onRelease();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture clears the vertical flag and records its start point, which
        // onTouchEvent later measures from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging && !(getContext() instanceof Dolphin
                && ((Dolphin) getContext()).themeFragment != null && ((Dolphin) getContext()).themeFragment.isAdded())) {
            // A rightward move past touch slop with y under half of x slides; a vertical one stays with the children.
            float x = ev.getRawX() - downRawX;
            float y = ev.getRawY() - downRawY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Example with a slop of 16: a move of x 40 and y 10 passes, since 40 > 16 and 20 >
            // 10, and the layout takes the gesture. A move of x 40 and y 25 fails, since 20 is not
            // greater than 25.
            if (x > slop && x * .5f > Math.abs(y)) {
                return true;
            }
            // In the second example, y 25 > 16 marks the gesture as vertical, so it stays with the
            // children for good. A smaller y is checked again on the next move.
            dragging = y > slop;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture when no child took the down, so the following
                // moves and the up are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Translation follows the finger from downRawX and is clamped at 0, so a leftward
                // drag leaves the view in place. For example, with the down at 100 and the finger
                // now at 60, the translation is 0.
                setTranslationX(Math.max(0f, event.getRawX() - downRawX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released below 40% of the width it snaps back; at or past it, it slides out in 200 ms.
                final boolean out = getTranslationX() >= getWidth() * 0.4f;
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), out ? getWidth() : 0f);
                oa.setDuration(200);
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Placeholder is posted only when the view has slid out, and only after
                        // the animation has finished. A snap-back posts nothing.
                        if (out) EventBus.getDefault().post(new Placeholder());
                    }
                });
                oa.start();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Hides or shows every part (e.g. while a theme is being chosen). */
    public final void setHidden(boolean hidden) {
        // Each part gets setHidden and then onHide, both with the same flag, in that order.
        for (AdLifecycle part : parts()) {
            part.setHidden(hidden);
            part.onHide(hidden);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null check, together with clearing the field, makes a second detach skip
        // unregisterReceiver, which throws for a receiver that is not registered.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }
}
