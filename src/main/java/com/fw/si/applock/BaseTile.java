/*
 * Base for add-tile entries: no title, always enabled, and an add icon chosen by style and loaded
 * once. Subclasses provide the click action and key.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fw.res.R;

public abstract class BaseTile implements AppInfo {
    private Context appContext;
    /**
     * Style 1 uses the si icon; any other value uses the eg icon.
     */
    protected int style = 1;
    private Drawable icon;

    public BaseTile(Context context) {
        appContext = context;
    }

    public BaseTile(Context context, int style) {
        appContext = context;
        this.style = style;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final Drawable getIcon() {
        if (icon == null) {
            // Loaded on first use and kept, so style changes after that call don't change the
            // icon.
            icon = appContext.getResources().getDrawable(
                    style == 1 ? R.drawable.si_icon_add
                            : R.drawable.eg_si_icon_add
            );
        }
        return icon;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

}
