/*
 * Holds the state of one floating bubble window, built once from the application context through
 * getInstance. It keeps the window manager, layout params, view references, drag and touch fields,
 * and three animators. Its methods cancel a running move animation, and queue or cancel the
 * delayed BubbleDimTask, which is posted and removed through SwipeManager. scheduleHide always
 * cancels first, so at most one dim task is pending.
 */
package com.fw.si.applock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fw.res.R;

public class FloatBubble {
    /**
     * Lazily built single instance returned by getInstance.
     */
    private static FloatBubble sInstance;

    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public FrameLayout rootView;
    public ImageView bubbleImage;
    public boolean attached;
    public int dragState;
    public long lastTouchTime;
    public int screenWidth;
    public int imageWidth;
    public int halfScreenWidth;
    public int halfWidth;
    public int touchSlop;
    public Rect bounds;

    private FloatBubble(Context context) {
        this.context = context;
        // halfScreenWidth receives the full width returned by DisplayUtil, and halfWidth gets half
        // of it; for example, 1080 gives 540.
        this.halfScreenWidth = DisplayUtil.getScreenWidth(context);
        this.halfWidth = this.halfScreenWidth >> 1;
        // Pixel size of the bubble image, read from the dimension resource.
        this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.swipy_float_helper_img_width);
    }

    public static FloatBubble getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatBubble.class) {
                if (sInstance == null) {
                    // Only the application context is kept, so the singleton holds no reference to
                    // the caller's Activity.
                    sInstance = new FloatBubble(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    ValueAnimator moveAnimator;
    ObjectAnimator fadeAnimator;
    ObjectAnimator showAnimator;
    /**
     * The same instance is used for every post and removal, so removeCallbacks matches the task
     * that scheduleHide queued.
     */
    public Runnable hideRunnable = new BubbleDimTask(this);


    /**
     * 移除移动动画
     */
    final void cancelMoveAnimation() {
        // Only a running animator is cancelled and dropped; a finished one keeps its reference.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
            moveAnimator.removeAllUpdateListeners();
            moveAnimator.removeAllListeners();
            moveAnimator = null;
        }
    }

    /**
     * 先取消已有任务，再延迟 2 秒执行 hideRunnable
     */
    public final void scheduleHide() {
        // Removing the pending task first means each call restarts the 2000 ms countdown instead
        // of stacking a second task.
        cancelHideAndFade();
        SwipeManager.getInstance().postDelayed(hideRunnable, 2000L);
    }

    /**
     * 移除弱化任务和透明度动画
     */
    public final void cancelHideAndFade() {
        // Listeners are removed before cancel, so no cancel or end callback runs for the stopped
        // fade.
        SwipeManager.getInstance().removeCallbacks(hideRunnable);
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }
}
