/*
 * Static helpers for a phone cleaning app. They cover four jobs: building backup paths and
 * messages, reading APK or installed-package metadata into AppBean objects, starting launch,
 * install and uninstall screens through intents, and collecting sets of package names the app
 * treats specially. The package-name sets come from intent queries, the input method list, fixed
 * name lists filtered by installed packages, and a whitelist from preferences or a built-in
 * encoded list. Other helpers read and update flag columns in the AppsProvider rows. readApkInfo
 * feeds insertAppRecord, and loadWhitelist feeds both whitelist checks, so a change to either
 * source changes every caller.
 */
package com.ralrobex.phone.boost.android.battery.security.common;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.bean.model.BackupAppsProvider;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.StringCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Only static members. The two private arrays below are the only class-level state, and the
 * methods here only read them. A package matters only when it is in the set
 * DeviceUtils.getLauncherPackages returns. Some names appear in both arrays: messengerPackages
 * feeds getDefaultAppPackages, while musicPackages feeds getProtectedPackages.
 */
public final class AppUtils {
    // 此表中的包名将被识别为消息程序。
    private static String[] messengerPackages = new String[] {
            "com.facebook.orca",                  //Facebook messenger 
            "com.facebook.katana",
            "com.instagram.android",              //instagram instagram
            "com.facebook.lite",
            "com.whatsapp",                       //whatsapp
            "com.google.android.apps.tachyon",    //google Duo 应用的包名
            "kik.android",                        //kik 应用程序
            "com.yahoo.mobile.client.android.mail",//yahoo邮件
            "com.skype.raider",                    //skype 应用程序
            "com.microsoft.office.outlook",        // 微软outlook 邮件
            "com.imo.android.imoim",               //imo 免费的视频通话和聊天应用程序
            "com.viber.voip",                     //viber
            "com.pinger.textfree",                //text free
            "com.ktcs.whowho",                       //whowho
            "jp.naver.line.android",               //line
            "com.snapchat.android",             //snapchat
            "com.google.android.gm",               //Gmail
            "com.tencent.mm",                //wechat
            "com.kakao.talk",             //kakao
            "com.google.android.talk",       //google talk
            "com.google.android.apps.fireball",
            "com.paypal.android.p2pmobile",
            "com.google.android.apps.walletnfcrel",   //谷歌錢包
            "com.google.android.apps.gmoney",
            "com.google.android.apps.photos",        //谷歌相册
            "com.facebook.moments"                   //moments for facebook
    };
    // 此表中的包名将被识别为音乐程序
    private static String[] musicPackages = new String[] { "com.facebook.katana",
            "com.facebook.orca",         //Facebook messenger
            "com.pandora.android",
            "com.whatsapp",
            "com.spotify.music",          //Spotify音乐流媒体服务
            "com.instagram.android",      //instagram
            "com.google.android.apps.tachyon",  //google duo
            "kik.android",
            "com.zhiliaoapp.musically",           //musically
            "com.soundcloud.android",
            "com.yahoo.mobile.client.android.mail",//yahoo邮件
            "com.skype.raider",      //skype
            "com.clearchannel.iheartradio.controller",
            "com.microsoft.office.outlook",
            "com.imo.android.imoim",
            "com.viber.voip",
            "com.pinger.textfree",
            "com.google.android.calendar",          //谷歌日历
            "com.apple.android.music",              //apple music
            "jp.naver.line.android",
            "com.kakao.talk",
            "com.ktcs.whowho",
            "com.iloen.melon",
            "com.ktmusic.geniemusic",
            "com.kakao.music",
            "com.tencent.mm",
            "com.snapchat.android",
            "com.studiosol.palcomp3",
            "com.facebook.lite",
            "tube.mp3.musica.player_offline", //mp3
            "com.google.android.gms",
            "com.mxtech.videoplayer.ad",
            "com.king.candycrushsaga",
            "com.lenovo.anyshare.gps",
            "com.surpax.ledflashlight.panel",
            "com.truecaller",
            "net.zedge.android",
            "devian.tubemate.home",
    };




    /**
     * Makes a name usable as a file name by swapping characters that file systems reject for an
     * underscore.
     */
    public static String escapeFileName(String fileName) {
        // Null input gives an empty string rather than null, so callers can append it without a
        // check.
        if (fileName == null) return "";
        // The trailing + collapses each run of bad characters into a single underscore. For
        // example, "a::b?c" becomes "a_b_c", not "a__b_c".
        String s = fileName.replaceAll("[\\\\/:\"*?<>|]+", "_");

        return s;
    }

    /**
     * Absolute backup folder under the external storage root, for example
     * root/CleanMyPhone/backup.
     */
    public static String getBackupDirectory() {
        String dir = Environment.getExternalStorageDirectory() + File.separator + "CleanMyPhone" + File.separator
                + "backup";
        return dir;
    }

    /**
     * Same folder layout but as a relative path starting with "device" and no storage root. It is
     * meant for display or for joining to another base, not for direct file access.
     */
    public static String getDeviceBackupDirectory() {
        String dir = "device" + File.separator + "CleanMyPhone" + File.separator
                + "backup";
        return dir;
    }

    /**
     * Builds the user-facing backup notice, for example "<backup text> MyApp.apk to
     * /sdcard/CleanMyPhone/backup". The /sdcard prefix is written literally, whatever the real
     * storage root is.
     */
    public static String getBackupMessage(Context context, String name) {
        String backupMessage = context.getString(R.string.backup);

        // The full path is built first and the root is then stripped, so pkg ends up as the folder
        // name relative to the storage root.
        String pkg = Environment.getExternalStorageDirectory() + File.separator + "CleanMyPhone";
        String s = Environment.getExternalStorageDirectory().getAbsolutePath();
        s += File.separator;
        // With a root of /storage/emulated/0, s is "/storage/emulated/0/" and pkg shrinks from
        // "/storage/emulated/0/CleanMyPhone" to "CleanMyPhone". The separator is added to s so
        // that no leading slash is left behind.
        pkg = pkg.replace(s, "");

        backupMessage += " " + name + ".apk to /sdcard/" + pkg + File.separator
                + "backup";

        return backupMessage;
    }

    /**
     * Records one backed-up APK in the BackupAppsProvider table, using metadata parsed from the
     * archive at apkpath.
     */
    public static void insertAppRecord(String apkpath, Context context) {
        AppBean appInfo = readApkInfo(context, apkpath);
        // If the file cannot be parsed as a package, nothing is inserted and no error is reported.
        if (appInfo != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_NAME", appInfo.appName);
            contentValues.put("PACKAGE_NAME", appInfo.packageName);
            contentValues.put("APP_VERSION", appInfo.versionName);
            contentValues.put("APP_SIZE", appInfo.appSize);
            contentValues.put("APP_SIZE_VALUE", appInfo.appSizeValue);
            contentValues.put("APP_APK_PATH", appInfo.apkPath);
            contentValues.put("APP_LAST_MODI", appInfo.lastModified);
            contentValues.put("APP_LAST_MODI_VALUE", appInfo.lastModifiedValue);
            // Size and date columns come from the file on disk. They stay unset in the AppBean
            // when the file is missing, so the values may be null.
            context.getContentResolver().insert(BackupAppsProvider.CONTENT_URI, contentValues);
        }
    }

    /**
     * Opens the main launcher activity of a package. It returns true only when startActivity ran
     * without an exception.
     */
    public static boolean launchApp(Context cxt, String pkg) {
        if (cxt != null && !TextUtils.isEmpty(pkg)) {
            try {
                PackageManager pm = cxt.getPackageManager();
                // Packages with no launchable activity give no usable intent here. The failure
                // that follows is caught below and turns into false.
                Intent intent = pm.getLaunchIntentForPackage(pkg);
                cxt.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Asks the system to show its uninstall prompt for pkg. The removal itself is confirmed by the
     * user outside this app, and the method returns before that happens.
     */
    public static void uninstallApp(Context context, String pkg) {

        try {
            // The "package:" scheme is the form ACTION_DELETE expects for naming the package to
            // remove.
            Uri packageURI = Uri.parse("package:" + pkg);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
            // Failures, such as no activity handling the intent, are only logged, so the caller
            // cannot tell whether the prompt appeared.
            e.printStackTrace();
        }

    }




    /**
     * Hands an APK file to the system package installer through an ACTION_VIEW intent. Errors are
     * logged and swallowed.
     */
    public static void installApk(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as a
            // service or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The APK MIME type routes the intent to the package installer rather than to a
            // generic file viewer.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses an APK file that need not be installed and returns its metadata. It returns null when
     * filePath is null or the archive cannot be parsed.
     */
    public static AppBean readApkInfo(Context context, String filePath) {
        AppBean appInfo = new AppBean();
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (filePath != null) {// 将包的信息保存在 PackageInfo;
            // GET_ACTIVITIES asks for the activity list as well. Only the application info and
            // version fields are read afterwards.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfoApk = packageInfo.applicationInfo;
                // Pointing both source paths at the archive lets loadLabel read the label from the
                // APK's own resources. Without this step an uninstalled archive has no resource
                // path to load from.
                appInfoApk.sourceDir = filePath;
                appInfoApk.publicSourceDir = filePath;
                // 得到应用程序的信息
                appInfo.appName = appInfoApk.loadLabel(pm).toString();
                appInfo.packageName = appInfoApk.packageName;
                // A missing versionName is stored as "0", so backup rows never carry a null
                // version.
                appInfo.versionName = (packageInfo.versionName == null) ? "0" : packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.apkPath = filePath;

                File apkFile = new File(filePath);
                // Size and dates are filled only if the file still exists at this point, so they
                // can be absent even on a successful parse.
                if (apkFile.exists()) {
                    appInfo.appSize = com.ralrobex.phone.boost.android.battery.security.util.AppUtils
                            .formatSize(apkFile.length());
                    appInfo.appSizeValue = apkFile.length();
                    appInfo.lastModified = com.ralrobex.phone.boost.android.battery.security.util.AppUtils.formatDate(apkFile
                            .lastModified());
                    appInfo.lastModifiedValue = apkFile.lastModified();
                }
                result = true;
            }
        }

        // result is set only after a successful parse, so the partly filled AppBean is never
        // returned on failure.
        if (result) {
            return appInfo;
        }

        return null;
    }

    /**
     * Builds an AppBean for an installed package, with label, version, APK path, size, dates and a
     * type code. It returns null for a null context, an unknown package or an OutOfMemoryError.
     */
    public static AppBean getAppBean(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        final PackageManager pm = context.getPackageManager();
        AppBean packageInfo = new AppBean();


        // Get package info
        try {
            // The package name is set before the lookup, but on failure the whole bean is dropped
            // anyway.
            packageInfo.packageName = packageName;
            PackageInfo inf =
                    pm.getPackageInfo(packageName, 0);
            packageInfo.appName = (String) pm.getApplicationLabel(inf.applicationInfo);
            packageInfo.versionName = inf.versionName;
            packageInfo.versionCode = inf.versionCode;
            packageInfo.apkPath = inf.applicationInfo.sourceDir;

            String pathFile = inf.applicationInfo.sourceDir;

            File apkFile = new File(pathFile);
            if (apkFile.exists()) {
                packageInfo.appSize = com.ralrobex.phone.boost.android.battery.security.util.AppUtils
                        .formatSize(apkFile.length());
                packageInfo.appSizeValue = apkFile.length();
                packageInfo.lastModified = com.ralrobex.phone.boost.android.battery.security.util.AppUtils.formatDate(apkFile
                        .lastModified());
                packageInfo.lastModifiedValue = apkFile.lastModified();
            }

            // appType uses 2 for system apps and 1 for user apps. FLAG_SYSTEM is a single bit, so
            // the masked value is either 0 or that bit, and > 0 tests whether it is set.
            if ((inf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                packageInfo.appType = 2;
            } else {
                packageInfo.appType = 1;
            }



            // This app is marked 0 whatever its system flag, and the name match ignores case. Code
            // that filters on APP_TYPE = 1, like queryGameBoostedApps, depends on these three
            // values.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                packageInfo.appType = 0;
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        return packageInfo;

    }

    /**
     * Collects the non-system packages that register a receiver for the boot-completed broadcast,
     * which means they can start after each reboot.
     */
    public static HashSet<String> getBootCompletedPackages(Context ctx) {
        HashSet<String> pkgNames = new HashSet<>();

        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // A package with several boot receivers shows up once per receiver. The HashSet keeps one
        // copy.
        List<ResolveInfo> resInfos = pm.queryBroadcastReceivers(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String pkgName = resInfo.activityInfo.packageName;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);

                // System apps are left out. A package that disappears between the query and this
                // lookup throws NameNotFoundException and is skipped silently.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    pkgNames.add(pkgName);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return pkgNames;
    }


    /**
     * Returns the label of an installed package, or null for a null context, an unknown package or
     * any error, including OutOfMemoryError.
     */
    public static String getAppLabel(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        final PackageManager pm = context.getPackageManager();

        String label = null;
        // Get package info
        try {
            PackageInfo inf = pm.getPackageInfo(packageName, 0);
            label = (String) pm.getApplicationLabel(inf.applicationInfo);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
        }
        return label;
    }

    /**
     * Reads the package names of AppsProvider rows marked locked and not uninstalled. On any query
     * error it returns whatever was collected so far, possibly an empty set.
     */
    public static HashSet<String> getLockedAppPackages(Context context) {
        HashSet<String> lockedAppPackages = new HashSet<>();

        Cursor cursor = null;
        try {
            // APP_IS_UNINSTALL != 1 keeps rows where the flag is 0 or any other value, so only
            // rows explicitly marked 1 are excluded.
            String selection = "(APP_IS_LOCKED = 1) AND (APP_IS_UNINSTALL != 1)";

            // The sort order is applied by the provider, but the result goes into a HashSet, so
            // callers get no ordering.
            cursor = context.getContentResolver().query(AppsProvider.CONTENT_URI, null, selection, null,
                    "APP_NAME  COLLATE LOCALIZED ASC ");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    lockedAppPackages.add(cursor.getString(cursor
                            .getColumnIndexOrThrow("PACKAGE_NAME")));
                } while (cursor.moveToNext());
            }
        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            // The finally block closes the cursor on success and on error alike, so no cursor
            // leaks from a failed read.
            if (cursor != null) {
                cursor.close();
            }
        }
        return lockedAppPackages;
    }

    /**
     * Union of three groups: installed input methods, home-screen apps, and entries of
     * musicPackages that are installed. The set removes duplicates across groups.
     */
    public static HashSet<String> getProtectedPackages(Context context) {
        HashSet<String> protectedPackages = new HashSet<>();

        List<String> inputPackages = getInputMethodPackages(context);
        protectedPackages.addAll(inputPackages);

        List<String> homePackages = getHomeAppPackages(context);
        protectedPackages.addAll(homePackages);

        List<String> musicPackages = getInstalledMusicPackages(context);
        protectedPackages.addAll(musicPackages);

        return protectedPackages;
    }

    /**
     * Union of four groups: mail handlers, gallery viewers, SMS apps, and entries of
     * messengerPackages that are installed. The HashSet removes duplicates across groups.
     */
    public static HashSet<String> getDefaultAppPackages(Context context) {
        HashSet<String> pkgs = new HashSet<>();

        List<String> mailPkgLst = getMailAppPackages(context);
        pkgs.addAll(mailPkgLst);

        List<String> galleryPkgLst = getGalleryAppPackages(context);
        pkgs.addAll(galleryPkgLst);

        List<String> smsPkgLst = getSmsAppPackages(context);
        pkgs.addAll(smsPkgLst);

        List<String> fanspkgs = getInstalledMessengerPackages(context);
        pkgs.addAll(fanspkgs);

        return pkgs;
    }

    /**
     * Packages with an activity that can view a mailto: link. The list may repeat a package that
     * has several such activities.
     */
    private static List<String> getMailAppPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));

        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resInfo : resInfos) {
            pkgNames.add(resInfo.activityInfo.packageName);
        }

        return pkgNames;
    }

    /**
     * Packages that answer a MAIN intent in the DEFAULT category with the mms-sms directory type.
     */
    private static List<String> getSmsAppPackages(Context context) {

        List<String> pkgNames = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("vnd.android-dir/mms-sms");

        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : resInfos) {
            pkgNames.add(resInfo.activityInfo.packageName);
        }

        return pkgNames;
    }

    /**
     * Packages that can view images. A second, type-based query is used only when the content-URI
     * query finds nothing.
     */
    private static List<String> getGalleryAppPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://media/internal/images/media")), 0);
        // The fallback runs only on an empty first result, so the two queries are never merged.
        if (resInfos.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.dir/image");
            resInfos = packageManager.queryIntentActivities(intent, 0);
        }

        for (ResolveInfo resInfo : resInfos) {
            pkgNames.add(resInfo.activityInfo.packageName);
        }

        return pkgNames;
    }

    /**
     * Every installed input method's package is included, not just the current keyboard.
     * Duplicates appear if one package ships several methods.
     */
    private static List<String> getInputMethodPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        List<InputMethodInfo> ims = imm.getInputMethodList();
        for (InputMethodInfo inputMethodInfo : ims) {
            pkgNames.add(inputMethodInfo.getPackageName());
        }
        return pkgNames;
    }

    /**
     * All packages with a HOME activity, meaning every installed launcher, not only the current
     * default.
     */
    private static List<String> getHomeAppPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resInfo : resInfos) {
            pkgNames.add(resInfo.activityInfo.packageName);
        }

        return pkgNames;
    }

    /**
     * Keeps the entries of messengerPackages that are in the launcher package set, in array order.
     */
    private static List<String> getInstalledMessengerPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();

        // The installed set is fetched once per call, so each array entry costs only a contains
        // check.
        Set<String> installedpackages = DeviceUtils.getLauncherPackages(context);
        for (String pkg : messengerPackages) {
            if (installedpackages.contains(pkg)) {
                pkgNames.add(pkg);
            }
        }
        return pkgNames;
    }

    /**
     * Same filter as getInstalledMessengerPackages but over musicPackages. The result goes into
     * getProtectedPackages.
     */
    private static List<String> getInstalledMusicPackages(Context context) {
        List<String> pkgNames = new ArrayList<>();

        Set<String> installedpackages = DeviceUtils.getLauncherPackages(context);
        for (String pkg : musicPackages) {
            if (installedpackages.contains(pkg)) {
                pkgNames.add(pkg);
            }
        }
        return pkgNames;
    }
    /**
     * Resets APP_IS_GAME_BOOSTED to 0 for every row with this package name. It returns true only
     * if at least one row changed, and false for a null context or an empty name. Exceptions from
     * the provider are not caught here and reach the caller.
     */
    public static boolean clearGameBoost(Context c, String pkgName) {
        boolean result = false;
        if (c != null) {
            if (!TextUtils.isEmpty(pkgName)) {
                ContentValues values = new ContentValues();
                values.put("APP_IS_GAME_BOOSTED", 0);
                int rows = c.getContentResolver()
                        .update(AppsProvider.CONTENT_URI, values, "PACKAGE_NAME=?",
                                new String[] { pkgName });
                // A package with no provider row updates 0 rows and so yields false, the same
                // result as invalid input.
                if (rows > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns a cursor over game-boosted rows that are not uninstalled, not this app, and have
     * APP_TYPE 1. The caller owns the cursor and must close it. The result is null if the query
     * throws.
     */
    public static Cursor queryGameBoostedApps(Context context) {
        Cursor cursor = null;

        // This app's own package is excluded by name, so it never shows up in its own game list.
        String selection = "(APP_IS_UNINSTALL = 0) AND (PACKAGE_NAME != '" + context.getPackageName()
                + "')";
        selection += " AND (APP_IS_GAME_BOOSTED = 1)";
        selection += " AND (APP_TYPE= 1)";

        try {

            cursor = context.getContentResolver().query(AppsProvider.CONTENT_URI, null, selection, null,
                    "APP_NAME COLLATE LOCALIZED ASC");


        } catch (Exception t) {
            t.printStackTrace();
            cursor = null;
        }

        // A null result can also come from the provider itself, so callers must check for null
        // before reading.
        return cursor;
    }

    /**
     * Tells whether pkg is in the whitelist. It returns false for a null context, an empty name or
     * an empty whitelist, and reloads the whitelist on every call.
     */
    public static boolean isPackageWhitelisted(Context c, String pkg) {
        boolean result = false;
        if (c == null || TextUtils.isEmpty(pkg)) {
            return result;
        }
        HashSet<String> wl = loadWhitelist(c);
        // An empty whitelist short-circuits to false without a lookup.
        if (!wl.isEmpty()) {
            result = wl.contains(pkg);
        }
        return result;
    }

    /**
     * Whitelist source order: a non-empty string set saved under "gapl_key" in the "CleanMyPhone"
     * preferences wins. Otherwise the built-in list is used. The result is always a new HashSet
     * that callers may change.
     */
    private static HashSet<String> loadWhitelist(Context c) {
        HashSet<String> pkgNames = new HashSet<>();
        SharedPreferences sp = c.getSharedPreferences("CleanMyPhone",
                Context.MODE_PRIVATE);
        // Copying into pkgNames matters because the set returned by getStringSet must not be
        // modified by callers.
        Set<String> temp = sp.getStringSet("gapl_key", null);
        // A saved but empty set counts as no saved whitelist and falls through to the built-in
        // list.
        if (temp != null && temp.size() > 0) {
            pkgNames.addAll(temp);
        } else {
            // 没有保存的白名单时使用内置列表
            String s = StringCodec.decode("rb/dppNwYawRmQMLfM0u9s2O6Wg6SznxRxWuNzvkw9/d5iTEzY2qauIwG74aNERlTT6QqMrpo+fcLm0EQLf+Dm2OTfQMrFQTV5qwP6V0n7Xkio3LpiuSdyGT6TBE7dBGO20sVY1ocu98ehez4Dfx8QI+of3FnakrD0zJn66FcfJGiTtaQM8fcHTqXrDiXwP7tMX9oH964rH0LyMlgw0EeMd1z/krisygYYlj628RGSedpvSaDxZm5wj3HV58RDLZjLPCizOmA4egLmm7D/HsuoeLrBKfg5MfhLi3/XJhDkzk3bm9QwVIbWeELBYDhFTyHEEYwOl0BJl++KZEROCjAL8lcu/vLJpL7wLAbvv4AGVe4Ce87xLLjrf8DtQF7aiTSx7Ck0PdvsjKsBkzccBKomBDDUSUSfV6/5ZzEiV8WOW7ktT/ZS46EmEYzxV/uld9ZCS6fbqtjBRfzVGhq10l3B3QrSUPtdhCgn5ogpVo63Z+MpBG8KIApbl9oGb8rMSg/8fgZRYCWqw4wXVV8MYYcb0hfLNeg8bxCaVaE9VCr3WRnPJ90XycGuNNfWrgdi4+qNQbse5B+IvuxlnVkazwn6Im5kk5dzxIaI8wDyCOp1ChvgZhlQIdhvnFc0cgpg+7jY1CdIUWalht9oZPB5KYdHW/tYDol9n+L7bpA3fFk+Umd38JxP8xRgpQwqkd5cGynpTP/PQGZLRLFjgioocUwg0ZBLLEQ7day9Qd+ccugDw0xFfd9+eQbIU4Bpa3GSGUHNvem+XHQShwYuxh/py/tHEk0lV+FYWa5gFQgNAeKTxgIaelbR62zjMS0xaF8Y79TX3dO61iIq7JIpsbH0fYEBfSKArzAeyYOaX4bjDvPddq5h4GSoLgp9O+5Ean5C2Vk24p/FOSTfXrLxhgT6VU6fgwt9wP2aU2lpq72AsDNqOfx+h+Hexx8xMwpbhpwitycHeHehzPbUx9uRPdUq+5C9G6lu5CNrHhLyMwioihDJVjlR6yvdfShAu8PGLvvsH8us7YyTFkA7pNIjkRVYEGxObvp88u2fLAjUpKoukLm2W2Cjl1+x5CJtOLZdAtUT73TmBo0Vo14moqMG12mDfn9KVeXTFouWToqYTZ6V+BnG6TFOvAFpcK+cY+5uq9wmfiopJiMBwJcESyQkZ11kQC6GCD9Uch1NG+VMCzkSQ8WH/muFKXxXtSkjaJbnc1Ekz4K5J4XB4ZGJDfNWBDJygSCrI3DeellDckkHtnmpkkki3x25+Lh6yvUDFbaVj0l2FkyKOP67v3tLQ30b9lxPdLQDM1+pCnjOm8zt203tY3YsH5dMl9GN6p1nlmvnDT552zKfi30vQqUerIV+TspKM+GUsiM9cAGpWeqn/pygdsZvhcr73/x7DC5j0IhrwkhTGtoQDkFLF7fzlhy5rXtGPw0tfposLd+HW7DLQjoaPKGC6uWTxE0oVIEfdSXDeuWCg7Yz0fnOfLlMXSNONdZPleNu1/RVQCUr3RvnCd0K1wRpJJcFF+XWKNzF3+FcpUroF4TuOilUvCFMAS3DoXXhxqA3OsKZJC/RbKTKH1pzDVWbYDCL7Ma/Zmz8Yny1J1pmYh+o++Wh6r8QF/4jBNsBOyzZlALYK+v65SKBBLvwNvAgAzLVmT9kFTGBCt5LheZORyH22RKFbCc0x51IIjYR0IEsnylI8g4aqQymA4oOl4kaoarLdVbPT1d+mAJ6I0iYoyju28i4oXuzlei43uYa03ZptmrRq3JohqqUJF5nlzwk3Jm6BrH0RiTJB6vOeim+YOCFEn0So21dvlyCgPtKw5RxikIXvBUQ/FXyW2v+HBhAf/T90OQQXR2OSDjbsKpwkE52fMTalp0g+KZ9HwGgD3tNSndEZfIHkqM5Mc1lHBh82dbnQU32KZDT0RdSR6I3tEYjN+jD8nlTdFkcYRm16uoc2fUoH6+xhKeJ/z5gnAuHNfVpTCRf9m1FUpefHgs0PJaIIVkno50nLDia2xvTV2BMbkDz4xs7DDvshv8jZ69t+f1PE8XkZbMZ32qkwC0E3gH25zD2FlW7kTp0NxwM0+tWYworKs9jSlviD0dcJCeS0h0bGJYngIVoo/59PpZcwqhj6IakFW4gOGNoPizl2Gk1yZFCbUmFxxzU7CG6UkAQA+exDui2fi4XK63UCPhLoBadgzX1XG9VlYfGRhc7yqGefAAHdfzpqCK4s5IezHTP2CP+2uZpNIZTWOnSvi2NMY/pz9M7ZoseE4rjHesH+05u0Myg+hhBGeISPZ6K3noqciwhZKv34H1aAcOVeb5LhLqZZkhBh77tvLIqYnLIYsyWHhGt6qYz9SL15o8mXY/PIag1oCR/ejGYT9+hEFDjKRnhYVvXmE/OoTsfndR7VKnXgDZD+qtixa7l4mzVMvVWApBKKvE/rC5QrmcboEEYD3KXO9Z/+JgH+l2cug3hFW72x7WGvMtZQg+6TWjIOVE+FgiRcqt8TGdsmARbMMV/Dmbep8MxYp7oROjHIs63jckidbJPLEBPgGlVLYdQD338hWp1uS9bQYZXJRpJb6bXZYGBvadbU8ltD3M+oc2ZuExG3QgQBwbqErtLUk24BRo9G+iUCCagJ1Lqa4s+gKHRsarpmm4rV5wZu7MhsKmTBX8i7IgbqzzfvV7NFPPfbiW0nTGJgiZaCwe4O/bSNf0awo7ufn1wEgblrzqMoMwUJQyZL0Udhg1KM+jNSOy6Kmawg9Oby3RPtEvjsqqDmgR9HqiAfAdbUf+zrlWnJ4+We7BLWgNLT6yDgXKWAzYz1X10pk4URrkZ0etO8p3kgyzDXQfPfU9kdf/oYpZm1CB0Fa3UhNMKf9uVDAuZT/p3vK3hStq5X0WlU+2kH841Yzm2iki+HRmdwc8HJDTuat/LkqIvhZJi0t5CFQAFmD6OJA7sVhSrJh8K93CZJe10y9wgt8VDAJXBuKIwCZXWAeID/+7cxRJc31PG+pHZviTGF9aCjiyiXG/EF2Qyys2Y1eHpTpR3cd6vtYxT+Q/7oTWanIdvA+LTYDZbTcvLmqtjraALX7gbMnKRK3qxJCBKCpWt/aw/XSCG7uYuXli61X7rDCjBhWbW7an+Ky8ZAD2YmBFqR9gSSrdtfcQu3thuPjMsPqS1Yw4sfcELJCE++19o9Z8DVTjgq2HOytW0Y7FfyhrlQL710agq9YrmAlkTMgbtOwjEMSgssPj0K82k9Z84aygFPkcDkvtjSuacMSRWn2VoG6O2lojRe7OXub+wOwdC5xwEtBrPtqnOmJMHbz13XmO9Uw2YGNnWKIIOpRG/cTXGaUf7DPII/00mHCwIczYCYH1DWY5iN9u4hGUXG1Ed/YA8Sa6ER4JzMQBbRf6TO9AukMNPbyqMgC1RnN9DcCHpMKTf3Hn26sIejPwYHXlxOHrbbdGfpLdkyk2YvdzSs2lRt96ww7Dl6/ZmlAUgRpEsKoUrO59iUGXakPXTu1K28SymtHWqampJoUOJnZgI0XwKkF7WXfaZTkUU5GPX9xdSabL0j3iq4PZlhdnm8t3xakLVbMm57J7rgQsSEhTSFvYfh98IM8MDvZBPQbd9iaM0J/FxyooA2iHgzG7IKNZ6d87Gr0DwlkOag36v3Xrwj3GyrQk0pm3apmujqk9/jNT3ZTg8lNIc8a1SIXfduV6JbzYmO94Rrnxv1glCaT8NkuQrwbF3KJ89u56kOKpEq/EPOah0EFy9kBxM8f+yiR8bXf5j+bRV22SNI7Wm9FpSC3xYru/qIOaHBArOG8cUMUavFpJrB5HNNSvlAIyuP73TMdYUfOXUBRfwia2ulVcH4IpKR9AfDgFxsGfDZTpEh2coUgANauyGTPRONsWKB+U3LcLevUzocSG96hrScxM1dYpel3QEanF1Gyf9qDMq/WtN3A1SDwtNFj3PuwnHQyLstZhiDG7kNCa+RUzH74HqdNjvseKGdiJE7AYGT57Z3gQn7vZVyGq4+WO1/x2YvLfQWnTFf8TAnIY0MPloDm+3MF3LvEw1mBFSPCmZm9os+7BSmeScj/AIOrt4+KIv4bRRP9ZzKph+yu7hax0YTWSp6dHKYWa9cF7niQAqCC3F1tPiGKeNr6SpuJ3XdL967IDnRtLbUbeaqWWa8f4Z3Y5Np6O/kbGk+L/+zHtyfg03FPPba5akZ7AyPnRNiShOrCpWFIeSp/6GwceqZ01mWQugun+IpDSb1DazK6atTNI1xc+k0U4oDzvQyfP2Ae8OwEiTMP/MdO1umMkun15TaA0glR0hTA5JzSRGncoS7Y+ySFMp5NdkBegOJmTaOfX4c5N6KvnBNzQhLPfwHqvdMQbEcLOhrLDt5leGCngQxFzyQJWsncnoIXw9p01fI4mH+D8UA9u7Zsbhb5ZiwJM7FVidP6F0+CP+2uZpNIZTWOnSvi2NMYjIUQW/yxkFmQviXX/MAUWcE7XTSY/TkKBgM546tGwEQx9aicnR3fFml1Fb4ysNA6vhIY5di0p7/dfJgg3Gid7+1gFsYs6coYWE9hYY6U9P1VYPfZ89da/K5VZTqvnZbuSFmBzlEPlMrK/khRdHcrL1EFToJe9AlVv3JPWzscU3SZlZrCUhurcmN04WzKHJZqZzMAaiyLSMEiAawTbui/qqaQm7tza79aH2CZ3QzkpHwXhUs6jCIM50W2OqqNS7T2j0mphyaYt0HIClqaUDVg/oAGzKmXYMl0A+0EWBN5jLl8gIf1fJH7y/5f4fM5QYBCwTQHf3oncl+YTVztAVuZpwjdVjQzCrGpLX0KZWvDWztF6utpivDHUSCDFIpkgG3yH6cB7vyyz9fWdZV2JDk6RRPLZjLGSq0MBEIx7IgPzWT1uiGZ67dFBdFoOePY9ohQTWUks2xC8gqvcTcBcUfjPp6PUlE57lwL2/GuwzRWeGL2Edi0GV1Gq90XU7PyOmc2BmBmKM1GFrjUoliBDZFSDAKAnBtfdHT2l43zvrvnP5JMwnfU3kzP0XMCXf2Fjtjk4CsVc3ONkivpeIf1abl6dY0TM+/QsUTlVYmsXemB5tdVSsnLYAPw6LgeyP12vyVmaadhX9ZqXKc7yUN72sYvcXPJTrt+e8DawjrZbs+AcvO9i8HV8EW+d1c1Uttm1e79zamNlwcQpdl10jkBcYJWq3jN7ySO1KlBNcd1g6ZKyY8E8JCBal5jhGzOQHiw0/j/S/OgJQMCoCWkdMMrC8bfPMUypr/kmsSZ6sB+zUTdO+HjUJuDqduoh2eUd4hm1MVybNQNDdU/uhrZ/IwT5djjwwVaHI/swFFI4EdU4CtHswdCriCkR9sOjbvyquEOPdsoO/RpKmV+gC8jIRUktG+Iaq3L4QWIAvz5HzN7Bu1xPzUNySfczRKXNFoGq1nOLOQ7MSh6pKdQmyhNAQwffbnIeCp8ZmgmqcCJAe3GyqWInNHhjNU3A4FWldZvdn2MaMS3HRgr+hheHR1Vr4Fz0EVWxWGSN34mKMKggsrTF1w/4wgxDMCiL4GwfyYECsMAZA8WoU5e2pc9X+2EKrTS465aBBb0PcB4Q0yHpnsWGE6HVv616F+Y4pfoVAU0a+kS1CI9GfFpifOjb/BwnnrHNUru9l95uX6TZsOP6sRbQ1oms4jvStmzyydMDrPxlsIdK2KCzZXJlkr2qse4zvV3yM+RkQwAmWGimzw+CHSfNQkhe9TJ1iJq8OBqUa82F5GP6w7JUIS0rapJdtP/CLbQSekKPQJvSQB+HFZOMe33akI9htA/z5qBI/i7IlBptpevqhAbm8ClvIsrjbvgiXFpkAK5r2qdyo4xKjaRUPdKEBP7whZbHyi8vyTsH2jXlEiUVUhPSVdRx5idimIObudo68fPqMybH12kaZKLeDp1MIesFLmC9HmhBh8OHl/We7egOBHXTKY8bshyNoEuUFc3hWdKn5ZDYi+fMph14lEojB0xbcBvt0n1xbg+cmsT2kLQfwGIc38NclyE7wsnqGDQlBfTx5NTbs+hzO3Ziia/WeMxfkrR5JTDzQJsamX7WgyVgK2eCVoAUAqcrHvT22UmvDAa7H3yVaP4zCVkYvhND9OnsMgUq5A7uHL4YGm8mUIjtP+lpgxHShdUm0zNQytAaFsfCaJUYs7OGD+FxWT0dgbfCkod4zJ85AiZ6ODVoxhQzqX8nevpv0b157g7NcKn2+ILv8b+8C8Nn62QxU79u7J4joMLY895ABrafjgyeaJ5mvylmXU6k8qZpQFehok39pOzeUcYr5y+AmJiqYPnvMh+5bwBHSGtHXOd/32GdJVOKyMsKya7lqjD9a/MaFGztUPEAag1S5AegA58edif+CWX3FxJvFtMCLxjmt/xnGP1Gv5cpDKBkVQrPXCvFaK4m7ln0GRxg555DVcMLPlL1F6uWLJIqcilm99kDYALycE8nVyaxyFaMdozzWzDrkY4I0oDbjMH4opt0/istGAWCDNaHDfa2/AAL8vaq9a7Rs/CjjJCblKjBb4edNutsdITtWSjWJJXwr4ORybQ1BFQBiCn98yl/QhR7vXT9b/zuCiTSe1zyDT4Tescbt3i/GJXNYIGWHLq+U5oOvE38w/ryUPJeoULZEj3y/SbJ8d7Bi5uS3IBeqkYrx7fzYRYIv8pAExx9BC243sZ+bH42pOd86mFKJtA8QUc2i8SDxX7z/qrmqceLAWEgXS0gCewqs62Gl03DhS5bLgE+eIAlorlefB9ReW2Inf+iKhtrNTpgRmA9yh/0eVKeEa1q6yHsPIsWNlg2G83o7p6ImKQ2Gl42lchlUm4USsxHKS+3jmCxiBEr6QCzja9XVTGb/mesFwNGXrgzIr92j19k1cG90TZh+QySZ4YiIXXTpzZoixzVDF/jz3bBgIVjQNmYFlH3ubSy3+Obq2EM2bQ+5CEvLGNJ2WQRK4GEc9lqX1w1z9hvBhisow2Q+znn3608o5koLSibcRELfrelt6gdX0v1DGYACcmLr8bUSHNSp0CQMI7YyYGCb4GghB6BEoTilb0UJFfCgTNVbmigjMP1UNpfut0NqK7UkuMplf9v5IHZKEvXjyhqKtJgqObUSELYSE6C0Ne/QbbhVsyHR0BzHyBaZ6+na3avMJJzfG11aSDiCuq17ZiGK1xuaWtUASRrPr8rzoqffaCDowm6vP7C04bRWcQbrnpUOswg37dWGc4ZOuFBI4gzQQ2XzfWtB3VR6nrAkBZ/G5qKcXA3lOu8Domt2LrJqyv+mOPi8uMyAo3zRqmls8qQKsE+1IZVUkPKLwtMydjI7QED2/EEbk/KVl8O5YDHecc/FWJufd2U7wOdg/Zxf74e7WW4za1i8YupReHJiRkP/CaQOX2VvylsETiTsV5sUi2LiCTJZPyCdk0KJ2R4Qg/36r7yESYK3rXds+nA3YVPrmMPelcaFcAYg3QXvALdQRbEmQTVWFq0birlA+HGYsIkmBpCV4Dijov54Z9KI9X+4jSk2jfDv8Jbq1+Iu2SsKB9QT7cP94hLHnv//IHpHZt13C8qu8peYy/aIKmXwd6GINhY0zoDKnIGdKz4aEQG+pcY0IFYbDCrJt54t2i27yUp7JPuu1EXMs9306qj6hEmfFWKcRFyw4D4trsmbfhz6LWh24s8q9l9JW93LX4X/Ll78vB3M+6DZK/1yBVDiV+atLegeb+ZaWtBWQALKYmx5P8yssLUUXOsMpYHPohSV3Nl0a9jbQJpwfUOzVxiIQDfB3BOKHBuvhvfTU2IOAAsZjfJY1EnCCR5KGSiIJWIbEbMsYKq/xWRNGbbZZYvtL6oojzi8wkHPGsUOd1J2vgcAEEoTiIeXO0+Hj0UhJzYLN/D16/lmcFK3KkAdPeTng+WrmCE/5sWC+fyZV+oObJBwGQObuKbmYGoa0zLK1T1HoBh4BXGAA7f+l148BRFj9BBc7ivwwGtf8pOpVIbLUhSEBxJz0=");
            // The built-in whitelist is stored encoded. StringCodec.decode must turn it into a
            // JSON array of package-name strings for the parsing below.
            try {
                // A parse failure is swallowed. Entries added before the failing element stay in
                // the set, so a bad element cuts the list short rather than emptying it.
                JSONArray jsArray = new JSONArray(s);
                for (int i = 0; i < jsArray.length(); i++) {
                    pkgNames.add(jsArray.getString(i));
                }
            } catch (Exception e) {
            }
        }
        return pkgNames;
    }

    /**
     * Intersection of the whitelist with the launcher package set. It is empty when either side is
     * empty or the installed set is null.
     */
    public static HashSet<String> getInstalledWhitelistedPackages(Context context) {
        HashSet<String> installedWhitelistedPackageNames = new HashSet<>();
        HashSet<String> whitelistPackages = loadWhitelist(context);
        Set<String> installedPackageNames = DeviceUtils.getLauncherPackages(context);
        // Both emptiness checks come first, so the loops below only run when an intersection is
        // possible.
        if (whitelistPackages.size() != 0 && installedPackageNames != null && installedPackageNames.size() != 0) {
            // The loop walks the smaller set and probes the larger one. With 3 whitelisted and 100
            // installed packages, that is 3 contains calls instead of 100.
            if (whitelistPackages.size() < installedPackageNames.size()) {
                for (String whitePkgName : whitelistPackages) {
                    if (installedPackageNames.contains(whitePkgName)) {
                        installedWhitelistedPackageNames.add(whitePkgName);
                    }
                }
            } else {
                for (String installedPkgName : installedPackageNames) {
                    if (whitelistPackages.contains(installedPkgName)) {
                        installedWhitelistedPackageNames.add(installedPkgName);
                    }
                }
            }
        }
        return installedWhitelistedPackageNames;
    }

    /**
     * Sets APP_IS_INTERCEPT_NOTIFICATION to 1 for each package name in the array, as one batch.
     * packageNames must not be null. An empty array applies an empty batch, and every failure is
     * swallowed, so the caller gets no sign that an update failed.
     */
    public static void setInterceptNotification(Context context, JSONArray packageNames) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (int i = 0; i < packageNames.length(); i++) {
            String pkg = packageNames.optString(i);
            // One update per name, each matching rows by PACKAGE_NAME. withYieldAllowed lets the
            // provider yield its transaction between operations in a long batch.
            ops.add(ContentProviderOperation.newUpdate(AppsProvider.CONTENT_URI)
                    .withValue("APP_IS_INTERCEPT_NOTIFICATION", 1)
                    .withSelection("PACKAGE_NAME=?", new String[] { pkg })
                    .withYieldAllowed(true)
                    .build());
        }
        try {
            // Operations run in list order against the provider's authority. A failure partway
            // through is dropped by the catches below.
            context.getContentResolver().applyBatch(AppsProvider.AUTHORITY, ops);
        } catch (RemoteException e) {

        } catch (OperationApplicationException e) {

        } catch (Exception e) {
        }
    }

    // 检查给定的包名是否未设置拦截通知
    public static boolean isInterceptNotification(Context context, String packageName) {
        // Returns true only when a row for packageName exists that is not marked uninstalled and
        // has APP_IS_INTERCEPT_NOTIFICATION equal to 0. So true means the flag is off. A missing
        // row, an uninstalled row or a query error all give false.
        Cursor cursor = null;
        // The package name goes in as a bound ? argument, so it is matched literally.
        String selection = "(APP_IS_INTERCEPT_NOTIFICATION = 0) AND (APP_IS_UNINSTALL != 1)";
        selection += " AND (PACKAGE_NAME= ?)";

        try {
            cursor = context.getContentResolver().query(
                    AppsProvider.CONTENT_URI, null, selection, new String[] { packageName }, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // on this path too.
                    return true;
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            // Closing here covers every path: the early true, an empty cursor and an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
