/*
 * Builds the RemoteViews body of an apps-locker notification, in either a small or a large layout.
 * Both layouts get the same title, big icon and button text. Only the large one is also filled
 * with up to four app icons taken from the default-app package set.
 */
package com.ralrobex.phone.boost.android.battery.security.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds only a static builder; it keeps no state.
 */
public final class AppsLockerNotification {
    // Returns null for the large layout when fewer than four app icons can be shown.
    public static RemoteViews buildAppsLockerView(Context context, boolean small) {
        RemoteViews remoteViews = small ? new RemoteViews(context.getPackageName(), R.layout.notify_layout_apps_locker_small) : new RemoteViews(context.getPackageName(), R.layout.notify_layout_apps_locker);

        remoteViews.setTextViewText(R.id.title, context.getString(R.string.apps_locker_notification_title_1));
        remoteViews.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_apps_locker);
        remoteViews.setTextViewText(R.id.button, context.getString(R.string.lock));
        if (!small) {
            HashSet<String> defaultAppPackages = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.getDefaultAppPackages(context);
            // The check counts packages, not loadable icons. With four or more packages the large
            // view is returned even if some icons fail to load and fewer than four slots get
            // filled. Below API 15 the large view is always null.
            if (defaultAppPackages.size() < 4 || Build.VERSION.SDK_INT < 15) {
                remoteViews = null;
            } else {
                Iterator<String> it = defaultAppPackages.iterator();
                int index = 1;
                // index is the next free slot, starting at 1. It grows only when an icon loads, so
                // a missing icon leaves no gap. For example, with packages A to E and no icon for
                // B, the slots get A, C, D and E, and the loop stops at index 5. The order follows
                // HashSet iteration, not any ranking.
                while (it.hasNext() && index < 5) {
                    Drawable appIcon = AppUtils.getAppIcon(context, it.next());
                    if (appIcon != null) {
                        Bitmap bitmap = AppUtils.drawableToBitmap(appIcon);
                        switch (index) {
                            case 1:
                                remoteViews.setImageViewBitmap(R.id.app_icon_1, bitmap);
                                break;
                            case 2:
                                remoteViews.setImageViewBitmap(R.id.app_icon_2, bitmap);
                                break;
                            case 3:
                                remoteViews.setImageViewBitmap(R.id.app_icon_3, bitmap);
                                break;
                            case 4:
                                remoteViews.setImageViewBitmap(R.id.app_icon_4, bitmap);
                                break;
                            default:
                                break;
                        }
                        index++;
                    }
                }
            }
        }
        return remoteViews;
    }
}
