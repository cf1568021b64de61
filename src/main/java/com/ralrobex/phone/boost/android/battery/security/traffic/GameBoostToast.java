/*
 * Builds an overlay toast that shows a randomly chosen boost percentage inside an accent-coloured
 * oval, placed near the bottom of the screen above the navigation bar. Only the view and its
 * layout parameters are prepared here. Adding the view and setting showing are left to callers.
 * Removal is done by the companion runnable, which reads the public windowManager, view and
 * showing fields.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.util.Random;

public final class GameBoostToast {
	public WindowManager windowManager;
	public View view;
	public LayoutParams layoutParams;
	public boolean showing = false;
    public GameBoostToast(Context context, WindowManager wm) {
        this.windowManager = wm;
        this.view = LayoutInflater.from(context).inflate(R.layout.game_boost_toast_layout, null, false);
        View layout = this.view.findViewById(R.id.id_circle_layout);
        TextView tv = (TextView) this.view.findViewById(R.id.toast);
        Random random = new Random();
        // nextInt(35) returns 0 to 34, so the displayed percentage lies between 30 and 64
        // inclusive and is drawn anew for each instance.
        int boostPercent = 30 + random.nextInt(30 + 5);
        tv.setText(context.getString(R.string.game_boost_toast, boostPercent + "%"));
        // The circle behind the text is built in code as an oval filled with the theme accent
        // colour.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new OvalShape());
        shapeDrawable.getPaint().setColor(ContextCompat.getColor(context, R.color.theme_color_accent));
        AppUtils.setViewBackground(context, shapeDrawable, layout);

        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        // height of the system navigation bar, 0 if there is none
        int height = 0;
        if (context != null) {
            Resources resources = context.getResources();
            // The lookup is by name in the platform package; getIdentifier returns 0 when no such
            // resource exists, which keeps height at 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }

        this.layoutParams = new LayoutParams();
        this.layoutParams.type = 2003;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 49;
        LayoutParams windowPrams = this.layoutParams;
        windowPrams.flags |= 8;
        windowPrams.flags |= 32;
        int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.boost_game_toast_height);
        // No width is assigned, so the width keeps the LayoutParams default.
        this.layoutParams.height = viewHeight;
        // y is the screen height minus the navigation bar height and the toast's own height; for a
        // 1920-pixel display, a 126-pixel bar and a 200-pixel toast, y = 1920 - 126 - 200 = 1594.
        this.layoutParams.y = dm.heightPixels - height - viewHeight;
    }
}
