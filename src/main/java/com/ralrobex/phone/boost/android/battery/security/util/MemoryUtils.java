/*
 * Measures, lists and kills background app processes, and reads device memory figures. The
 * measuring and listing methods share one selection. With more than five running processes they
 * walk the processes; otherwise they walk the running services. Both paths skip this app, the
 * packages from WhiteListHelper, and system apps, except where getBackgroundPackages is told to
 * keep them. getCleanablePackages orders that selection, and the kill methods pass package names
 * to ActivityManager.killBackgroundProcesses. Memory usage combines the total from /proc/meminfo
 * with the available figure from ActivityManager.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MemoryUtils {

    /**
     * Receives a running count of packages handled, not a percentage.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * onBegin is called once before any measurement; onProcessMeasured gets a name, a size in
     * bytes and a progress from 0 to 100.
     */
    public interface ProcessCallback {
        void onBegin();
        void onProcessMeasured(String packageName, long size, int progress);
    }

    /**
     * 测量后台占用
     */
    public static long measureBackgroundMemory(Context context, ProcessCallback processCallback) {
        if (processCallback != null) {
            processCallback.onBegin();
        }

        // Returns 0 for a null context; otherwise the sum, in bytes, of the total PSS of each
        // process that passed the filters.
        long cachedSize = 0;
        if (context != null) {
            HashSet<String> whiteListPackages = WhiteListHelper.getWhiteListPackages(context);
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

            PackageManager pm = context.getPackageManager();

            // With only a few visible processes, fall back to the running services
            if (processes != null && processes.size() > 5) {
                // Progress counts list positions, skipped processes included, so reported values
                // can jump between calls.
                int totalProcesses = processes.size();
                int currentProcess = 0;
                for (RunningAppProcessInfo proc : processes) {
                    currentProcess++;
                    String packageNames[] = proc.pkgList;

                    // Skips importance values below IMPORTANCE_FOREGROUND; foreground processes
                    // and all less important ones go on to be measured.
                    if (proc.importance < RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }

                    for (int i = 0; i < packageNames.length; ++i) {
                        if (!packageNames[i].equals(context.getPackageName())
                                // 忽略白名单中的应用
                                && !whiteListPackages.contains(packageNames[i])) {

                            try {
                                PackageInfo packageInfo = pm.getPackageInfo(packageNames[i], 0);
                                // System apps, and packages the package manager cannot resolve,
                                // are skipped before any memory query.
                                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    continue;
                                }
                            } catch (NameNotFoundException e) {
                                continue;
                            }

                            int[] myMempid = new int[]{proc.pid};
                            // getTotalPss is in kilobytes, and a reading of 0 is neither summed
                            // nor reported. Here the callback receives the process name, and the
                            // progress is a percent of list positions: the 3rd of 12 processes
                            // gives 100 * 3 / 12 = 25.
                            int memorySize = activityManager.getProcessMemoryInfo(myMempid)[0].getTotalPss();
                            if (memorySize != 0) {
                                // Convert from KB to B
                                cachedSize += memorySize * 1024;

                                if (processCallback != null) {
                                    processCallback.onProcessMeasured(proc.processName, memorySize * 1024, 100 * currentProcess / totalProcesses);
                                }
                            }
                        }
                    }
                }
            } else {
                // Integer.MAX_VALUE asks for every running service.
                List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (services != null && services.size() > 0) {
                    int totalServices = services.size();
                    HashSet<Integer> measuredPids = new HashSet<Integer>();
                    int currentService = 0;
                    for (RunningServiceInfo serv : services) {
                        currentService++;
                        String pkg = serv.service.getPackageName();
                        if (pkg.equals(context.getPackageName()) || whiteListPackages.contains(pkg)) {
                            continue;
                        }

                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            }
                        } catch (NameNotFoundException e) {
                            continue;
                        }

                        // add returns false for a pid already seen, so a process that hosts
                        // several services is measured only once; here the callback receives the
                        // package name.
                        if (!measuredPids.add(serv.pid)) {
                            continue;
                        }
                        int[] myMempid = new int[]{serv.pid};
                        int memorySize = activityManager.getProcessMemoryInfo(myMempid)[0].getTotalPss();
                        if (memorySize != 0) {
                            cachedSize += memorySize * 1024;

                            if (processCallback != null) {
                                processCallback.onProcessMeasured(pkg, memorySize * 1024, 100 * currentService / totalServices);
                            }
                        }
                    }
                } // end if services
            }
        }
        return cachedSize;
    }

    /**
     * 获取正在运行的（包名）
     */
    public static HashSet<String> getBackgroundPackages(Context context, boolean ignoreSystemApps) {
        // Returns an empty set for a null context; each qualifying package name appears once.
        HashSet<String> whiteListPackages = WhiteListHelper.getWhiteListPackages(context);
        HashSet<String> packages = new HashSet<String>();
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();

            List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // With only a few visible processes, fall back to the running services
            if (processes != null && processes.size() > 5) {
                for (RunningAppProcessInfo proc : processes) {
                    String packageNames[] = proc.pkgList;

                    if (proc.importance < RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }

                    for (int i = 0; i < packageNames.length; ++i) {
                        String packageName = packageNames[i];
                        if (packageName.equals(context.getPackageName()) || whiteListPackages.contains(packageName)) {
                            continue;
                        }

                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                            // ignoreSystemApps applies only in this process branch; the services
                            // branch below always excludes system apps.
                            if (ignoreSystemApps && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            }

                            packages.add(packageName);
                        } catch (NameNotFoundException e) {
                            continue;
                        }
                    }
                }
            } else {
                List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (services != null && services.size() > 0) {
                    for (RunningServiceInfo serv : services) {
                        String pkg = serv.service.getPackageName();
                        if (pkg.equals(context.getPackageName()) || whiteListPackages.contains(pkg)) {
                            continue;
                        }

                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            }

                            packages.add(pkg);
                        } catch (NameNotFoundException e) {
                            continue;
                        }
                    }
                } // end if services
            }


        }
        return packages;
    }

    public static List<String> getCleanablePackages(Context context, boolean ignoreSystemApps) {

    	// Names in this set are left out of the result even when they pass every other filter.
    	Set<String> ownPackages = new HashSet<String>();
    	ownPackages.add("com.ralrobex.security.memory.booster.battery");
    	ownPackages.add("com.ralrobex.booster.security.battery.memory");
    	ownPackages.add("com.ralrobex.battery.speed.booster.security.memory");
    	ownPackages.add("com.booster.clean.memory.security.speed");
    	ownPackages.add("com.ralrobex.phone.memory.booster.battery.security");
    	ownPackages.add("com.ralrobex.phone.boost.android.battery.security");
    	
        // Dereferences context directly, so a null context is not accepted here.
        PackageManager pm = context.getPackageManager();
        HashSet<String> packages = getBackgroundPackages(context, ignoreSystemApps);
        List<String> packagesSorted = new ArrayList<String>(packages.size());

		for (String pkg : packages) {
			if (ownPackages.contains(pkg)) {
				continue;
			}

			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
				// System apps are appended and all others are inserted at the front, so non-system
				// packages come first, in reverse iteration order. Packages that can no longer be
				// resolved are dropped.
				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					packagesSorted.add(pkg);
				} else {
					packagesSorted.add(0, pkg);
				}
			} catch (NameNotFoundException e) {
			}
		}
        return packagesSorted;
    }

    /**
     * 获取已使用内存（总/可用）
     */
    public static int getMemoryUsagePercent(Context context) {
        long totalSize = getTotalMemory();
        long availableSize = getAvailableMemory(context);
        long usedSize = totalSize - availableSize;

        // Returns whole percent used: 4,000,000,000 total and 1,000,000,000 available bytes give
        // 75. A total of 0, as when /proc/meminfo could not be read, yields 0.
        return totalSize == 0 ? 0 : (int) (usedSize * 100f / totalSize);
    }

    /**
     * 可用内存
     */
    public static long getAvailableMemory(Context context) {
        // Returns bytes from MemoryInfo.availMem, or 0 when the context or the service is missing.
        if (context == null) {
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            MemoryInfo memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } else {
            return 0;
        }
    }

    /**
     * 总内存
     */
    public static long getTotalMemory() {
        long total_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            // Expects the first line of /proc/meminfo to carry MemTotal in kB: stripping the
            // non-digits from "MemTotal: 3809376 kB" leaves 3809376, which times 1024 gives bytes.
            // On IOException the result stays 0.
            String str = localBufferedReader.readLine();
            str = str.substring(str.indexOf("MemTotal:"));
            localBufferedReader.close();
            total_memory = Long.parseLong(str.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total_memory;
    }

    public static void killPackages(Context context, Set<String> packages) {
    	
        // context must not be null; when the kill fails for one package, the exception is printed
        // and the loop moves on to the next.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            try {
                activityManager.killBackgroundProcesses(pkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void killPackagesWithProgress(Context context, Set<String> packages, ProgressListener listener) {
        
        if (context != null) {
        	ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        	
        	// count rises only when a listener exists, and is reported after each attempt, even
        	// one that threw; for three packages the listener sees 1, 2, 3.
        	int count = 0;
            for (String pkg : packages) {
                try {
                    activityManager.killBackgroundProcesses(pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (listener != null) {
                	count++;
                	listener.onProgress(count);
                }
            }
		}
    }

    public static void killBackgroundServices(Context context, ProgressListener listener) {
        if (context != null) {
        	// Any exception, including one from killBackgroundProcesses, silently ends the whole
        	// loop.
        	try {
        		HashSet<String> whiteListPackages = WhiteListHelper.getWhiteListPackages(context);
	        	ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	        	
	        	int count = 0;
	        	List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	            if (services != null && services.size() > 0) {
	            	
	                // Iterates services, not packages, with no system-app filter and no
	                // de-duplication, so a package with several non-foreground services is killed
	                // and counted once per service.
	                for (RunningServiceInfo serv : services) {
	                    String pkg = serv.service.getPackageName();
	                    
	                	// 跳过前台服务
	                	if (serv.foreground) continue;
	                	
	                    if (pkg.equals(context.getPackageName()) || whiteListPackages.contains(pkg)) {
	                        continue;
	                    }
	                    
	                    activityManager.killBackgroundProcesses(pkg);
	                    
	                    if (listener != null) {
	                    	count++;
	                    	listener.onProgress(count);
	                    }
	                    
	                    
	                }
	            } // end if services
        	} catch (Exception e) {}
		}
    }

}
