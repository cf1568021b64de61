/*
 * Manages one floating helper button drawn as an overlay window. showIfAllowed reads the trigger
 * mode, the show occasion and the foreground package to decide whether to call show. show builds
 * only the missing window pieces, places the window at the saved coordinates and fades it in. hide
 * stops the animators and the pending dim task, then removes the window; attached records whether
 * the root view is currently added. scheduleHide posts PanelDimTask after 2000 ms through
 * SwipeManager, and cancelHideAndFade removes it.
 */
package com.fw.si.applock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fw.res.R;

import java.util.List;

public class FloatHelper {

    public WindowManager windowManager;
    public FrameLayout rootView;
    public FloatHelperView touchView;
    public WindowManager.LayoutParams layoutParams;
    private static FloatHelper sInstance;
    /**
     * Set only after a successful addView and cleared only after a successful removeView;
     * showIfAllowed and hide check it before adding or removing.
     */
    public boolean attached;
    public int dragState;
    public long lastTouchTime;
    public int screenWidth;
    public int imageWidth;
    public int halfScreenWidth;
    public int halfWidth;

    public int touchSlop;
    public Rect bounds;

    public Context context;
    private ObjectAnimator showAnimator;
    /**
     * The same instance is used for every post and removal, so removeCallbacks finds what
     * scheduleHide queued.
     */
    public Runnable hideRunnable = new PanelDimTask(this);
    ObjectAnimator fadeAnimator;
    ValueAnimator moveAnimator;

    private FloatHelper(Context context) {
        this.context = context;
        // The screen width from DisplayUtil goes into halfScreenWidth and half of it into
        // halfWidth; a 720 px screen gives 720 and 360.
        halfScreenWidth = DisplayUtil.getScreenWidth(context);
        halfWidth = halfScreenWidth >> 1;
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.swipy_float_helper_img_width);

        SwipyPrefs prefs = SwipyPrefs.getInstance();
        prefs.getTriggerMode();
        prefs.shouldShowSe();
    }

    public static FloatHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatHelper.class) {
                if (sInstance == null) {
                    // Built from the application context, so the singleton holds no Activity.
                    sInstance = new FloatHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }


    public final void showIfAllowed() {
        int triggerMode = SwipyPrefs.getInstance().getTriggerMode();
        boolean shouldShow = false;
        // Only trigger modes 1 and 2 can lead to showing; any other mode leaves shouldShow false.
        if (triggerMode == 1
                || triggerMode == 2) {
            String[] topPkg = AppQueries.getForegroundPackages(context);
            if (topPkg != null && !TextUtils.isEmpty(topPkg[0])) {
                int showOccasion = SwipyPrefs.getInstance().getShowOccasion();
                // With occasion 0 the helper shows only when the top package is one that
                // getHomePackages lists, so it shows over a launcher and not over another app.
                if (showOccasion == 0) {
                    List<String> homePackages = AppQueries.getHomePackages(context);
                    shouldShow = homePackages != null && homePackages.contains(topPkg[0]);
                } else {
                    boolean siltApp = false;
                    // Before Lollipop MR1, every returned foreground package is checked against
                    // the silent list; on later versions no check is made and shouldShow becomes
                    // true.
                    if (!AppQueries.isLollipopMr1OrLater()) {
                        List<String> silentApps = SwipyPrefs.getInstance().getSilentApps();
                        if (topPkg != null) {
                            for (String pkg : topPkg) {
                                if (silentApps.contains(pkg)) {
                                    siltApp = true;
                                    break;
                                }
                            }
                        }
                    }
                    shouldShow = !siltApp;
                }
            } else {
                // If the foreground package can't be read or is empty, the helper is shown anyway.
                shouldShow = true;
            }
        }
        // Even when showing is allowed, show runs only if the window is not attached and no swipe
        // menu is showing.
        if (shouldShow) {
            if (!attached) {
                if (!SwipeManager.getInstance().isSwipeShowing()) {
                    show();
                }
            }
        }
    }


    public final void show() {
        // Only the null pieces are rebuilt, so repeated show calls reuse the same views, params
        // and bounds.
        if (touchView == null || this.windowManager == null || this.layoutParams == null || this.bounds == null || this.rootView == null) {
            if (this.windowManager == null) {
                this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (this.touchView == null) {
                this.touchView = new FloatHelperView(context);
                // The button is a square of imageWidth pixels.
                ViewGroup.LayoutParams layoutParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = imageWidth;
                layoutParams.width = imageWidth;
                this.touchView.setLayoutParams(layoutParams);
                // Touches on the button go to a PanelTouchListener that is given this helper.
                this.touchView.setOnTouchListener(new PanelTouchListener(this));
            }
            if (this.rootView == null) {
                this.rootView = new FrameLayout(context);
                this.rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.rootView.addView(touchView);
            }
            if (this.layoutParams == null) {
                this.layoutParams = new WindowManager.LayoutParams();

                // The window type code depends on the SDK level, with three bands: 24 and up, 23,
                // and below 23.
                this.layoutParams.type = (Build.VERSION.SDK_INT >= 24 ? 2007 : (Build.VERSION.SDK_INT >= 23 ? 2005 : 2003));
                this.layoutParams.format = PixelFormat.RGBA_8888;
                // NOT_FOCUSABLE keeps key input away from the overlay, and NOT_TOUCH_MODAL lets
                // touches outside it reach the windows below.
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // Top-left gravity makes x and y offsets from the top-left corner of the screen.
                this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                this.layoutParams.width = this.layoutParams.height = imageWidth;
            }
            if (bounds == null) {
                bounds = new Rect();
            }
        }

        // Position is restored from the coordinates saved in SwipyPrefs.
        layoutParams.x = SwipyPrefs.getInstance().getFhvx();
        layoutParams.y = SwipyPrefs.getInstance().getFhvy();
        // If addView throws, the exception is logged and attached stays false.
        try {
            this.windowManager.addView(this.rootView, this.layoutParams);
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fades the button from transparent to opaque over 150 ms, with PanelEndAdapter listening.
        showAnimator = ObjectAnimator.ofFloat(this.touchView, "alpha", 0.0F, 1.0F);
        showAnimator.setDuration(150L);
        PanelEndAdapter adapter = new PanelEndAdapter(this);
        showAnimator.addListener(adapter);
        showAnimator.start();
    }

    public final void hide() {
        // Does nothing unless the window is attached, so a second hide call has no effect.
        if (attached) {
            if (showAnimator != null) {
                // Only a running show animator has its listeners removed before it is cancelled,
                // so no end callback fires; a finished one is left as is.
                if (showAnimator.isRunning()) {
                    showAnimator.removeAllListeners();
                    showAnimator.removeAllUpdateListeners();
                    showAnimator.cancel();
                    showAnimator = null;
                }
            }

            // The move animation, the fade and the pending dim task are all stopped before the
            // window is removed.
            this.cancelMoveAnimation();
            this.cancelHideAndFade();
            if (this.rootView != null) {
                try {
                    // attached is cleared only if removal succeeds; if it throws, the flag stays
                    // true.
                    this.windowManager.removeView(this.rootView);
                    attached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SwipyPrefs.getInstance().getTriggerMode();
        }
    }



    /**
     * 先取消已有任务，再延迟 2 秒执行 hideRunnable
     */
    public final void scheduleHide() {
        // Cancelling first keeps at most one dim task queued, and each call restarts the 2000 ms
        // delay.
        cancelHideAndFade();
        SwipeManager.getInstance().postDelayed(hideRunnable, 2000L);
    }

    /**
     * 移除弱化任务和透明度动画
     */
    public final void cancelHideAndFade() {
        // Listeners are removed before cancel, so the stopped fade fires no callbacks.
        SwipeManager.getInstance().removeCallbacks(hideRunnable);
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    /**
     * 移除移动动画
     */
    final void cancelMoveAnimation() {
        // A finished animator keeps its reference; only a running one is cancelled and cleared.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
            moveAnimator.removeAllUpdateListeners();
            moveAnimator.removeAllListeners();
            moveAnimator = null;
        }
    }
}
