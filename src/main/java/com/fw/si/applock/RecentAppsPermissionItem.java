/*
 * Tile that sends the user to the system usage access settings. On click it opens that screen,
 * then shows an AppUsageHintPopup after 500 ms and dismisses it at 10500 ms, so the popup stays up
 * about 10 seconds. Finally it closes the swipe menu or the edge panel, depending on style.
 */
package com.fw.si.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.fw.basemodules.permission.UsageAccessHelper;
import com.ralrobex.phone.boost.android.battery.security.traffic.AppUsageHintPopup;
import com.fw.si.edge.EdgeManager;

public final class RecentAppsPermissionItem extends BaseTile {

    public Context context;
    public SwipyPrefs cache;

    public RecentAppsPermissionItem(Context context, int mode) {
        super(context, mode);
        this.cache = SwipyPrefs.getInstance();
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        AppUsageHintPopup guideWindow = new AppUsageHintPopup(this.context, windowManager);

        Context tcontext=this.context;
        if(tcontext!=null){
            try {
                Intent lIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // From an Activity the screen opens with request code 103 so a result can return;
                // any other context just starts it.
                if (tcontext instanceof Activity) {
                    Activity tactivity = (Activity) tcontext;
                    tactivity.startActivityForResult(lIntent, 103);
                } else {
                    tcontext.startActivity(lIntent);
                }

                // Both Handlers bind to the calling thread's looper; the dismiss task runs 10000
                // ms after the show task.
                new Handler().postDelayed(new UsageAccessHelper.ShowGuideTask(guideWindow), 500L);
                new Handler().postDelayed(new UsageAccessHelper.DismissGuideTask(guideWindow), 10500L);

            } catch (Exception e) {
                // If starting the settings screen throws, the popup tasks are never posted, but
                // the menu is still closed below.
                e.printStackTrace();
            }
        }

        // Style 1 closes the swipe menu; any other value dismisses the edge panel.
        if (this.style == 1) {
            SwipeManager.getInstance().hideSwipeMenu();
        } else {
            EdgeManager.getInstance(this.context).dismiss();
        }
    }

    @Override
    public final Object getKey() {
        return "recent_apps_request_permission";
    }

}
