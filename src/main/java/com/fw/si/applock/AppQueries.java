/*
 * Static helpers that ask PackageManager, ActivityManager, UsageStatsManager, AppOpsManager and
 * ConnectivityManager which packages are launchable, home screens, input methods, in the
 * foreground, running or recently used. The launcher and home lists act as filters for the other
 * queries. Running and recent results keep only packages that have a launcher activity and drop
 * home-screen packages, and the recent queries also drop this app. getRecentPackages chooses its
 * source by SDK level. Most methods catch failures and return an empty list, null or false instead
 * of throwing.
 */
package com.fw.si.applock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public final class AppQueries {

	private static Point cachedSize = null;

	/**
	 * Collects the package of every MAIN/LAUNCHER activity into a set, so a package with several
	 * launcher activities appears once and the list order is unspecified. Any failure gives an
	 * empty list, never null, which lets callers call contains on the result without a check.
	 */
	public static List<String> getLauncherPackages(Context context) {
		List<String> packs = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
			Set<String> set = new HashSet<String>();
			for (ResolveInfo resolveInfo : list) {
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					set.add(resolveInfo.activityInfo.packageName);
				}
			}
			packs = new ArrayList<String>(set);
		} catch (Throwable e) {
			packs = new ArrayList<String>();
		}
		return packs;
	}

	@TargetApi(21)
	private static boolean hasUsageStatsPermission(Context context) {
		boolean ok = false;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
					if (applicationInfo != null) {
						AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
						if (appOpsManager != null) {
							int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
									applicationInfo.uid, applicationInfo.packageName);
							ok = (mode == AppOpsManager.MODE_ALLOWED);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return ok;
	}

	/**
	 * Returns the package of each default MAIN/HOME activity, keeping duplicates when a package
	 * has several. The result is null, not an empty list, when the context or PackageManager is
	 * null, nothing matches, or the query throws, so every caller must check for null.
	 */
	public static List<String> getHomePackages(Context context) {
		if (context == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfoList != null && resolveInfoList.size() > 0) {
				List<String> homePackageList = new ArrayList<String>();
				for (ResolveInfo resolveInfo : resolveInfoList) {
					if (resolveInfo == null || resolveInfo.activityInfo == null)
						continue;
					homePackageList.add(resolveInfo.activityInfo.packageName);
				}
				return homePackageList;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Keeps only input-method services guarded by the BIND_INPUT_METHOD permission; others are
	 * skipped. The returned list is never null and is empty for a null context.
	 */
	public static List<String> getInputMethodPackages(Context context) {
		List<String> imePackageList = new ArrayList<String>();
		if (null != context) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				Intent inputMethod = new Intent("android.view.InputMethod");
				List<ResolveInfo> resolveInfoList = pm.queryIntentServices(inputMethod,
						PackageManager.GET_META_DATA);
				if (null != resolveInfoList) {
					for (int i = 0; i < resolveInfoList.size(); i++) {
						ResolveInfo info = (ResolveInfo) resolveInfoList.get(i);
						ServiceInfo serviceInfo = info.serviceInfo;
						if (serviceInfo != null
								&& Manifest.permission.BIND_INPUT_METHOD.equals(serviceInfo.permission)) {
							imePackageList.add(serviceInfo.packageName);
						}

					}
				}
			}
		}

		return imePackageList;
	}

	/**
	 * Requires GET_TASKS to be granted, otherwise returns null. From Lollipop on it returns the
	 * whole pkgList of the first running process, since one process can host several packages. On
	 * older releases it returns the package of the top activity of the newest task. Every failure
	 * path returns null.
	 */
	public static String[] getForegroundPackages(Context context) {
		String[] packages = null;
		try {
			int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.GET_TASKS);
			if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
					if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
						return null;
					}
					// Only the first process is examined; if it is not at foreground importance
					// the method returns null rather than searching the rest.
					ActivityManager.RunningAppProcessInfo foregroundInfo = runningAppProcesses.get(0);
					if (foregroundInfo == null) {
						return null;
					}
					if (foregroundInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return null;
					}

					if (foregroundInfo.pkgList != null && foregroundInfo.pkgList.length > 0) {
						packages = foregroundInfo.pkgList;
					}
				} else {

					List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
					if (runningTasks != null && !runningTasks.isEmpty()) {
						ActivityManager.RunningTaskInfo foregroundTask = runningTasks.get(0);
						if (foregroundTask != null) {
							ComponentName componentName = foregroundTask.topActivity;
							if (componentName != null) {
								packages = new String[] { componentName.getPackageName() };
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Unknown errors
			e.printStackTrace();

		}
		return packages;
	}

	/**
	 * True when at least one foreground package is a home package; for example {"x","h"} with home
	 * list ["h"] gives true. A null or empty input on either side gives false.
	 */
	public static boolean isAnyHomePackage(Context context, String[] foregroundPackages) {
		List<String> homePkgs = getHomePackages(context);
		if (foregroundPackages == null || foregroundPackages.length == 0 || homePkgs == null || homePkgs.isEmpty()) {
			return false;
		}
		boolean isAnyone = false;
		for (String pkg : foregroundPackages) {
			if (homePkgs.contains(pkg)) {
				isAnyone = true;
			}
		}
		return isAnyone;
	}

	/**
	 * Joins the names with commas: ["a","b"] gives "a,b", an empty collection gives "", and a null
	 * collection gives null.
	 */
	public static String joinPackages(Collection<String> foregrounds) {
		if (foregrounds == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String pkg : foregrounds) {
			sb.append(pkg).append(",");
		}
		// The length check keeps substring(0, -1) from running on an empty builder; only the final
		// trailing comma is cut.
		if (sb.length() > 0) {
			return sb.substring(0, sb.length() - 1);
		}
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	private static List<String> getRecentTaskPackages(Context context) {
		List<String> packs = new ArrayList<String>();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<RecentTaskInfo> list = null;
			try {
				list = activityManager.getRecentTasks(1, 0);
			} catch (Throwable e) {
			}
			if (list != null && list.size() > 0) {
				String mainPack = context.getPackageName();
				List<String> homePacks = getHomePackages(context);
				List<String> launcherPacks = getLauncherPackages(context);
				for (RecentTaskInfo recentTaskInfo : list) {
					Intent intent = recentTaskInfo.baseIntent;
					if (intent != null) {
						ComponentName componentName = intent.getComponent();
						if (componentName != null) {
							String pack = componentName.getPackageName();
							// homePacks can be null and is guarded; launcherPacks comes from
							// getLauncherPackages, which never returns null.
							if (!TextUtils.isEmpty(pack) && (mainPack == null || !mainPack.equals(pack))
									&& (homePacks == null || !homePacks.contains(pack))
									&& (launcherPacks.contains(pack))) {
								packs.add(pack.toString());
							}
						}
					}
				}
			}
		}
		return packs;
	}

	@SuppressLint("NewApi")
	private static List<String> getUsageStatsPackages(Context context) {
		List<String> packs = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		// 1000*3600*24*2 = 172,800,000 ms, so the query covers the last two days in weekly
		// buckets; the product fits in an int.
		long beginTime = System.currentTimeMillis() - 1000 * 3600 * 24 * 2;
		List<UsageStats> list = null;
		try {
			UsageStatsManager usageStatsManager = (UsageStatsManager) context
					.getSystemService(Context.USAGE_STATS_SERVICE);
			list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, beginTime,
					System.currentTimeMillis());
		} catch (Exception e) {
		}
		if (list != null && list.size() > 0) {
			// Sorting newest-first with UsageStatsComparator makes the returned list run from most
			// to least recently used.
			Collections.sort(list, new UsageStatsComparator());
			String mainPack = context.getPackageName();
			List<String> homePacks = getHomePackages(context);
			List<String> launcherPacks = getLauncherPackages(context);
			for (UsageStats usageStats : list) {
				String pkg = usageStats.getPackageName();
				// The system UI, the package installer and the "android" framework package are
				// rejected before the launcher, home and own-package filters run.
				if (TextUtils.isEmpty(pkg) || "com.android.systemui".equals(pkg)
						|| "com.android.packageinstaller".equals(pkg) || "android".equals(pkg)) {
					continue;
				}
				if ((mainPack == null || !mainPack.equals(pkg)) && (homePacks == null || !homePacks.contains(pkg))
						&& (launcherPacks.contains(pkg))) {
					packs.add(pkg.toString());
				}
			}
		}
		return packs;
	}

	/**
	 * Reads running processes only on API 21 or lower and only with GET_TASKS granted, so the list
	 * starts empty on later releases. Home packages are removed from whatever was gathered, and
	 * removeAll drops every occurrence.
	 */
	public static List<String> getRunningNonHomePackages(Context context) {
		List<String> runninApps = new ArrayList<String>();
		List<String> launcherPacks = getLauncherPackages(context);
		if (Build.VERSION.SDK_INT <= 21) {
			try {
				int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context,
						Manifest.permission.GET_TASKS);
				if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
					final ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					final List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
					if (procInfos != null) {
						for (final RunningAppProcessInfo runningAppProcessInfo : procInfos) {
							if (runningAppProcessInfo.pkgList != null) {
								// Only the first package of each process counts. An empty pkgList
								// throws here, and the outer catch ends the loop while keeping the
								// packages already gathered.
								String pkg = runningAppProcessInfo.pkgList[0];
								if (!TextUtils.isEmpty(pkg) && launcherPacks.contains(pkg)) {
									runninApps.add(pkg);
								}
							}
						}
					}
				}
			} catch (Exception e) {// Unknown errors
				e.printStackTrace();
			}
		}
		Collection<String> homePkgs = getHomePackages(context);
		if (homePkgs != null && !homePkgs.isEmpty()) {
			runninApps.removeAll(homePkgs);
		}
		return runninApps;
	}

	/**
	 * Returns null when no source applies (Lollipop or later without usage access), and a possibly
	 * empty list when a source was queried.
	 */
	public static List<String> getRecentPackages(Context context) {
		List<String> recentPackages = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			recentPackages = getRecentTaskPackages(context);
		} else if (hasUsageStatsPermission(context)) {
			recentPackages = getUsageStatsPackages(context);
		}
		return recentPackages;
	}

	/**
	 * packagePath is a package name; an unknown name logs NameNotFoundException and returns false.
	 */
	public static boolean isPackageInstalled(PackageManager pm, String packagePath) {
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(packagePath, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false; a connection still being set up counts as connected.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public static boolean hasCurrentApp() {
		// True only when SwipeManager's searchSuggester is set and has a non-empty name.
		LabeledIcon currentApp = SwipeManager.getInstance().searchSuggester;
		return currentApp != null && !TextUtils.isEmpty(currentApp.getName());
	}

	public static boolean isLollipopMr1OrLater() {
		// API level 22 is Lollipop MR1.
		return Build.VERSION.SDK_INT >= 22;

	}
}
