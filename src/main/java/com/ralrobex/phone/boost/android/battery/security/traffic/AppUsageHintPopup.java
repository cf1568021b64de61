/*
 * Builds an overlay hint window whose text is a formatted string with the app name inserted, plus
 * a close control that routes through dismiss. Layout parameters are fixed at construction: width
 * equals the display width in pixels and height comes from a dimension resource. Whoever adds the
 * view to the window manager must set showing to true, because dismiss removes the view only when
 * that flag is set.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class AppUsageHintPopup {
	public WindowManager windowManager;
	public View view;
	public WindowManager.LayoutParams layoutParams;
	public boolean showing = false;
	public AppUsageHintPopup(Context context, WindowManager wm) {
        this.windowManager = wm;
        this.view = LayoutInflater.from(context).inflate(R.layout.app_usage_setting_hint, null, false);
         // The close control calls the outer dismiss, so it does nothing unless showing was set
         // when the view was added.
         this.view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
             @Override
            public final void onClick(View view) {
                dismiss();
            }
         });
        TextView hint = (TextView) this.view.findViewById(R.id.app_usage_setting_hint);
        // The app name string is passed as the format argument of the hint string resource.
        hint.setText(context.getString(R.string.app_lock_usage_setting_hint, context.getString(R.string.app_name)));
        Rect windowFrame = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = 2003;
        this.layoutParams.format = 1;
        // This setup matches the accessibility hint popup except for this gravity value and the
        // layout and height resources.
        this.layoutParams.gravity = 80;
        this.layoutParams.flags |= 8;
        this.layoutParams.flags |= 32;
        int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.app_usage_setting_hint_height);
        this.layoutParams.width = dm.widthPixels;
        this.layoutParams.height = viewHeight;
    }
    /**
     * Removal errors are swallowed and leave showing true, so a later call tries the removal
     * again.
     */
    public final void dismiss() {
        try {
            if (this.showing) {
                this.windowManager.removeView(this.view);
                this.showing = false;
            }
        } catch (Exception e) {

        }
    }
}
