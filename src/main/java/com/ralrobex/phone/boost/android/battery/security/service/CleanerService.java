package com.ralrobex.phone.boost.android.battery.security.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralrobex.phone.boost.android.battery.security.bean.CacheItem;
import com.ralrobex.phone.boost.android.battery.security.bean.CacheCategory;
import com.ralrobex.phone.boost.android.battery.security.bean.CacheItemComparator;
import com.ralrobex.phone.boost.android.battery.security.bean.ItemGroup;

/**
 * Bound service that scans files and app caches and reports progress through progressListener.
 */
public class CleanerService extends Service {
    private CleanerBinder binder = new CleanerBinder(this);
    /**
     * 目录扫描的最大深度
     */
    private final int maxDepth = 4;
    /**
     * Unused in the code here.
     */
    private final int batchSize = 300;

    /**
     * 表示扫描状态
     */
    ScanState scanState = ScanState.IDLE;

    /**
     * Total size in bytes of the files found so far
     */
    public long scannedBytes = 0L;

    /**
     * The number of files which has been scanned
     */
    int scannedCount = 0;
    int pendingCount;
    public final List foundItems = new ArrayList();


    public CountDownLatch scanLatch = null;

    public CleanerCallback progressListener = null;


    private CacheScanTask cleanScanTask = null;
    public CacheCleanTask cacheScanTask;

    Method packageSizeMethod;
    Method freeStorageMethod;

    /**
     * 需要检查缓存的应用包名列表
     */
    List appsToCheck;

    Handler handler;

    public static boolean hasCachePermission(Context context) {
        return context.checkPermission("android.permission.CLEAR_APP_CACHE",
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 系统应用和受保护的应用标记为受保护
     */
    CacheItem createAppCacheItem(ApplicationInfo info) {
        int appType;
        boolean protectedApp;
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            appType = 0;
            protectedApp = true;
        } else if (!info.packageName.equalsIgnoreCase(getPackageName())
                && !info.packageName.equalsIgnoreCase("com.ralrobex.battery.speed.booster.security.memory")
                && !info.packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.weather")
                && !info.packageName.equalsIgnoreCase("com.snapchat.android")) {
            appType = 1;
            protectedApp = false;
        } else {
            appType = 1;
            protectedApp = true;
        }
        // Created with size 0. The size is filled in elsewhere.
        CacheItem appItem = new CacheItem(this,
                info.packageName, CacheCategory.APP_SYSTEM_CACHE,
                0L, ItemGroup.CACHE, false);
        appItem.appType = appType;
        appItem.protectedApp = protectedApp;
        return appItem;
    }

    void postAppCacheItem(CacheItem item) {
        // Delay ranges from 100 to 1099 ms. nextInt(1000) gives 0..999, plus 100.
        int delay = new Random().nextInt(1000) + 100;
        handler.postDelayed(new AppCacheRunnable(this, item), delay);
    }

    void scanDirectory(CacheItem cacheResult, File file) {
        scanDirectory(cacheResult, file, 0);
    }

    /**
     * 记录缓存最大的应用包名（仅限需要检查的应用）
     */
    void saveLargestCacheApp(CacheItem item) {
        // Does nothing when no check list was loaded or the item has no children.
        if (appsToCheck != null && !appsToCheck.isEmpty() && item.getChildCount() != 0) {
            if (item.children != null && item.children.size() > 1) {
                Collections.sort(item.children, new CacheItemComparator(item));
            }
            // After sorting with CacheItemComparator, the first child is taken as the largest. It
            // is saved only if that package is in the check list.
            String name = item.getChild(0).name;
            if (appsToCheck.contains(name)) {
                getSharedPreferences("CleanMyPhone", MODE_PRIVATE).edit()
                        .putString("app_package_name_of_largest_cache", name).apply();
            }
        }
    }

    static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Returns 0 when includeSplitSize is false. Example: cacheSize 2000 plus externalCacheSize 500
     * gives 2500 on Honeycomb and later.
     */
    static long sumCacheSize(PackageStats packageStats, boolean includeSplitSize) {
        long totalCacheSize = 0L;
        if (includeSplitSize) {
            try {
                totalCacheSize = totalCacheSize + packageStats.cacheSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    totalCacheSize = totalCacheSize + packageStats.externalCacheSize;
                }
            } catch (Exception e) {
            }
        }
        return totalCacheSize;
    }

    /**
     * Root is level 0. Files are read down to level 4, and directories at level 4 are not entered,
     * so at most five directory levels are listed.
     */
    private void scanDirectory(CacheItem cacheResult, File file, int level) {
        if(file == null || !file.exists() || level > maxDepth || cacheResult == null)
            return;

        File[] files = file.listFiles();
        if(files == null || files.length == 0)
            return;

        String name;
        String path;
        for(File file1 : files) {
            if(file1 == null || !file1.exists()) continue;
            if(file1.isFile()) {
                name = file1.getName();
                path = file1.getPath();

                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(path))
                    continue;

                // Thumbnail paths contain "/.", so this check must run before the hidden-file
                // exclusion. Empty thumbnails are skipped.
                if(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.thumbnails")) {
                    if(file1.length() > 0)
                        addCacheFile(cacheResult, CacheCategory.PHOTO_THUMBNAILS, file1);
                    continue;
                }

                if(path.contains("/.")) continue; // 排除隐藏文件

                // Runs before the extension checks, so an empty ".log" file counts as EMPTY_FILE.
                // Non-empty files with other extensions are ignored.
                if(file1.length() == 0) {
                    addCacheFile(cacheResult, CacheCategory.EMPTY_FILE, file1);
                    continue;
                }

                if(name.endsWith(".log"))
                    addCacheFile(cacheResult, CacheCategory.LOG_FILE, file1);
                else if(name.endsWith(".tmp") || name.endsWith(".temp")) {
                    addCacheFile(cacheResult, CacheCategory.TMP_FILE, file1);
                }
            }
            else if(level < maxDepth)
                scanDirectory(cacheResult, file1, level + 1);
        }
    }

    /**
     * Each found file adds to the running byte and file totals before the listener is told.
     */
    private void addCacheFile(final CacheItem cacheResult, final CacheCategory category, final File file) {
        CacheItem cacheFile = new CacheItem(this,
                file.getName(), category,
                file.length(), ItemGroup.CACHE, false);
        cacheFile.path = file.getAbsolutePath();
        cacheResult.addChild(cacheFile);
        scannedBytes = scannedBytes + cacheFile.size;
        ++scannedCount;

        if(progressListener != null)
            progressListener.onProgress(scannedCount, scannedBytes, cacheFile);
    }

    /**
     * Returns null, not an empty list, when the preference is missing or empty, or when the JSON
     * is malformed.
     */
    private List loadAppsToCheck() {
        SharedPreferences sharedPreferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
        String listOfAppToCheck = sharedPreferences.getString("list_of_app_to_check_cache", "");
        List apps = new ArrayList();
        if (TextUtils.isEmpty(listOfAppToCheck)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(listOfAppToCheck);
            for (int i = 0; i < jsonArray.length(); i++) {
                apps.add(jsonArray.getString(i));
            }
            return apps;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            // Looked up by reflection. If either lookup throws, loadAppsToCheck is skipped,
            // appsToCheck stays null, and the largest-cache app is never recorded.
            packageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
            appsToCheck = loadAppsToCheck();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        handler = new Handler();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // Only the scan action starts work, and only when no scan task exists. START_NOT_STICKY
        // means the service is not restarted after being killed.
        if (action != null && action.equals("cleaner.service.SCAN_ACTION") && cleanScanTask == null) {
            startScan();
        }
        return START_NOT_STICKY;
    }


    /**
     * 开始扫描
     */
    public final void startScan() {
        // 停止清理任务
        cancelClean();
        // Stops any clean or scan task first, so only one task runs at a time. After stopScan,
        // cleanScanTask is always null.
        stopScan();
        scanState = ScanState.IDLE;
        if (cleanScanTask == null) {
            cleanScanTask = new CacheScanTask(this, (byte) 0);
            cleanScanTask.executeTask(new Void[0]);
        }
    }

    /**
     * 停止扫描
     */
    public final void stopScan() {
        scanState = ScanState.IDLE;
        if (cleanScanTask != null) {
            cleanScanTask.cancelTask();
            cleanScanTask = null;
        }
    }

    /**
     * 取消清理任务
     */
    public final void cancelClean() {
        scanState = ScanState.IDLE;
        if (cacheScanTask != null) {
            cacheScanTask.cancelTask();
            cacheScanTask = null;
        }
    }

    /**
     * Both stop methods reset the state to IDLE, so this returns false after either one.
     */
    public final boolean isScanning() {
        return scanState.equals(ScanState.SCANNING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 停止扫描和清理任务
        stopScan();
        cancelClean();

        // Dropped so that no callback reaches a listener after the service is gone.
        progressListener = null;
    }
}
