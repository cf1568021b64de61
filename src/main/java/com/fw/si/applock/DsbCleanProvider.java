/*
 * Supplies fixed name and description strings, plus the swipe-settings drawable, for the dsb_clean
 * entry.
 */
package com.fw.si.applock;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.fw.res.R;
import com.fw.swipy.Swipy;

public final class DsbCleanProvider implements LabeledIcon {
    @Override 
    public final String getName() {
        return "dsb_clean";
    }
    
    @Override 
    public final String getDescription() {
        return "dsb_c";
    }
    
    @Override 
    public final Drawable getIcon() {
        int d = R.drawable.tile_swipe_settings;
        // Context.getDrawable exists only from API 21; older releases load the drawable through
        // Resources instead.
        if (Build.VERSION.SDK_INT >= 21) {
            return Swipy.getInstance().context.getDrawable(d);
        } else {
            return Swipy.getInstance().context.getResources().getDrawable(d);
        }
    }
}
