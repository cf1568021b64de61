/*
 * Describes one grid item: icon, title, enabled flag, identifying key and click handler.
 */
package com.fw.si.applock;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface AppInfo {
    Drawable getIcon();
    String getTitle();
    boolean isEnabled();
    Object getKey();
    void onClick(View view);
}
