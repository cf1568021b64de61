/*
 * Holds an overlay's window manager, shown flag, layout and icon, plus a default size of 200
 * shared by all instances.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class OverlayViews {
    public WindowManager windowManager;
    public boolean visible;
    public RelativeLayout layout;
    public ImageView icon;
    static int DEFAULT_SIZE = 200;
}
