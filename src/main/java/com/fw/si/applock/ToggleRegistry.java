/*
 * Shared helper for the tile list. It holds the key-to-tile cache that ToggleList fills and
 * answers camera feature and permission checks. As the toggles' callback, its refresh dismisses
 * the swipe menu when it is visible.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.List;

public final class ToggleRegistry implements BrightnessController {
	Context context;

	public ToggleRegistry(Context context) {
		this.context = context;
	}

	HashMap<Object, AppInfo> commands = new HashMap<Object, AppInfo>();

	public final boolean hasCamera() {
		PackageManager pm = this.context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	public final void refresh() {
		SwipeManager.getInstance().dismissIfVisible();
	}

	/**
	 * Returns the package of the first image-capture activity whose app is a system app, or null
	 * when none is found.
	 */
	public static String findCameraPackage(Context c) {
		String packageName = null;
		PackageManager pm = c.getPackageManager();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

		PackageInfo packageInfo = null;
		for (int i = 0; i < resolveInfos.size(); i++) {
			final String p = resolveInfos.get(i).activityInfo.packageName;
			try {
				packageInfo = c.getPackageManager().getPackageInfo(p, 0);
			} catch (NameNotFoundException e) {
			}

			if (packageInfo != null) {
				// FLAG_SYSTEM set means the app is installed in the system image.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					packageName = p;
					break;
				}
			}

		}

		return packageName;
	}

	/**
	 * Checks whether this app's own package holds the CAMERA permission. 0 is
	 * PackageManager.PERMISSION_GRANTED, and a failed package lookup leaves the result denied.
	 */
	public final boolean hasCameraPermission() {
		PackageManager pm = context.getPackageManager();
		int hasRealPermission = PackageManager.PERMISSION_DENIED;
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
		}
		if (info != null) {
			hasRealPermission = pm.checkPermission(
					android.Manifest.permission.CAMERA, info.packageName);
		}

		return hasRealPermission == 0;
	}

}
