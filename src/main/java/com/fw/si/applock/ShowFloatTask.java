/*
 * Puts the floating bubble on screen once. If FloatBubble is not attached, it builds whichever
 * bubble pieces are still null, places the window at the saved or default position, adds it to the
 * window manager and fades the image in. All state lives on the shared FloatBubble instance, so
 * pieces built by an earlier run are reused.
 */
package com.fw.si.applock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fw.res.R;

public final class ShowFloatTask implements Runnable {
    final SwipeManager manager;

    public ShowFloatTask(SwipeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        FloatBubble bubble = FloatBubble.getInstance(manager.context);
        // When the bubble is already attached the run does nothing, so posting it twice cannot add
        // a second window.
        if (!bubble.attached) {
            // Each piece below is created only if null; the image block must run before the root
            // block, which adds the image as its child.
            if (bubble.bubbleImage == null || bubble.windowManager == null || bubble.layoutParams == null || bubble.bounds == null || bubble.rootView == null) {

                if (bubble.windowManager == null) {
                    bubble.windowManager = (WindowManager) bubble.context.getSystemService(Context.WINDOW_SERVICE);
                }

                if (bubble.bubbleImage == null) {
                    bubble.bubbleImage = new ImageView(bubble.context);
                    bubble.bubbleImage.setImageResource(R.drawable.ic_fs_image);
                    ViewGroup.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = bubble.imageWidth;
                    layoutParams.width = bubble.imageWidth;
                    bubble.bubbleImage.setLayoutParams(layoutParams);
                    // Touches on the image go to a BubbleTouchListener holding this same bubble.
                    bubble.bubbleImage.setOnTouchListener(new BubbleTouchListener(bubble));
                }

                if (bubble.rootView == null) {
                    bubble.rootView = new FrameLayout(bubble.context);
                    bubble.rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    bubble.rootView.addView(bubble.bubbleImage);
                }

                if (bubble.layoutParams == null) {
                    bubble.layoutParams = new WindowManager.LayoutParams();
                    // TYPE_APPLICATION_OVERLAY on API 26 and above, TYPE_TOAST on API 23 to 25,
                    // TYPE_SYSTEM_ALERT below.
                    bubble.layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : Build.VERSION.SDK_INT >= 23 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    bubble.layoutParams.format = PixelFormat.RGBA_8888;
                    // Not focusable and not touch-modal, so keys and touches outside the bubble
                    // reach the windows behind it.
                    bubble.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                    // Top-left gravity makes the x and y set below pixel offsets from the screen's
                    // top-left corner.
                    bubble.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    bubble.layoutParams.width = bubble.imageWidth;
                    bubble.layoutParams.height = bubble.imageWidth;
                }

                if (bubble.bounds == null) {
                    bubble.bounds = new Rect();
                }
            }

            // A negative stored position means none was saved yet, so the default is computed and stored
            WindowManager.LayoutParams paramsX = bubble.layoutParams;
            SwipyPrefs prefsX = SwipyPrefs.getInstance();
            int x = prefsX.prefs.getInt("fsvx", -1);
            if (x < 0) {
                // The default x puts the bubble flush with the right edge: a 1080-pixel screen and
                // a 150-pixel image width give x = 930.
                x = DisplayUtils.getScreenWidth(prefsX.context)
                        - prefsX.context.getResources().getDimensionPixelSize(R.dimen.swipy_float_helper_img_width);
                // Once stored, later runs read 930 instead of recomputing it, even if the screen
                // width changes.
                prefsX.setFsvx(x);
            }
            paramsX.x = x;
            WindowManager.LayoutParams paramsY = bubble.layoutParams;
            SwipyPrefs prefsY = SwipyPrefs.getInstance();
            int y = prefsY.prefs.getInt("fsvy", -1);
            if (y < 0) {
                y = prefsY.context.getResources().getDimensionPixelSize(R.dimen.swipy_float_search_default_position_y);
                prefsY.setFsvy(y);
            }
            paramsY.y = y;

            try {
                bubble.windowManager.addView(bubble.rootView, bubble.layoutParams);
                // attached is set only after addView succeeds; if it throws, attached stays false
                // and the next run tries again with the pieces already built.
                bubble.attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new animator is made on each run: alpha goes from 0 to 1 over 150 ms, and
            // BubbleEndAdapter is told when it ends.
            bubble.showAnimator = ObjectAnimator.ofFloat(bubble.bubbleImage, "alpha", 0.0f, 1.0f);
            bubble.showAnimator.setDuration(150L);
            bubble.showAnimator.addListener(new BubbleEndAdapter(bubble));
            bubble.showAnimator.start();
        }
    }
}
