/*
 * Checks whether the app can read usage statistics, and sends the user to the system settings
 * screen to grant access, with a hint popup shown for a while.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.ralrobex.phone.boost.android.battery.security.traffic.AppUsageHintPopup;

import java.util.List;

public final class UsageAccessUtils {
	
	/**
	 * 检查使用记录权限
	 */
	public static boolean hasUsageStatsPermission(Context context) {
		// KITKAT_WATCH is API 20; the usage stats service only exists from API 21, so earlier
		// versions report access as granted.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			return true;
		}
		
		boolean hasUsageStatsPermission = false;
        try {
	        long currentTime = System.currentTimeMillis();
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			// Access is inferred from the data: an empty or null list, or a thrown exception,
			// means false.
			List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,  0, currentTime);
	        if (appList == null || appList.isEmpty()) {
	        	hasUsageStatsPermission = false;
	        } else {
	        	hasUsageStatsPermission = true;
	        }
        } catch (Exception e) {}
        
        return hasUsageStatsPermission;
	}
	
	/**
	 * 请求使用记录权限
	 */
	public static void requestUsageAccess(final Context context, final AppUsageHintPopup popup) {
		if (context != null) {
			try {
				// context must be an Activity, or the cast throws, the exception is printed and
				// nothing is posted. new Handler() uses the calling thread's looper.
				Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
				((Activity) context).startActivityForResult(intent, 103);
				
				// 添加悬浮框（如果需要
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 500 ms the popup's view is added through its window manager unless
						// it is already showing; after 10.5 s it is dismissed if it is still
						// showing.
						if (popup != null) {
							try {
								if (!popup.showing) {
									popup.windowManager.addView(popup.view, popup.layoutParams);
									popup.showing = true;
								}
							} catch (Exception e) {}
						}
					}
				}, 500);
					
				// 自动关闭悬浮框
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (popup != null && popup.showing) {
							popup.dismiss();
						}
					}
				}, (long) (10.5 * 1000));
            } catch (Exception e) {e.printStackTrace();}
		}
	}
	
}
