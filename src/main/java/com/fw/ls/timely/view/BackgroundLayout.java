/*
 * A full-size container that the user can swipe off to the right. While inflated it listens for
 * battery and power broadcasts, and it relays its host activity's lifecycle calls to child views
 * registered as state listeners. onInterceptTouchEvent decides whether a gesture is a horizontal
 * drag. onTouchEvent then moves the view with the finger, and on release slideTo animates it back
 * to zero or out past its width. The context must be a LifecycleActivity, and during a move it is
 * also cast to MobileChargingActivity. The receiver registered in onFinishInflate is unregistered
 * in onDestroy.
 */
package com.fw.ls.timely.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.fw.ls.timely.activity.ActivityLifecycleListener;
import com.fw.ls.timely.activity.LifecycleActivity;
import com.fw.ls.timely.activity.MobileChargingActivity;
import com.fw.ls.timely.charge.ChargeStore;

import java.util.ArrayList;
import java.util.List;

public class BackgroundLayout extends RelativeLayout implements ActivityLifecycleListener{
    /**
     * Null when registration threw or after onDestroy has unregistered it; the null check in
     * onDestroy relies on this.
     */
    private BroadcastReceiver chargeReceiver;
    ChargeStore chargeState=ChargeStore.instance;
    private ViewConfiguration viewConfiguration;
    /**
     * Set once a vertical move past the touch slop is seen. It is reset on each ACTION_DOWN, and
     * while set it stops horizontal detection for the rest of the gesture.
     */
    private boolean dragging = false;
    /**
     * Raw list holding LayoutStateListener entries; each forwarding method casts its elements
     * back.
     */
    List listeners=new ArrayList();
    private int viewWidth;
    private int viewHeight;
    private float downRawX;
    private float downRawY;
    /**
     * Horizontal distance of the finger from the down position, compared against 40% of the width
     * on release.
     */
    private float dragOffset;
    private SlideInterceptor slideInterceptor;
    LifecycleActivity activity;
    public BackgroundLayout(Context context) {
        super(context);
        attachActivity(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachActivity(context);
    }
    private void attachActivity(Context context) {
        // The cast throws ClassCastException if the view is created with any other context type.
        activity=(LifecycleActivity)context;

        activity.addLifecycleListener(this);
        viewConfiguration = ViewConfiguration.get(this.getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chargeReceiver = new BatteryReceiver(this);
        try {
            IntentFilter batIF = new IntentFilter();
            batIF.addAction(Intent.ACTION_BATTERY_CHANGED);
            batIF.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batIF.addAction(Intent.ACTION_POWER_CONNECTED);
            activity.registerReceiver(chargeReceiver, batIF);
        } catch (Exception e) {
            // Dropping the receiver here makes onDestroy skip unregistering one that was never
            // registered.
            chargeReceiver = null;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The cached width sets the release threshold in onTouchEvent and the slide-out target in
        // slideTo.
        viewWidth = widthSize;
        viewHeight = heightSize;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean dragByX = false;
                MobileChargingActivity activity = (MobileChargingActivity) getContext();
                boolean choosing = (activity.themesFragment != null && activity.themesFragment.isChoosing());
                if (!choosing) {
                    float x = ev.getRawX() - downRawX;
                    float y = ev.getRawY() - downRawY;
                    if (!dragging) {
                        // A horizontal drag needs a rightward move beyond the touch slop that is
                        // more than twice the vertical move. For example, x=40 and y=15 gives 20 >
                        // 15 and is taken, while x=40 and y=25 is not.
                        if (x > viewConfiguration.getScaledTouchSlop() && x *.5f > y) {
                            dragByX = true;
                        } else if (y > viewConfiguration.getScaledTouchSlop()) {
                            dragging = true;
                        }
                    }
                }
                // Returning true only on the qualifying move sends the rest of the gesture to this
                // view's onTouchEvent.
                if (dragByX) {
                    return true;
                }
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps this view receiving the gesture when no child
                // consumes it.
                chargeState.onUserTouch();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downRawX=0f;
                // Release snaps back unless the drag reached 40% of the width; with a 1080 px view
                // the threshold is 432 px.
                if (dragOffset<viewWidth*0.4f)slideTo(false);
                else slideTo(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset=event.getRawX()-downRawX;
                // Only rightward offsets move the view; a leftward drag leaves the translation
                // where it was.
                if(dragOffset>0)setTranslationX(dragOffset);
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
    /**
     * Animates translationX over 200 ms from its current value to 0 or to the full width, and
     * passes the direction to SlideAnimatorListener.
     */
    private void slideTo(final boolean out) {
        ObjectAnimator oa;
        if (out) {
            oa = ObjectAnimator.ofFloat(this, "translationX", new float[]{this.getTranslationX(), this.viewWidth});
        } else {
            oa = ObjectAnimator.ofFloat(this, "translationX", new float[]{this.getTranslationX(), 0f});

        }
        oa.setDuration(200);
        oa.addListener(new SlideAnimatorListener(this,out));
        oa.start();
    }

    public void setSlideInterceptor(SlideInterceptor interceptor) {
        this.slideInterceptor = interceptor;

    }
    public final void addStateListener(LayoutStateListener handler){
        listeners.add(handler);
    };
    public final void removeStateListener(LayoutStateListener handler){
        listeners.remove(handler);
    };
    /**
     * Lifecycle calls reach the listeners in the order they were added.
     */
    @Override
    public final void onStart() {
        for (Object layout:listeners){
            ((LayoutStateListener) layout).onStart();
        }
    }

    @Override
    public final void onResume() {
        for (Object layout:listeners)
            ((LayoutStateListener)layout).onResume();

    }

    @Override
    public final void onPause() {
        for (Object layout:listeners) {
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters through getContext(), which is the activity the receiver was registered on.
        if(chargeReceiver!=null){
            getContext().unregisterReceiver(chargeReceiver);
            chargeReceiver=null;
        }
        for (Object layout:listeners)
            ((LayoutStateListener)layout).onDestroy();
    }

    @Override
    public final void setHidden(boolean isHide) {
        for (Object layout:listeners)
            ((LayoutStateListener)layout).setHidden(isHide);
    }

    @Override
    public final void show() {
        for (Object layout : listeners)
            ((LayoutStateListener) layout).show();

    }
}
