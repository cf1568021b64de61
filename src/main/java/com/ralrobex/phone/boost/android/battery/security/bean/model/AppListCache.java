/*
 * Keeps a local table of launcher apps and their per-app flags (clean whitelist, locked,
 * recommended lock, game boosted, notification intercept) in step with the device. syncAppList
 * reads any existing rows through AppsProvider, rescans launcher packages into AppBean objects,
 * deletes the old rows and rewrites them in one transaction via AppListDbHelper, then calls
 * registered listeners. A non-forced sync skips the rescan when the table already has rows, while
 * a forced one carries the stored flags over to the rewritten rows. A non-forced sync also
 * refreshes the notification whitelist from remote config, at most once per stored timeout.
 */
package com.ralrobex.phone.boost.android.battery.security.bean.model;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotifyWhiteListsConfig;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.TextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListCache {

    /**
     * Application context taken in the constructor, so the singleton keeps no reference to the
     * caller's own context.
     */
    private Context context;

    private AppListCache(Context context) {
        this.context = context.getApplicationContext();
    }

    private static AppListCache sInstance;

    /**
     * Created lazily on the first call; the context passed by any later caller is ignored because
     * the first instance is kept.
     */
    public static AppListCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppListCache(context);
        }

        return sInstance;
    }

    /**
     * Runs a non-forced sync on a new cached thread pool and returns at once; because syncAppList
     * is synchronized, overlapping refreshes run one after another rather than together.
     */
    public final void refreshAsync() {
        ExecutorService executorService = Executors.newCachedThreadPool();
        Runnable syncTask = new Runnable() {
            public final void run() {
                syncAppList(false);
            }
        };
        executorService.execute(syncTask);
    }

    /**
     * When force is false and the provider already returns rows, only the notification whitelist
     * is refreshed. Otherwise launcher packages are rescanned and the table rebuilt. With force
     * true, the four user-set flags are first read from the existing rows so they survive the
     * rebuild; with force false (empty or unreadable table) they start empty apart from the
     * one-time defaults below. Exceptions while reading the cursor are printed, and the rebuild
     * goes on with whatever flags were collected.
     */
    final synchronized void syncAppList(boolean force) {
        HashSet<String> cleanWhiteListPackages = new HashSet<>();
        HashSet<String> lockedPackages = new HashSet<>();
        HashSet<String> gameBoosteds = new HashSet<>();
        HashSet<String> interceptPackages = new HashSet<>();

        Cursor cursor = null;
        try {
            Uri appsUri = AppsProvider.CONTENT_URI;
            cursor = context.getContentResolver().query(appsUri, null, null, null, null);
            if (null != cursor && cursor.getCount()>0 && !force) {
                updateNotificationWhiteList();
                return;
            }
            if(cursor != null && cursor.getCount() > 0 && force) {
                // Example: a row with IS_CLEAN_WHITE=1 and APP_IS_LOCKED=0 puts its package only
                // in cleanWhiteListPackages; each set later decides the 1 or 0 written for that
                // column.
                for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow(AppListDbHelper.COLUMN_PACKAGE_NAME));
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(AppListDbHelper.COLUMN_IS_CLEAN_WHITE)) == 1) {
                        cleanWhiteListPackages.add(packageName);
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(AppListDbHelper.COLUMN_APP_IS_LOCKED)) == 1) {
                        lockedPackages.add(packageName);
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(AppListDbHelper.COLUMN_APP_IS_GAME_BOOSTED)) == 1) {
                        gameBoosteds.add(packageName);
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(AppListDbHelper.COLUMN_APP_IS_INTERCEPT_NOTIFICATION)) == 1) {
                        interceptPackages.add(packageName);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        // The scan list comes from DeviceUtils.getLauncherPackages; an empty set stops the sync
        // before the old rows are deleted, so the table keeps its previous contents.
        Set<String> launcherApps = DeviceUtils.getLauncherPackages(context);
        int totalSize = launcherApps.size();
        onScanStarted();

        if (launcherApps != null && launcherApps.size() == 0) {
            onScanEmpty();
            return;
        }

        List<AppBean> apps = new ArrayList<>();


        for (String packageName : launcherApps) {
            // One AppBean per package, all built before any row is deleted, so the slow scan
            // happens while the old table is still readable.
            AppBean app = AppUtils.getAppBean(context, packageName);

            apps.add(app);
            int scanned = launcherApps.size();
            onAppScanned();

        }
        // Existing rows are removed before the rewrite, so packages no longer returned by the scan
        // drop out; the flags the new rows need were already captured above.
        clearAppList();

        // Mode 0 is MODE_PRIVATE. The default clean-whitelist and game-boost packages are merged
        // in only while this flag is unset; it is committed synchronously, so later syncs do not
        // add these defaults again even after the user has cleared them.
        SharedPreferences appPrefs = context.getSharedPreferences("CleanMyPhone", 0);
        boolean hasDefaultList = appPrefs.getBoolean("added_default_ignore_list_apps", false);
        if (!hasDefaultList) {
            Set<String> protectedPackages = AppUtils.getProtectedPackages(context);
            cleanWhiteListPackages.addAll(protectedPackages);
            gameBoosteds.addAll(AppUtils.getInstalledWhitelistedPackages(context));
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean("added_default_ignore_list_apps", true).commit();
        }
        // The default notification whitelist is seeded once, before the save that stores it.
        boolean hasDefaultWhiteList = appPrefs.getBoolean("added_default_notification_white_list", false);
        if (!hasDefaultWhiteList) {
            Set<String> defaultWhiteList = NotificationUtils.getWhiteList(context);
            interceptPackages.addAll(defaultWhiteList);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean("added_default_notification_white_list", true).commit();
        }
        // The recommended-lock set is recomputed from AppUtils.getDefaultAppPackages on each save
        // rather than carried over from the old rows.
        boolean saved = saveAppList(apps, cleanWhiteListPackages, lockedPackages, AppUtils.getDefaultAppPackages(context), gameBoosteds,interceptPackages);
        // Only a successful save marks APPS_DB_INITED in the default preferences and calls the
        // listeners; a failed save leaves the table as cleared above and reports an empty scan
        // instead.
        if (saved) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = sp.edit();
            prefsEditor.putBoolean("APPS_DB_INITED", true).apply();
            notifyListeners();
        } else {
            onScanEmpty();
        }
        // Forced syncs skip the whitelist refresh; non-forced ones reach it here or through the
        // early return above.
        if (!force) {
            updateNotificationWhiteList();
        }
    }

    /**
     * Fetches the notification whitelist at most once per stored timeout, in milliseconds, which
     * defaults to AlarmManager.INTERVAL_DAY. Example: with the last request at T and the default
     * timeout, a call at T plus one hour sees 3,600,000 < 86,400,000 and does nothing, while a
     * call at T plus 25 hours fetches again. Any exception, such as a reply without a data object,
     * is swallowed and nothing is stored, so the next call tries again.
     */
    private void updateNotificationWhiteList() {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
            long lastRequestTime = sharedPreferences.getLong("NOTIFICATION_WHITE_LIST_LAST_REQUEST_TIME", 0L);
            long updateTimeout = sharedPreferences.getLong("NOTIFICATION_WHITE_LIST_LAST_TIMEOUT ", AlarmManager.INTERVAL_DAY);
            if(System.currentTimeMillis() - lastRequestTime > updateTimeout) {

                NotifyWhiteListsConfig whiteListsConfig = new NotifyWhiteListsConfig(context);
                String replacedStr = (String) whiteListsConfig.fetchConfig();
                if (!TextUtils.isEmpty(replacedStr)) {
                    // The fetched text goes through TextHelper.recoverString before being parsed
                    // as JSON holding a data object with list and timeOut.
                    String list_receive = new TextHelper().recoverString(replacedStr, -15);
                    JSONObject replaceJsonO2 = new JSONObject(list_receive);
                    JSONObject dataJSon = replaceJsonO2.optJSONObject("data");
                    JSONArray newList = dataJSon.optJSONArray("list");
                    // A missing timeOut gives 0, which makes the next call fetch again straight
                    // away.
                    long newTimeOut = dataJSon.optLong("timeOut");
                    // The list, the request time and the new timeout are stored together, and only
                    // then is the list handed to AppUtils.setInterceptNotification.
                    sharedPreferences.edit().putString("KEY_NOTIFICATION_WHITE_LIST", newList.toString())
                            .putLong("NOTIFICATION_WHITE_LIST_LAST_REQUEST_TIME", System.currentTimeMillis())
                            .putLong("NOTIFICATION_WHITE_LIST_LAST_TIMEOUT ", newTimeOut)
                            .apply();
                    AppUtils.setInterceptNotification(context, newList);
                }
            }

        } catch (Exception e) {

        }


    }

    /**
     * SQLite helper for the applist table in the fastuninstaller database; its column constants
     * are shared with the cursor reads and the inserts in AppListCache.
     */
    public static final class AppListDbHelper extends SQLiteOpenHelper {

        /**
         * Used by the migrations to reach PackageManager and the default package sets.
         */
        private Context context;
        public static final String TABLE_APPLIST = "applist";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_APP_NAME = "APP_NAME";
        public static final String COLUMN_PACKAGE_NAME = "PACKAGE_NAME";
        public static final String COLUMN_APP_VERSION = "APP_VERSION";
        public static final String COLUMN_APP_SIZE = "APP_SIZE";
        public static final String COLUMN_APP_SIZE_U = "APP_SIZE_VALUE";
        public static final String COLUMN_LAST_MODI = "APP_LAST_MODI";
        public static final String COLUMN_LAST_MODI_U = "APP_LAST_MODI_VALUE";
        public static final String COLUMN_IMAGE = "APP_IMAGE";
        public static final String COLUMN_APK_PATH = "APP_APK_PATH";
        public static final String COLUMN_APP_IS_PREINSTALL = "APP_IS_PREINSTALL";
        public static final String COLUMN_APP_TYPE = "APP_TYPE";
        public static final String COLUMN_IS_CLEAN_WHITE = "IS_CLEAN_WHITE";
        public static final String COLUMN_UNINSTALLABLE = "APP_IS_UNINSTALL";
        public static final String COLUMN_APP_IS_LOCKED = "APP_IS_LOCKED";
        public static final String COLUMN_APP_IS_RECOMMENDED_LOCK = "APP_IS_RECOMMENDED_LOCK";
        public static final String COLUMN_APP_IS_GAME_BOOSTED = "APP_IS_GAME_BOOSTED";
        public static final String COLUMN_APP_IS_INTERCEPT_NOTIFICATION = "APP_IS_INTERCEPT_NOTIFICATION";

        // db version
        private static final int DATABASE_VERSION = 16;
        // Database Name
        private static final String DATABASE_NAME = "fastuninstaller";

        AppListDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Fresh installs get the full version-16 schema here, so onUpgrade does not run for
            // them. APP_UPDATE_TYPE, APP_IMAGE, APP_IS_PREINSTALL and APP_IS_UNINSTALL are not
            // written by saveAppList, so new rows keep NULL or their DEFAULT 0 there.
            String CREATE_TABLE = "CREATE TABLE " + TABLE_APPLIST + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_APP_NAME + " TEXT,"
                    + COLUMN_PACKAGE_NAME + " TEXT,"
                    + COLUMN_APP_VERSION + " TEXT,"
                    + COLUMN_APP_SIZE + " TEXT, "
                    + COLUMN_APP_SIZE_U + " LONG, "
                    + COLUMN_LAST_MODI + " TEXT, "
                    + COLUMN_LAST_MODI_U + " LONG, "
                    + COLUMN_IMAGE + " TEXT,"
                    + COLUMN_APK_PATH + " TEXT, "
                    + COLUMN_APP_IS_PREINSTALL + " TEXT, "
                    + COLUMN_APP_TYPE + " INTEGER, "
                    + "APP_UPDATE_TYPE" + " INTEGER, "
                    + COLUMN_IS_CLEAN_WHITE + " INTEGER,"
                    + COLUMN_UNINSTALLABLE + " INTEGER DEFAULT 0, "
                    + COLUMN_APP_IS_LOCKED + " INTEGER DEFAULT 0, "
                    + COLUMN_APP_IS_RECOMMENDED_LOCK + " INTEGER DEFAULT 0, "
                    + COLUMN_APP_IS_GAME_BOOSTED + " INTEGER DEFAULT 0, "
                    + COLUMN_APP_IS_INTERCEPT_NOTIFICATION + " INTEGER DEFAULT 0 "
                    + ")";
            db.execSQL(CREATE_TABLE);
        }

        /**
         * Each branch adds, in one step, every column its old version lacks compared with version
         * 16, then runs the migrations that fill them; each ALTER has to come before the migration
         * that updates that column. Example: a version-14 database gains APP_IS_GAME_BOOSTED and
         * APP_IS_INTERCEPT_NOTIFICATION, and both are then set to 1 for their default packages.
         * Versions 16 and above match no branch.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_UNINSTALLABLE
                          + " INTEGER DEFAULT 0 ;");
                migrateAppTypes(db);
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_LOCKED
                        + " INTEGER DEFAULT 0; ");
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_RECOMMENDED_LOCK
                          + " INTEGER DEFAULT 0; ");
                migrateRecommendedLock(db);
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_GAME_BOOSTED
                          + " INTEGER DEFAULT 0; ");
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_INTERCEPT_NOTIFICATION
                        + " INTEGER DEFAULT 0; ");
                migrateGameBoosted(db);
                migrateInterceptNotification(db);
            } else if (oldVersion == 12) {
                migrateAppTypes(db);
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_LOCKED
                        + " INTEGER DEFAULT 0; ");
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_RECOMMENDED_LOCK
                          + " INTEGER DEFAULT 0; ");
                migrateRecommendedLock(db);
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_GAME_BOOSTED
                          + " INTEGER DEFAULT 0; ");

                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_INTERCEPT_NOTIFICATION
                        + " INTEGER DEFAULT 0; ");

                migrateGameBoosted(db);
                migrateInterceptNotification(db);
            } else if (oldVersion == 13) {
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_LOCKED
                        + " INTEGER DEFAULT 0; ");
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_RECOMMENDED_LOCK
                          + " INTEGER DEFAULT 0; ");
                migrateRecommendedLock(db);
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_GAME_BOOSTED
                          + " INTEGER DEFAULT 0; ");

                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_INTERCEPT_NOTIFICATION
                        + " INTEGER DEFAULT 0; ");

                migrateGameBoosted(db);
                migrateInterceptNotification(db);
            } else if (oldVersion == 14) {
                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_GAME_BOOSTED
                          + " INTEGER DEFAULT 0; ");

                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_INTERCEPT_NOTIFICATION
                        + " INTEGER DEFAULT 0; ");

                migrateGameBoosted(db);
                migrateInterceptNotification(db);
            } else if (oldVersion == 15) {

                db.execSQL("ALTER TABLE applist ADD COLUMN " + COLUMN_APP_IS_INTERCEPT_NOTIFICATION
                        + " INTEGER DEFAULT 0; ");
                migrateInterceptNotification(db);
            }


        }

        /**
         * Recomputes APP_TYPE for every stored row from PackageManager and writes only rows whose
         * value changed. Example: a stored type 1 for a package with FLAG_SYSTEM becomes 2, and
         * this app's own package becomes 0 even when it is a system app. An exception on any row,
         * such as a package that is no longer installed, ends the pass and leaves later rows
         * unchanged; the result is true either way.
         */
        private boolean migrateAppTypes(final SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_APPLIST,
                        new String[]{AppListDbHelper.COLUMN_PACKAGE_NAME, AppListDbHelper.COLUMN_APP_TYPE},
                        /*selection*/null, /*selectionArgs*/null, /*groupBy*/null, /*having*/null, /*orderBy*/null);

                if(cursor != null && cursor.getCount() > 0) {
                    PackageManager packageManager = context.getPackageManager();
                    for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
                        String packageName = cursor.getString(cursor.getColumnIndex(AppListDbHelper.COLUMN_PACKAGE_NAME));
                        int appType = cursor.getInt(cursor.getColumnIndex(AppListDbHelper.COLUMN_APP_TYPE));
                        // 1 = user app, 2 = system app, 0 = this app itself
                        int newAppType = 1;
                        if ((packageManager.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            newAppType = 2;
                        }
                        if (packageName.equalsIgnoreCase(context.getPackageName())) {
                            newAppType = 0;
                        }
                        if (appType != newAppType) {
                            ContentValues values = new ContentValues();
                            values.put(AppListDbHelper.COLUMN_APP_TYPE, newAppType);
                            db.update(TABLE_APPLIST, values, AppListDbHelper.COLUMN_PACKAGE_NAME + "=?", new String[]{packageName});
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(null != cursor) {
                    cursor.close();
                }
            }
            return true;
        }

        /**
         * Sets APP_IS_RECOMMENDED_LOCK to 1 for each stored row whose package is in
         * AppUtils.getDefaultAppPackages; packages with no row match nothing, and other rows keep
         * the column default 0. Returns true in every case, with errors only printed.
         */
        private boolean migrateRecommendedLock(final SQLiteDatabase db) {
            try {
                Set<String> defaultPackages = AppUtils.getDefaultAppPackages(context);
                if (defaultPackages.isEmpty()) {
                    return true;
                }
                for (String name : defaultPackages) {
                    ContentValues values = new ContentValues();
                    values.put(AppListDbHelper.COLUMN_APP_IS_RECOMMENDED_LOCK, 1);
                    db.update(TABLE_APPLIST, values, AppListDbHelper.COLUMN_PACKAGE_NAME + "=?", new String[]{name});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Same pattern for APP_IS_GAME_BOOSTED, using AppUtils.getInstalledWhitelistedPackages.
         */
        private boolean migrateGameBoosted(final SQLiteDatabase db) {
            try {
                Set<String> defaultPackages = AppUtils.getInstalledWhitelistedPackages(context);
                if (defaultPackages.isEmpty()) {
                    return true;
                }
                for (String name : defaultPackages) {
                    ContentValues values = new ContentValues();
                    values.put(AppListDbHelper.COLUMN_APP_IS_GAME_BOOSTED, 1);
                    db.update(TABLE_APPLIST, values, AppListDbHelper.COLUMN_PACKAGE_NAME + "=?", new String[]{name});
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return true;
        }

        /**
         * Same pattern for APP_IS_INTERCEPT_NOTIFICATION, using the NotificationUtils whitelist,
         * which gives upgraded tables the same defaults syncAppList seeds into rebuilt ones.
         */
        private boolean migrateInterceptNotification(final SQLiteDatabase db) {
            try {
                Set<String> defaultPackages = NotificationUtils.getWhiteList(context);
                if (defaultPackages.isEmpty()) {
                    return true;
                }
                for (String name : defaultPackages) {
                    ContentValues values = new ContentValues();
                    values.put(AppListDbHelper.COLUMN_APP_IS_INTERCEPT_NOTIFICATION, 1);
                    db.update(TABLE_APPLIST, values, AppListDbHelper.COLUMN_PACKAGE_NAME + "=?", new String[]{name});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Inserts one row per scanned app inside a single transaction, turning membership in each
     * package set into 1 or 0 for the matching flag column. Example: an app found in
     * gameBoostedPackages and nowhere else is written with APP_IS_GAME_BOOSTED=1 and the other
     * four flags 0. A helper is opened for this call only and its database is closed in finally;
     * any exception returns false.
     */
    private boolean saveAppList(List<AppBean> installedApps, HashSet<String> cleanWhiteListPackages, HashSet<String> appLockedPackages, HashSet<String> recommendLockGoldPackages, HashSet<String> gameBoostedPackages, HashSet<String> interceptNotificationPackages) {
        SQLiteDatabase db = null;
        try {
            AppListDbHelper appListDbHelper = new AppListDbHelper(this.context);
            db = appListDbHelper.getWritableDatabase();
            db.beginTransaction();

            for(AppBean app : installedApps) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(AppListDbHelper.COLUMN_APP_NAME, app.appName);
                contentValues.put(AppListDbHelper.COLUMN_PACKAGE_NAME, app.packageName);
                contentValues.put(AppListDbHelper.COLUMN_APP_VERSION, app.versionName);
                contentValues.put(AppListDbHelper.COLUMN_APP_SIZE, app.appSize);
                contentValues.put(AppListDbHelper.COLUMN_LAST_MODI_U, app.lastModifiedValue);
                contentValues.put(AppListDbHelper.COLUMN_LAST_MODI, app.lastModified);
                contentValues.put(AppListDbHelper.COLUMN_APP_SIZE_U, app.appSizeValue);
                contentValues.put(AppListDbHelper.COLUMN_APK_PATH, app.apkPath);
                contentValues.put(AppListDbHelper.COLUMN_APP_TYPE, app.appType);
                if (cleanWhiteListPackages.contains(app.packageName)) {
                    contentValues.put(AppListDbHelper.COLUMN_IS_CLEAN_WHITE, 1);
                } else {
                    contentValues.put(AppListDbHelper.COLUMN_IS_CLEAN_WHITE, 0);
                }
                if (appLockedPackages.contains(app.packageName)) {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_LOCKED, 1);
                } else {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_LOCKED, 0);
                }
                if (recommendLockGoldPackages.contains(app.packageName)) {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_RECOMMENDED_LOCK, 1);
                } else {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_RECOMMENDED_LOCK, 0);
                }
                if (gameBoostedPackages.contains(app.packageName)) {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_GAME_BOOSTED, 1);
                } else {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_GAME_BOOSTED, 0);
                }
                if (interceptNotificationPackages.contains(app.packageName)) {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_INTERCEPT_NOTIFICATION, 1);
                } else {
                    contentValues.put(AppListDbHelper.COLUMN_APP_IS_INTERCEPT_NOTIFICATION, 0);
                }

                // Plain insert; applist has no unique constraint on PACKAGE_NAME, so rows already
                // present are not replaced.
                db.insert(AppListDbHelper.TABLE_APPLIST, null, contentValues);
            }
            // Marking success before endTransaction commits the inserts; without it endTransaction
            // would roll them all back.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            if(null != db) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Deletes every row at AppsProvider.CONTENT_URI, with no selection; a failure is printed and
     * returns false.
     */
    private boolean clearAppList() {
        try {
            context.getContentResolver().delete(AppsProvider.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    private void onScanStarted() {
        if(null != listeners) {
            for(AppListChangeListener listener: listeners) {
            }
        }
    }

    private void onAppScanned() {
        if(listeners != null) {
            for(AppListChangeListener listener: listeners) {
            }
        }
    }

    private void onScanEmpty() {
        if(listeners != null) {
            for(AppListChangeListener listener: listeners) {
            }
        }
    }

    /**
     * Calls onAppListChanged on the thread running syncAppList, which after refreshAsync is a pool
     * thread, so listeners that touch UI need to switch threads themselves.
     */
    private void notifyListeners() {
        if(listeners != null) {
            for(AppListChangeListener listener: listeners) {
                listener.onAppListChanged();
            }
        }
    }

    /**
     * Callers register by adding to this public list directly; it starts empty.
     */
    public List<AppListChangeListener> listeners = new ArrayList<AppListChangeListener>();

    /**
     * Called after each successful rebuild of the table, not after a non-forced sync that found
     * existing rows.
     */
    public interface AppListChangeListener {
        void onAppListChanged();
    }
}
