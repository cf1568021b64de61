/*
 * Measures and lists packages of other running apps that are not flagged as system apps. Both
 * methods choose a source the same way: more than five entries from getRunningAppProcesses means
 * those processes are scanned, otherwise the running services are. getBackgroundMemoryUsage sums
 * each measured process's total PSS in bytes and reports every counted amount to a MemoryListener,
 * while getBackgroundPackages only collects the package names.
 */
package com.fw.basemodules.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProcessMemoryUtils {

    // 获取可结束进程信息
    public static long getBackgroundMemoryUsage(Context context, MemoryListener listener) {
        // Stays 0 for a null context or when nothing is counted.
        long totalMemorySize = 0;
        if (context != null) {
            Set<String> set = new HashSet<String>();
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            PackageManager packageManager = context.getPackageManager();
            // For example a list of 5 or fewer processes, or a null list, falls back to
            // getRunningServices.
            if (list != null && list.size() > 5) {

                for (ActivityManager.RunningAppProcessInfo rp : list) {
                    int importance = rp.importance;
                    String pkgList[] = rp.pkgList;
                    // Importance values rise as importance falls, so this accepts foreground
                    // processes and every less important one.
                    if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (int i = 0; i < pkgList.length; i++) {
                            // The calling app's own package is never counted.
                            if (pkgList[i].equals(context.getPackageName()) || set.contains(pkgList[i])) {
                                continue;
                            }

                            try {
                                // Skip system apps
                                ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkgList[i], 0).applicationInfo;
                                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    continue;
                                }
                                // One pid is passed, so the single result is at index 0.
                                Debug.MemoryInfo[] memori = activityManager.getProcessMemoryInfo(new int[]{rp.pid});
                                // getTotalPss is in kilobytes and is multiplied by 1024 below to
                                // give bytes; for example 2048 kB adds 2,097,152.
                                int memSize = memori[0].getTotalPss();
                                // Zero readings are neither added nor reported.
                                if (memSize != 0) {
                                    totalMemorySize += memSize * 1024;
                                    String pName = rp.processName;
                                    // The listener must be non-null once anything is counted; it
                                    // receives the same byte value just added.
                                    listener.onMemoryCounted(memSize * 1024);
                                }
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (runningServiceInfos != null) {

                    // Several services can share one process; this set makes each pid count once.
                    Set<Integer> countedPids = new HashSet<Integer>();

                    for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                        String pkgName = service.service.getPackageName();
                        if (pkgName.equals(context.getPackageName()) || set.contains(pkgName)) {
                            continue;
                        }

                        try {

                            // Skip system apps
                            ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkgName, 0).applicationInfo;
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            }

                            Debug.MemoryInfo[] memori = activityManager.getProcessMemoryInfo(new int[]{service.pid});
                            int memSize = memori[0].getTotalPss();
                            // countedPids.add runs only for non-zero readings, because && stops at
                            // the first false, and it returns false for a pid already counted.
                            if (memSize != 0 && countedPids.add(service.pid)) {
                                totalMemorySize += memSize * 1024;
                                listener.onMemoryCounted(memSize * 1024);
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                    }
                }
            }
        }
        return totalMemorySize;
    }

    /**
     * Uses the same source choice, own-package and system-app filters as getBackgroundMemoryUsage
     * but collects names into a set, so duplicates collapse; a null context gives an empty set.
     */
    public static HashSet<String> getBackgroundPackages(Context context) {
        HashSet<String> ignorePackage = new HashSet<String>();
        HashSet<String> bgPkgs = new HashSet<String>();
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            PackageManager packageManager = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> pInfo = activityManager.getRunningAppProcesses();


            if (pInfo != null && pInfo.size() > 5) {
                for (ActivityManager.RunningAppProcessInfo rp : pInfo) {
                    int importance = rp.importance;
                    String pkgList[] = rp.pkgList;
                    if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (int i = 0; i < pkgList.length; i++) {
                            if (pkgList[i].equals(context.getPackageName()) || ignorePackage.contains(pkgList[i])) {
                                continue;
                            }
                            try {
                                ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkgList[i], 0).applicationInfo;
                                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    continue;
                                }
                                bgPkgs.add(pkgList[i]);

                            } catch (PackageManager.NameNotFoundException ignored) {

                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (runningServiceInfos != null) {

                    for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                        String pkgName = service.service.getPackageName();
                        if (pkgName.equals(context.getPackageName()) || ignorePackage.contains(pkgName)) {
                            continue;
                        }

                        try {
                            // Skip system apps
                            ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkgName, 0).applicationInfo;
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            }
                            bgPkgs.add(pkgName);

                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                    }
                }
            }
        }

        return bgPkgs;

    }

    public interface MemoryListener {
        /**
         * Called once per counted process with its memory in bytes.
         */
        void onMemoryCounted(long singleMemory);
    }
}
