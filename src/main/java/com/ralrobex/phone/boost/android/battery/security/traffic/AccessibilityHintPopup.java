/*
 * Builds a full-width overlay window that holds a hint layout, and can remove it again. The layout
 * parameters are computed once at construction from the display width and a dimension resource.
 * The showing flag is shared state: whatever code adds the view to the window manager sets it, and
 * dismiss clears it only after a successful removal.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class AccessibilityHintPopup {
	public WindowManager windowManager;
	public View view;
	private ImageView hintImage;
	public WindowManager.LayoutParams layoutParams;
	public boolean showing = false;
	/**
	 * The window manager passed in measures the display here and removes the view in dismiss, so
	 * the view should be added through this same instance.
	 */
	public AccessibilityHintPopup(Context context, WindowManager wm) {
        this.windowManager = wm;
        this.view = LayoutInflater.from(context).inflate(R.layout.boost_accessbility_service_setting_hint, null, false);

        this.hintImage = (ImageView) this.view.findViewById(R.id.hint_image);

        Rect windowFrame = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = 2003;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 48;
        this.layoutParams.flags |= 8;
        this.layoutParams.flags |= 32;
        // Height comes from a resource, while width is the screen width in pixels read at
        // construction, so a later rotation does not change it.
        int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.boost_accessbility_service_setting_hint_height);
        this.layoutParams.width = dm.widthPixels;
        this.layoutParams.height = viewHeight;
    }
    public final void dismiss() {
        try {
            // Guarding on showing keeps a second dismiss from removing a view that is already
            // gone; any exception from removal is swallowed and leaves showing true.
            if (this.showing) {
                this.windowManager.removeView(this.view);
                this.showing = false;
            }
        } catch (Exception e) {

        }
    }
}
