/*
 * Plain holder for a drawable icon together with its display width and height as floats.
 */
package com.fw.basemodules.config;

import android.graphics.drawable.Drawable;

public final class IconSpec {
    
    public Drawable icon;
    public float width, height;
}
