/*
 * Finds and removes junk in three groups: app caches, storage files and background-process memory.
 * startScan cancels any clean, stops any scan and runs scanAll on a ScanThread. scanAll asks for
 * each app's cache size through a reflected package-manager call and waits on scanLatch. It then
 * walks external storage for thumbnails and empty, log and temp files, and adds background
 * packages with their memory. The results land in scannedItems and preferences, and ScanTask later
 * cleans them. Clients reach the instance through ScanBinder.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkItem;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkItem.JunkType;
import com.ralrobex.phone.boost.android.battery.security.bean.JunkItemSizeComparator;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;

/**
 * Bound service that scans files, app caches and background memory, reports progress through
 * callback, and cleans what it found (ScanTask).
 */
public class AgCS extends Service {

    /**
     * onJunkScanStarted, onScanDone and the per-app cache reports run on the handler's thread.
     * File items and the memory group are reported straight from the scan thread. onScanCancelled
     * runs on whichever thread calls cancelScan.
     */
    public interface ScanCallback {
        void onJunkScanStarted(List<ApplicationInfo> infos);

        void onScanCancelled();

        void onItemScanned(int count, long size, JunkItem item);

        void onScanDone(long totalSize);
    }

    public interface CleanListener {
        void onProgress(int progress, int total, JunkItem item);
    }

    /**
     * A plain in-process Binder, so getService only works for clients in the same process as the
     * service.
     */
    public static final class ScanBinder extends Binder {
        private final AgCS service;

        ScanBinder(AgCS service) {
            this.service = service;
        }

        public AgCS getService() {
            return service;
        }
    }

    /**
     * One binder for the service's lifetime, returned to every client that binds.
     */
    private ScanBinder binder = new ScanBinder(this);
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
    boolean scanning = false;

    /**
     * Total size in bytes of the files found so far
     */
    public long scanSize = 0L;

    /**
     * The number of files which has been scanned
     */
    int scannedCount = 0;
    int pendingCount;
    /**
     * Holds the three groups of the last finished scan. scanAll refills it and ScanTask empties
     * it, both under its lock. It is replaced only at the end of scanAll, so during a scan it
     * still holds the previous result, or nothing.
     */
    public final Collection<JunkItem> scannedItems = new ArrayList<JunkItem>();


    /**
     * Counts down once per installed app, either when that app's report runs or when its size call
     * throws. The initial count of 0 makes any wait before the first scan return at once.
     */
    public CountDownLatch scanLatch = new CountDownLatch(0);
    /** Released once per cleaned item (AgCS$1). */
    public CountDownLatch latch = new CountDownLatch(0);
    /**
     * ScanTask sets total to the number of child items it handles. resetScan sets both fields back
     * to 0.
     */
    public int progress;
    public int total;

    /**
     * Set by the bound client. Null means nothing is reported.
     */
    public ScanCallback callback = null;
    public CleanListener listener = null;


    /**
     * The running ScanThread, or null. scanAll compares its own thread with this field before
     * publishing, so a thread that stopScan has replaced finishes without publishing.
     */
    private Thread cleanScanTask = null;
    /**
     * cancelClean interrupts and clears it, and a ScanTask clears it when it finishes.
     */
    public ScanTask scanTask;

    /**
     * Reflected handles, left null if the lookups in onCreate fail. If packageSizeMethod is null,
     * the invoke in scanAll throws and is caught, so each app only counts the latch down and no
     * cache sizes are found.
     */
    Method packageSizeMethod;
    Method freeStorageMethod;

    /**
     * 需要检查缓存的应用包名列表
     */
    List appsToCheck;

    /**
     * Created in onCreate, so the runnables it runs execute on the thread that created the
     * service.
     */
    Handler handler;

    /**
     * Checks the permission for this process's own pid and uid.
     */
    public static boolean hasCachePermission(Context context) {
        return context.checkPermission("android.permission.CLEAR_APP_CACHE",
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 系统应用和受保护的应用标记为受保护
     */
    JunkItem createAppCacheItem(ApplicationInfo info) {
        int appType;
        boolean protectedApp;
        // A system app is always protected, even if its package is also on the list below.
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
        return new JunkItem(this,
                info.packageName, JunkType.APP_SYSTEM_CACHE,
                0L, protectedApp ? JunkItem.JunkSelectMode.MODE_UNCHECKED : JunkItem.JunkSelectMode.MODE_CHECKED, false);
    }

    /** Reports an app's cache item a little later, as the scan of that app's cache completes. */
    void postAppCacheItem(final JunkItem item) {
        // Delay ranges from 100 to 1099 ms. nextInt(1000) gives 0..999, plus 100.
        int delay = new Random().nextInt(1000) + 100;
        // The report runs on the handler's thread after the delay, not on the caller's thread.
        handler.postDelayed(new ItemReport(item), delay);
    }

    // Named, not anonymous: the top-level AgCS$1 holds javac's first anonymous-class name.
    final class ItemReport implements Runnable {
        final JunkItem item;

        ItemReport(JunkItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            // A null item marks the end of the whole scan, posted by scanAll, and reports
            // onScanDone with the final total.
            if (item == null) {
                if (callback != null) {
                    callback.onScanDone(scanSize);
                }
                return;
            }
            // An item that arrives after scanning was cleared is not reported. The latch is
            // counted down in either case.
            if (callback != null && scanning) {
                callback.onItemScanned(++scannedCount, scanSize, item);
            }
            scanLatch.countDown();
        }
    }

    /**
     * Posted once at the start of scanAll. No start is reported when the app list is empty.
     */
    final class StartReport implements Runnable {
        final List<ApplicationInfo> apps;

        StartReport(List<ApplicationInfo> apps) {
            this.apps = apps;
        }

        @Override
        public void run() {
            if (callback != null && !apps.isEmpty()) {
                callback.onJunkScanStarted(apps);
            }
        }
    }

    /**
     * Passes itself to scanAll, so scanAll can tell whether it is still the current scan.
     */
    final class ScanThread extends Thread {
        @Override
        public void run() {
            scanAll(this);
        }
    }

    /**
     * Fills in one app's cache size. An app with a cache is added to the group and counted in
     * scanSize. Every app, even one with size 0, is still posted, and that post is what counts
     * scanLatch down.
     */
    final class CacheSizeObserver extends IPackageStatsObserver.Stub {
        final JunkItem cacheGroup;
        final JunkItem appItem;

        CacheSizeObserver(JunkItem cacheGroup, JunkItem appItem) {
            this.cacheGroup = cacheGroup;
            this.appItem = appItem;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            appItem.size = sumCacheSize(stats, succeeded);
            // The lock on the group keeps additions from several callbacks from overlapping.
            synchronized (cacheGroup) {
                if (appItem.size > 0) {
                    cacheGroup.addChild(appItem);
                    scanSize += appItem.size;
                }
            }
            postAppCacheItem(appItem);
        }
    }

    /**
     * Starts the walk at level 0.
     */
    void scanDirectory(JunkItem cacheResult, File file) {
        scanDirectory(cacheResult, file, 0);
    }

    /**
     * 记录缓存最大的应用包名（仅限需要检查的应用）
     */
    void saveLargestCacheApp(JunkItem item) {
        // Does nothing when no check list was loaded or the item has no children.
        if (appsToCheck != null && !appsToCheck.isEmpty() && item.getChildCount() != 0) {
            // Sorting runs only when there are at least two children.
            if (item.children != null && item.children.size() > 1) {
                Collections.sort(item.children, new JunkItemSizeComparator(item));
            }
            // After sorting with JunkItemSizeComparator, the first child is taken as the largest. It
            // is saved only if that package is in the check list.
            String name = item.getChild(0).originalKey;
            if (appsToCheck.contains(name)) {
                getSharedPreferences("CleanMyPhone", MODE_PRIVATE).edit()
                        .putString("app_package_name_of_largest_cache", name).apply();
            }
        }
    }

    static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Returns 0 when includeSplitSize is false. Example: cacheSize 2000 plus externalCacheSize 500
     * gives 2500 on Honeycomb and later.
     */
    static long sumCacheSize(PackageStats packageStats, boolean includeSplitSize) {
        // The observer passes the stats call's succeeded flag here, so a failed call counts as 0.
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
    private void scanDirectory(JunkItem cacheResult, File file, int level) {
        if(file == null || !file.exists() || level > maxDepth || cacheResult == null)
            return;

        // listFiles gives null for an entry that cannot be listed. That entry, like an empty
        // directory, ends this branch.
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
                        addCacheFile(cacheResult, JunkType.PHOTO_THUMBNAILS, file1);
                    continue;
                }

                // Any hidden directory anywhere in the path excludes the file. For example,
                // /sdcard/.cache/a.log is skipped.
                if(path.contains("/.")) continue; // 排除隐藏文件

                // Runs before the extension checks, so an empty ".log" file counts as EMPTY_FILE.
                // Non-empty files with other extensions are ignored.
                if(file1.length() == 0) {
                    addCacheFile(cacheResult, JunkType.EMPTY_FILE, file1);
                    continue;
                }

                // The suffix checks are case-sensitive, so a non-empty "A.LOG" is ignored.
                if(name.endsWith(".log"))
                    addCacheFile(cacheResult, JunkType.LOG_FILE, file1);
                else if(name.endsWith(".tmp") || name.endsWith(".temp")) {
                    addCacheFile(cacheResult, JunkType.TMP_FILE, file1);
                }
            }
            else if(level < maxDepth)
                scanDirectory(cacheResult, file1, level + 1);
        }
    }

    /**
     * Each found file adds to the running byte and file totals before the listener is told.
     */
    private void addCacheFile(final JunkItem cacheResult, final JunkType category, final File file) {
        // The item shows the file name. originalKey keeps the full path, which ScanTask later
        // deletes.
        JunkItem cacheFile = new JunkItem(this,
                file.getName(), category,
                file.length(), JunkItem.JunkSelectMode.MODE_CHECKED, false);
        cacheFile.originalKey = file.getAbsolutePath();
        // Thumbnails have a group of their own; the other files count as cache junk.
        JunkItem group = category == JunkType.PHOTO_THUMBNAILS ? thumbnailsGroup : cacheResult;
        // Requires thumbnailsGroup to exist, which scanAll sets up before it walks storage.
        group.addChild(cacheFile);
        scanSize = scanSize + cacheFile.size;
        ++scannedCount;

        // Called on the scan thread, unlike the per-app cache reports.
        if(callback != null)
            callback.onItemScanned(scannedCount, scanSize, cacheFile);
    }

    /**
     * Returns null, not an empty list, when the preference is missing or empty, or when the JSON
     * is malformed.
     */
    private List loadAppsToCheck() {
        SharedPreferences sharedPreferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
        String listOfAppToCheck = sharedPreferences.getString("list_of_app_to_check_cache", "");
        // Each JSON element is read with getString, and a parse error anywhere makes the whole
        // list null.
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
        // The same binder goes to every client.
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            // Looked up by reflection. If either lookup throws, loadAppsToCheck is skipped,
            // appsToCheck stays null, and the largest-cache app is never recorded.
            handler = new Handler();
            // The handler is created before these lookups, so it exists even if they throw.
            packageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
            appsToCheck = loadAppsToCheck();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // Only the scan action starts work, and only when no scan runs. START_NOT_STICKY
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
        // scanning is set before the thread starts, so isScanning returns true as soon as
        // startScan returns.
        if (cleanScanTask == null) {
            scanning = true;
            cleanScanTask = new ScanThread();
            cleanScanTask.start();
        }
    }

    /** Clears the last clean's counters before a new clean. */
    public final void resetScan() {
        // Nothing else in this class resets these fields.
        progress = 0;
        total = 0;
    }

    /** Stops the scan and tells the callback. */
    public final void cancelScan() {
        stopScan();
        // The callback is told after the thread has been interrupted and cleared.
        if (callback != null) {
            callback.onScanCancelled();
        }
    }

    JunkItem thumbnailsGroup;

    /** The scan: app caches (reported as each completes), then storage files, then memory. */
    void scanAll(Thread task) {
        // The counters restart with each scan, so totals never carry over.
        scanSize = 0L;
        scannedCount = 0;
        final List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
        final JunkItem cacheGroup = new JunkItem(this, getString(R.string.cache_junk), JunkType.APP_SYSTEM_CACHE, 0L, JunkItem.JunkSelectMode.MODE_CHECKED, true);
        thumbnailsGroup = new JunkItem(this, getString(R.string.gallery_thumbnails), JunkType.PHOTO_THUMBNAILS, 0L, JunkItem.JunkSelectMode.MODE_CHECKED, true);
        JunkItem memoryGroup = new JunkItem(this, getString(R.string.memory_junk), JunkType.PROCESS_MEMORY, 0L, JunkItem.JunkSelectMode.MODE_CHECKED, true);
        // One count per installed app. Each app counts down exactly once, through its report or
        // through a failed size call.
        scanLatch = new CountDownLatch(apps.size());
        // The start is reported on the handler's thread before any cache size is requested.
        handler.post(new StartReport(apps));
        for (ApplicationInfo info : apps) {
            final JunkItem appItem = createAppCacheItem(info);
            try {
                packageSizeMethod.invoke(getPackageManager(), info.packageName, new CacheSizeObserver(cacheGroup, appItem));
            } catch (Exception e) {
                // No cache size for this app (the hidden call is missing or refused).
                scanLatch.countDown();
            }
        }
        try {
            // Waits at most 30 seconds. On timeout the walk goes on, and caches that arrive later
            // are still added to the group. An interrupt from stopScan ends this scan with nothing
            // published.
            scanLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return;
        }
        if (isExternalStorageMounted()) {
            // Files found on storage join cacheGroup, except thumbnails, which join
            // thumbnailsGroup.
            scanDirectory(cacheGroup, Environment.getExternalStorageDirectory());
        }
        saveLargestCacheApp(cacheGroup);
        HashSet<String> packages = MemoryUtils.getBackgroundPackages(this, true);
        // This app's own package is removed, so a clean never stops it.
        packages.remove(getPackageName());
        for (String pkg : packages) {
            memoryGroup.addChild(new JunkItem(this, pkg, JunkType.PROCESS_MEMORY, 0L, JunkItem.JunkSelectMode.MODE_CHECKED, false));
        }
        // The group's size is measured as a whole. Its children keep size 0.
        memoryGroup.size = MemoryUtils.measureBackgroundMemory(this, null);
        scanSize += memoryGroup.size;
        // A scan that was stopped or replaced in the meantime publishes nothing and leaves the
        // stored results alone.
        if (task != cleanScanTask) {
            return;
        }
        if (callback != null)
            callback.onItemScanned(++scannedCount, scanSize, memoryGroup);
        // Counts only direct children of cacheGroup. With 3 empty files and 2 log files it stores
        // 3.
        int emptyFiles = 0;
        for (int i = 0; i < cacheGroup.getChildCount(); i++) {
            if (cacheGroup.getChild(i).type == JunkType.EMPTY_FILE) emptyFiles++;
        }
        // What the clean screen replays and the home screen's junk notice read.
        getSharedPreferences("CleanMyPhone", MODE_PRIVATE).edit()
                .putLong("scanned_junk_size", scanSize)
                .putLong("scanned_sys_cache_size", cacheGroup.size)
                .putLong("scanned_process_cache_size", memoryGroup.size)
                .putLong("scanned_thumbnail_size", thumbnailsGroup.size)
                .putInt("scanned_empty_files_count", emptyFiles).apply();
        // Uses the same lock as ScanTask, so a clean never sees a half-filled collection.
        synchronized (scannedItems) {
            scannedItems.clear();
            scannedItems.add(cacheGroup);
            scannedItems.add(memoryGroup);
            scannedItems.add(thumbnailsGroup);
        }
        scanning = false;
        // Both flags are cleared before the final report is posted, so a new scan can start from
        // onScanDone.
        cleanScanTask = null;
        handler.post(new ItemReport(null));
    }

    /** Cleans the scanned items: deletes the files, frees the app caches, stops background apps. */
    public final class ScanTask extends Thread {
        /**
         * Starts the thread. It is the only entry point shown.
         */
        public final void execute() {
            start();
        }

        @Override
        public void run() {
            // Copies the children out under the lock, so the slow work runs without holding it.
            // Only children are cleaned; the group items themselves are not.
            List<JunkItem> items = new ArrayList<JunkItem>();
            synchronized (scannedItems) {
                for (JunkItem group : scannedItems) {
                    if (group.children != null) {
                        items.addAll(group.children);
                    }
                }
            }
            total = items.size();
            // One count per item, matching one post per item. With no items the wait returns at
            // once.
            latch = new CountDownLatch(total);
            HashSet<String> packages = new HashSet<String>();
            boolean freeCache = false;
            for (JunkItem item : items) {
                // App cache items only set a flag, because one freeStorage call frees every cache
                // at once.
                if (item.type == JunkType.APP_SYSTEM_CACHE) {
                    freeCache = true;
                } else if (item.type == JunkType.PROCESS_MEMORY) {
                    packages.add(item.originalKey);
                } else if (item.originalKey != null) {
                    // The delete result is not checked. A file that is already gone is simply
                    // passed over.
                    new File(item.originalKey).delete();
                }
            }
            if (freeCache && freeStorageMethod != null) {
                try {
                    // Long.MAX_VALUE asks the system to free as much cache as it can. No observer
                    // is passed, so nothing waits for it to finish.
                    freeStorageMethod.invoke(getPackageManager(), Long.MAX_VALUE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MemoryUtils.killPackages(AgCS.this, packages);
            for (JunkItem item : items) {
                // Each item gets its own post on the handler's thread.
                handler.post(new AgCS$1(AgCS.this, item));
            }
            try {
                // After at most 30 seconds the results are cleared anyway. An interrupt from
                // cancelClean returns early and leaves scannedItems as it was.
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (scannedItems) {
                scannedItems.clear();
            }
            scanTask = null;
        }
    }


    /**
     * 停止扫描
     */
    public final void stopScan() {
        // The interrupt makes scanAll's wait throw and return. A thread already past the wait runs
        // on but no longer matches cleanScanTask, so it does not publish.
        scanning = false;
        if (cleanScanTask != null) {
            cleanScanTask.interrupt();
            cleanScanTask = null;
        }
    }

    /**
     * 取消清理任务
     */
    public final void cancelClean() {
        // Interrupting only affects the wait at the end of ScanTask. Files already deleted stay
        // deleted.
        if (scanTask != null) {
            scanTask.interrupt();
            scanTask = null;
        }
    }

    /**
     * Both stop methods clear the scanning flag, so this returns false after either one.
     */
    public final boolean isScanning() {
        return scanning;
    }

    @Override
    public void onDestroy() {
        // Stops both threads after super.onDestroy, so neither keeps running once the service is
        // gone.
        super.onDestroy();

        // 停止扫描和清理任务
        stopScan();
        cancelClean();

        // Dropped so that no callback reaches a listener after the service is gone.
        callback = null;
        listener = null;
    }
}
