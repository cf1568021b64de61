/*
 * Tracks one horizontal gesture per down event. It stores the down x, turns the gesture into a
 * swipe once it passes the touch slop, then moves and fades the card and reports progress.
 * SwipeDismissLayout reads swiping to decide whether to intercept, so the flag must be true during
 * a swipe and false at all other times.
 */
package com.fw.basemodules.view.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-dismiss for a card: a sideways drag moves and fades the card and reports the progress
 * (-1..1, the sign tells the side); released past a third of its width the card flies off
 * (onDismiss(1)), else it comes back (onReset(1)). A touch that does not move is a tap.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /** Kept from the caller; no call is made on it. */
    public interface SwipeDismissCallback {
    }

    public interface SwipeProgressCallback {
        void onReset(float alpha);

        void onProgress(float progress);

        void onDismiss(float progress);

        void onTap();
    }

    private final View view;
    private final String tag;
    private final SwipeDismissCallback callback;
    /**
     * Touch slop in pixels for this device; movement at or below it is not yet a swipe.
     */
    private final int slop;
    private float downX;
    private boolean down;
    /**
     * Package-private so SwipeDismissLayout can read it. It is reset on every down and at every up
     * or cancel.
     */
    boolean swiping;

    public boolean dismissEnabled;
    public SwipeProgressCallback progressCallback;

    public SwipeDismissTouchListener(View view, String tag, SwipeDismissCallback callback) {
        this.view = view;
        this.tag = tag;
        this.callback = callback;
        this.slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clamped to 1 so that a view not yet laid out (width 0) does not cause a division by
        // zero.
        int width = Math.max(1, view.getWidth());
        // Computed before the switch from the previous downX; on a down it is meaningless and is
        // not used.
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                down = true;
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down is not handled and returns false.
                if (!down) {
                    return false;
                }
                if (!swiping && Math.abs(dx) > slop) {
                    swiping = true;
                }
                if (swiping) {
                    // Example: width 300 and dx 150 give progress 0.5 and alpha 0.75. The
                    // translation follows the finger without a clamp, while alpha never drops
                    // below 0.5.
                    float progress = Math.max(-1f, Math.min(1f, dx / width));
                    view.setTranslationX(dx);
                    view.setAlpha(1f - Math.abs(progress) / 2);
                    report(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!down) {
                    return false;
                }
                down = false;
                if (!swiping) {
                    // Only an up counts as a tap; a cancel without movement just ends the gesture.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && progressCallback != null) {
                        progressCallback.onTap();
                    }
                } else if (dismissEnabled && Math.abs(dx) > width / 3f) {
                    // Requires dismissEnabled and a drag of more than a third of the width; for
                    // width 300 that means dx above 100. The card slides a full width toward the
                    // drag and fades out over 150 ms, then onDismiss is called.
                    view.animate().translationX(dx > 0 ? width : -width).alpha(0f).setDuration(150)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressCallback != null) {
                                        progressCallback.onDismiss(1f);
                                    }
                                }
                            });
                } else {
                    // Below the threshold, or with dismiss turned off, the card slides back.
                    // Progress 0 is reported before onReset once the animation ends.
                    view.animate().translationX(0f).alpha(1f).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            report(0f);
                            if (progressCallback != null) {
                                progressCallback.onReset(1f);
                            }
                        }
                    });
                }
                // Cleared at once, before either animation ends, so the layout stops intercepting
                // right after the release.
                swiping = false;
                return true;
            default:
                return false;
        }
    }

    private void report(float progress) {
        if (progressCallback != null) {
            progressCallback.onProgress(progress);
        }
    }
}
