/*
 * ImageView that reads its play state from its current drawable, and stops it through that
 * drawable, whenever the drawable is Animatable.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an animated image (an animation drawable) that can be stopped. */
public class GifView extends ImageView {
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlaying() {
        Drawable d = getDrawable();
        // Any other drawable, or no drawable, counts as not playing, and stop does nothing for it.
        // Nothing here starts the animation.
        return d instanceof Animatable && ((Animatable) d).isRunning();
    }

    public void stop() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).stop();
        }
    }
}
