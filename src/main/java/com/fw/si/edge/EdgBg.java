/*
 * FrameLayout carrying a small BackHelper flag holder; closeAd clears every child view, not just
 * an ad, so anything added to this layout goes with it.
 */
package com.fw.si.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Dimmed background behind the edge panel.
 */
public class EdgBg extends FrameLayout {

    /** Background animation of the panel; stopped when the panel closes. */
    public static final class BackHelper {
        public boolean running;

        /**
         * Only clears the flag; code that reads running has to check it to stop.
         */
        public void stop() {
            running = false;
        }
    }

    public BackHelper backHelper = new BackHelper();

    public EdgBg(Context context) {
        super(context);
    }

    public EdgBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes an ad shown on the background. */
    public void closeAd() {
        removeAllViews();
    }
}
