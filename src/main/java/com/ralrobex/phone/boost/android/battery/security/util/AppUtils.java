/*
 * Static helpers used across the app. They read and write small pieces of state in shared
 * preferences, and format sizes, dates, temperatures and lock delays for display. They also query
 * device state such as charging, storage and screen, and they start activities, shortcuts and
 * intents. The class holds no state of its own: times written by the save methods are read back by
 * the expiry and reminder checks, which compare them with System.currentTimeMillis(). Many methods
 * return a default such as 0, false, null or an empty string on a null context or a caught
 * failure, so callers must treat those defaults as possible results.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.FoxBtSC;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBtF;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;
import com.fw.basemodules.ad.trigger.AdManager;
import com.fw.basemodules.ad.strategy.ChargingFinishStrategy;
import com.fw.basemodules.ad.trigger.tool.NotifyCleanerGuideTrigger;
import com.fw.basemodules.utils.SettingsPrefs;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Most state here lives in the "CleanMyPhone" preferences file. The CPU temperature unit,
 * hide-track and app-lock delay use the default shared preferences instead, so keys must be read
 * from the same file they were written to.
 */
public final class AppUtils {

    /**
     * isScanExpired compares against the time stored here. Unlike the boost setter, this method
     * has no null check, so a null context throws.
     */
    public static void saveLastScanTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        sp.edit().putLong("last_scan_time", time).apply();
    }

    /**
     * getLastShortcutBoostCleanTime reads this value back, and through it isBoostExpired applies
     * its one-minute window.
     */
    public static void saveLastShortcutBoostCleanTime(Context context, long time) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        sp.edit().putLong("last_shortcut_boost_clean_time", time).apply();
    }

    public static long getLastShortcutBoostCleanTime(Context context) {
        long time = 0;
        if (context == null) {
            return time;
        }

        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        time = sp.getLong("last_shortcut_boost_clean_time", 0);
        return time;
    }

    /**
     * apply makes the new value visible to later reads in this process at once and writes it to
     * disk asynchronously. Nothing in this class reads is_scan_complete or is_clean_complete back.
     */
    public static void saveScanComplete(Context context, boolean isComplete) {
        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_scan_complete", isComplete).apply();
    }

    public static void saveCleanComplete(Context context, boolean isComplete) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_clean_complete", isComplete);
        editor.apply();
    }

    /**
     * Only AC and USB power count as charging. Any other EXTRA_PLUGGED value, or -1 when the extra
     * is absent, returns false.
     */
    public static boolean isCharging(Context context){
        // Passing a null receiver registers nothing. It only returns the last sticky
        // ACTION_BATTERY_CHANGED broadcast, so no unregister call is needed.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return status == BatteryManager.BATTERY_PLUGGED_AC
                || status == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * With no saved scan time, lastScanTime is 0, so the scan always counts as expired.
     */
    public static boolean isScanExpired(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        long lastScanTime = sp.getLong("last_scan_time", 0);
        long currentTime = System.currentTimeMillis();
        // For example, a scan saved 4 minutes ago gives 240,000 ms, which is not over 300,000, so
        // the scan is still fresh. The test is strict, so exactly 300,000 is also fresh. A saved
        // time ahead of the clock gives a negative difference and counts as fresh.
        return currentTime - lastScanTime > 5 * 60 * 1000; // 超过5分钟过期
    }

    public static boolean isBoostExpired(Context context) {
        // A null context reads as time 0, which makes the boost count as expired.
        long lastBoostCleanTime = getLastShortcutBoostCleanTime(context);
        long currentTime = System.currentTimeMillis();
        // The bound is strict: exactly 60,000 ms since the last boost still counts as fresh, and
        // 60,001 ms counts as expired.
        return currentTime - lastBoostCleanTime > 60 * 1000; // 超过1分钟过期
    }

    public static long getScannedJunkSize(Context context) {
        long scannedJunkSize = 0;
        if (context == null) {
            return scannedJunkSize;
        }

        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        // No method in this class writes scanned_junk_size. Both a missing key and a null context
        // give 0.
        scannedJunkSize = sp.getLong("scanned_junk_size", 0);
        return scannedJunkSize;
    }

    /**
     * Returns {total, used, free} in bytes, in that order, and all zeros if StatFs fails. Free is
     * the count of blocks available to apps, and used is total minus that. For example, 4096-byte
     * blocks with 1,000,000 total and 250,000 available give 4,096,000,000 total, 3,072,000,000
     * used and 1,024,000,000 free.
     */
    public static long[] getStorageSizes() {
        final long totalSize;
        final long usedSize;
        final long freeSize;
        try {
            File dir = Environment.getExternalStorageDirectory();
            String internalPath = dir.getPath();
            StatFs statFs = new StatFs(internalPath);
            // The block size and counts are stored in long variables before multiplying, so large
            // volumes do not overflow int arithmetic.
            long blockSize = statFs.getBlockSize();
            long totalBlockSize = statFs.getBlockCount();
            long freeBlockSize = statFs.getAvailableBlocks();

            totalSize = blockSize * totalBlockSize;
            freeSize = blockSize * freeBlockSize;
            usedSize = blockSize * (totalBlockSize - freeBlockSize);
        } catch (Exception e) {
            return new long[]{0, 0, 0};
        }

        return new long[]{totalSize, usedSize, freeSize};
    }

    public static String formatDate(long usageTimestamp) {
        // The date uses the default time zone. A new formatter is built on each call, so no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(usageTimestamp));
    }

    public static String formatTime(long usageTimestamp) {
        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both print "01:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
        return dateFormat.format(new Date(usageTimestamp));
    }

    /**
     * Units step by 1024. For example, 1,572,864 bytes gives "1.5MB" and 3,221,225,472 gives
     * "3.0GB". Values below the KB threshold print as raw bytes, e.g. "500B".
     */
    public static String formatSize(long fileSize) {
        StringBuffer fileSizeString = new StringBuffer();
        if (fileSize >= 1024L * 1024L * 1024L) {
            fileSizeString.append(String.valueOf(formatOneDecimal(((double) fileSize) / (1024.0 * 1024.0 * 1024.0)))).append("GB");
        } else if (fileSize >= 1024 * 1024) {
            fileSizeString.append(String.valueOf(formatOneDecimal(((double) fileSize) / (1024.0 * 1024.0)))).append("MB");
        } else if (fileSize >= 1048) {
            fileSizeString.append(String.valueOf(formatOneDecimal((double) fileSize / (1024.0)))).append("KB");
        } else {
            fileSizeString.append(String.valueOf(fileSize)).append("B");
        }
        return fileSizeString.toString();
    }

    /**
     * 分两部分,比如123.5和MB
     */
    public static String[] splitSizeParts(long fileSize) {
        // Uses the same thresholds and rounding as formatSize, so arr[0] + arr[1] equals
        // formatSize(fileSize). For example, 1,572,864 gives {"1.5", "MB"}.
        String[] arr = new String[2];
        if (fileSize >= 1024L * 1024L * 1024L) {
            arr[0] = formatOneDecimal(((double)fileSize) / (1024.0 * 1024.0 * 1024.0));
            arr[1] = "GB";
        } else if (fileSize >= 1024 * 1024) {
            arr[0] = formatOneDecimal(((double) fileSize) / (1024.0 * 1024.0));
            arr[1] = "MB";
        } else if (fileSize >= 1048) {
            arr[0] = formatOneDecimal((double) fileSize / (1024.0));
            arr[1] = "KB";
        } else {
            arr[0] = String.valueOf(fileSize);
            arr[1] = "B";
        }

        return arr;
    }

    /**
     * HALF_DOWN rounds an exact tie toward zero, so 1.25 gives "1.2", while 1.26 gives "1.3".
     * BigDecimal is built from the exact binary double, so a value printed as x.x5 may not be an
     * exact tie and can round up.
     */
    private static String formatOneDecimal(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_DOWN);
        String valueString = "unknown";
        if (bd != null) {
            // With scale 1, BigDecimal.toString prints plain notation, so 1.5 gives "1.5" and 1024
            // gives "1024.0".
            valueString = bd.toString();
        }

        return valueString;
    }

    /**
     * Styles changeText inside originalText and sets the result on textView. color is a color
     * resource id, resolved through ContextCompat.getColor, not a raw ARGB value.
     */
    public static void highlightText(Context context, TextView textView, float calculateVal, String changeText, String originalText, int color) {
        if (textView == null || context == null) {
            return;
        }

        if(TextUtils.isEmpty(originalText)) {
            return;
        }

        SpannableString spanString = new SpannableString(originalText);
        // Only the first occurrence of changeText is styled. If it is absent, the view keeps its
        // previous text.
        int startIndex = originalText.indexOf(changeText);
        if (startIndex == -1) {
            return;
        }
        // When calculateVal is 0 or less, the size change is skipped but the color span is still
        // applied.
        if(!TextUtils.isEmpty(spanString) && calculateVal > 0) {
            // calculateVal is a scale factor on the view's text size, so 1.5 makes the span 150
            // percent of the normal size.
            spanString.setSpan(new RelativeSizeSpan(calculateVal), startIndex, startIndex + changeText.length(), 0);
        }
        // The builder copies the spans already on spanString, so the size span and the color span
        // both end up on the text.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanString);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), startIndex, startIndex + changeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // A drawable that is not a BitmapDrawable, or is null, ends in a caught exception, and
            // the result is null.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Returns null for a null context, an unknown package, out-of-memory while loading, or any
     * other failure.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable appIcon = null;

        if (context == null) {
            // getAppIconBitmap relies on this null to skip conversion.
            return appIcon;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 requests only the basic PackageInfo, which is enough to reach applicationInfo
            // and load the icon.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appIcon = pi.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            //注意内存溢出
        } catch (Exception e) {
            // ignore this
        }

        return appIcon;
    }

    /**
     * commit writes synchronously, unlike the apply calls elsewhere in this class.
     */
    public static void saveCurrentTimeForKey(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE).edit();
        editor.putLong(key, System.currentTimeMillis());
        // The key is not checked. Any existing long stored under the same key is replaced with the
        // current time.
        editor.commit();
    }

    public static void sendContactEmail(Activity activity, String appName) {
        final String aEmailList[] = {"feedback@mail.example"};
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The address is URI-encoded so that the mailto data parses as a single recipient.
            intent.setData(Uri.parse("mailto:" + Uri.encode(aEmailList[0])));
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);

            intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n--------------------------" + "\n" + "C:10001" + "\n--------------------------");
            // Failures such as no mail app being available are caught and only logged.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.about_contact_us_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createCleanShortcut(Context context) {
        Intent shortcut = new Intent();
        shortcut.setClass(context, FoxBtSC.class);
        shortcut.addCategory(Intent.CATEGORY_DEFAULT);

        Intent iconIntent = new Intent();
        iconIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        iconIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        iconIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.boost));
        // "duplicate" false asks the launcher not to add a second copy. The broadcast gets no
        // reply, so the flag below is set whatever the launcher did.
        iconIntent.putExtra("duplicate", false);
        // The extra "name" carries a different string (app_name) from EXTRA_SHORTCUT_NAME (boost).
        iconIntent.putExtra("name", context.getString(R.string.app_name));
        iconIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_icon));
        context.sendBroadcast(iconIntent);

        SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        // commit writes the flag synchronously. Nothing in this class reads
        // is_created_clean_shortcut back.
        prefs.edit().putBoolean("is_created_clean_shortcut", true).commit();
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            // Returns "" on failure. getVersionCode returns 0.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void installApk(Context context, File saveFile) {
        try {
            // Any failure while starting the installer, such as no matching activity, is caught
            // and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBoostedResult(Activity activity, long totalBoostedMemory, String pageFrom, boolean isDirectFinish) {
        if (activity != null) {
            // The receiving activity gets these values only under these exact extra keys, so
            // renaming one here without renaming it where it is read loses the value.
            Intent intent = new Intent();
            intent.setClass(activity, HorseBtF.class);
            intent.putExtra("TOTAL_BOOSTED_MEMORY", totalBoostedMemory);
            intent.putExtra("PAGE_FROM", pageFrom);
            intent.putExtra("IS_DIRECT_FINISH", isDirectFinish);
            activity.startActivity(intent);
        }
    }

    public static boolean isNotifyEnabled(Context context) {
        boolean isEnabled = false;
        if(context == null) {
            return isEnabled;
        }

        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        // Until notify_toggle has been saved, notifications count as off. A null context returns
        // the same false.
        isEnabled = sp.getBoolean("notify_toggle", false);

        return isEnabled;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // The literal "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            try {
                // Throws NullPointerException when no view has focus. That case is caught, so the
                // call does nothing.
                imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch(NullPointerException e) {
                // ignore it
            }
        }
    }

    public static int getCpuTempUnit(Context context) {
        int unit = 0;
        if (context != null) {
            SharedPreferences settingPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns 0 for a null context or when nothing is saved, and formatTemperature shows 0
            // as Celsius.
            unit = settingPrefs.getInt("cpu_temp_unit", 0);
        }
        return unit;
    }

    public static void saveCpuTempUnit(Context context, int unit) {
        if (context != null) {
            // Written with commit to the default preferences, the same file getCpuTempUnit reads,
            // not the named file most other keys use.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cpu_temp_unit", unit).commit();
        }
    }

    public static float celsiusToFahrenheit(float celsius) {
        // For example, 100 gives 212 and 0 gives 32.
        return 32 + 9 * celsius / 5;
    }

    public static String formatTemperature(Context context, int temp) {
        int unit = getCpuTempUnit(context);
        String tempStr = temp + "℃";
        if (unit == 1) {
            // Unit 1 means Fahrenheit, and any other stored value shows Celsius. The cast
            // truncates: 37 ℃ becomes 98.6, shown as "98℉".
            tempStr = (int) celsiusToFahrenheit(temp) + "℉";
        }
        return tempStr;
    }

    /**
     * Both times are formatted as yyyyMMdd in the default time zone, so "same day" means the same
     * local calendar date.
     */
    public static boolean isSameDay(long time1, long time2) {
        boolean result = false;
        try {
            // format(Object) accepts the long as epoch milliseconds. For example, 23:59:59 and
            // 00:00:01 on the next local date give different strings and false, even though they
            // are two seconds apart.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String sdf1 = sdf.format(time1);
            String sdf2 = sdf.format(time2);
            result = sdf1.equals(sdf2);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static boolean isScreenOn2(Context mContext) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT_WATCH) {
            // Any display not in STATE_OFF counts as on, including doze states.
            DisplayManager dm = (DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                    break;
                }
            }
            return screenOn;
        } else {
            // Display.getState is only available from API 20, so older versions fall back to
            // PowerManager.isScreenOn.
            return ((PowerManager)mContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
    }
    public static long getLastCpuCoolerTime(Context context) {
        // No method in this class writes last_cpu_cooler_time, so with nothing stored the result
        // is 0. A null context throws.
        SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
        return sp.getLong("last_cpu_cooler_time", 0);
    }

    public static void saveCanShowJunkReminder(Context context, boolean canShowReminder) {
        if (context == null) {
            return;
        }

        // commit blocks until the flag is written, and a later shouldShowJunkReminder call reads
        // the new value.
        context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("can_show_junk_reminder", canShowReminder)
                .commit();
    }

    /**
     * The 24-hour window is measured from "last_junk_file_reminder_time", which this class only
     * reads. Once the window has passed, the flag is reset to true before returning, so a reminder
     * that was turned off becomes allowed again.
     */
    public static boolean shouldShowJunkReminder(Context context) {
        boolean canShowJunkReminder = true;
        if (context == null) {
            return false;
        }
        long lastCleanJunkReminderTime = 0L;
        if (context != null) {
            lastCleanJunkReminderTime = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                    .getLong("last_junk_file_reminder_time", 0);
        }

        // With no saved time the start is 0, so the window counts as passed and the result is
        // true.
        boolean overTime = (System.currentTimeMillis() - lastCleanJunkReminderTime) > 24 * 60 * 60 * 1000;
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in int. For example, a reminder time 25
        // hours old passes the window, so the flag is reset and true is returned. A time 23 hours
        // old returns the saved flag, which is true if none was saved.
        if (overTime) {
            // 超过24小时之后, 重新允许提醒
            saveCanShowJunkReminder(context, true);

            canShowJunkReminder = true;
        } else {
            if (context == null) {
                return true;
            }
            // 24小时内, 根据保存的状态判断
            canShowJunkReminder = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE)
                    .getBoolean("can_show_junk_reminder", true);
        }

        return canShowJunkReminder;
    }

    public static Locale getSavedLocale(Context context) {
        Locale savedLocale = null;
        if(context == null) {
            return savedLocale;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences("CleanMyPhone", Context.MODE_PRIVATE);
            String langCode = sp.getString("language_locale", "DEFAULT");
            // A value of "DEFAULT" or empty means no saved choice and returns null. The country
            // may be empty, giving a language-only locale.
            if(!TextUtils.isEmpty(langCode) && !langCode.equalsIgnoreCase("DEFAULT")) {
                String countryCode = sp.getString("language_country", "");
                savedLocale = new Locale(langCode, countryCode);
            }
        } catch (Exception e) {
        }

        return savedLocale;
    }

    public static Locale getSystemLocale(Context context) {
        Locale defaultLocale = Locale.getDefault();
        if(context == null) {
            return defaultLocale;
        }

        try {
            // The resources' configuration locale is preferred. Locale.getDefault() is used only
            // for a null context or when reading the configuration fails.
            defaultLocale = context.getResources().getConfiguration().locale;
        } catch(Exception e) {
            defaultLocale = Locale.getDefault();
        }

        return defaultLocale;
    }

    public static boolean hasLockPattern(Context context) {
        return haibison.android.lockpattern.a.a_2.b_2.b(context) != null;
    }

    public static boolean isHideTrackEnabled(Context context) {
        boolean isHideTrackEnabled = false;
        if(context == null) {
            return isHideTrackEnabled;
        }

        // Reads from the default preferences, with false as the default when the key is unset or
        // the context is null.
        isHideTrackEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_lock_hide_track", false);
        return isHideTrackEnabled;
    }

    /**
     * 获取延迟时间: -1表示直到屏幕关闭, 0表示从不, 大于0表示间隔的秒数
     */
    public static long getAppLockDelayTime(Context context) {
        long delayTime = -1;
        if(context == null) {
            return delayTime;
        }

        // An unset preference gives -1, the same as a null context.
        delayTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("app_lock_delay_time", -1);

        return delayTime;
    }

    /**
     * A delay of 1 to 59 shows as seconds. From 60 up it shows whole minutes, truncated, so 90
     * gives "1min". Values below -1 give an empty string.
     */
    public static String formatLockDelay(Context context, long delayTime) {
        String str = "";
        if(context == null) {
            return str;
        }
        // For example, -1 gives the until-screen-off string, 0 gives the never string, 45 gives
        // "45s" and 120 gives "2min", matching the meanings getAppLockDelayTime returns.
        if(delayTime == -1) {
            str = context.getString(R.string.until_screen_off);
        } else if(delayTime == 0) {
            str = context.getString(R.string.never);
        } else if(delayTime > 0 && delayTime < 60) {
            str = delayTime + "s";
        } else if(delayTime >= 60) {
            str = (delayTime / 60) + "min";
        }

        return str;
    }

    public static void vibrateView(final View view) {
        if(view == null) {
            return;
        }

        // vibrate the view
        int vibrateCount = 0;
        // The do-while runs six times (vibrateCount 1 to 6), so haptic pulses fire at 50, 100, ...
        // 300 ms. new Handler() binds to the calling thread's Looper, so this must be called from
        // a thread that has one, such as the main thread.
        do {
            vibrateCount++;
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The two flags make the feedback fire even when haptic feedback is turned off
                    // in the system settings or on the view.
                    view.performHapticFeedback(1, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
            }, vibrateCount * 50);
        } while(vibrateCount <= 5);
    }

    public static void setViewBackground(Context context, Drawable drawable, View view) {
        if(context == null || drawable == null || view == null) {
            return;
        }

        // setBackground exists from API 16, so older versions use setBackgroundDrawable. The
        // context is only null-checked and is not otherwise used.
        if(Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static boolean shouldShowAd(Context context) {
        // When SettingsPrefs.isGlobalSwitchOn is true, no ad is shown.
        if (SettingsPrefs.isGlobalSwitchOn(context)) {
            return false;
        }

        AdManager adManager = AdManager.getInstance(context);
        // If get returns no strategy, the result is false and shouldShow is never called.
        ChargingFinishStrategy strategy = adManager.get(ChargingFinishStrategy.class);

        return strategy != null && adManager.shouldShow(strategy, null);
    }

    /**
     * 根据最小和最大的取值范围，随机生成一个模拟的文件大小（单位：M）
     * @param min 随机大小值的下限
     * @param max 随机增量的上限
     * @return 随机产生的文件大小单位字节
     */
    public static long generateRandomId(int min, int max) {
        final Random sRandom = new Random();
        // The base size is a whole number of MB from min up to min + max - 1. For example, min 10
        // and max 20 give 10 to 29 MB before the KB jitter below.
        long value = (int)(sRandom.nextFloat() * max) + min;
        value = SizeUnits.mbToBytes((int)value);
        // Adds 0 to 1023 KB on top of the whole-MB value, so results are not round megabyte
        // counts.
        value = value + sRandom.nextInt(1024) * 1024;
        // The jitter is at most 1023 * 1024 = 1,047,552 bytes, which fits in int before being
        // added to the long. With max 0, the base is always min.
        return value;
    }

    public static Bitmap getAppIconBitmap(Context mContext, String pkgName) {
        Bitmap appIcon = null;
        final Drawable appIconDrawable = getAppIcon(mContext, pkgName);
        // Only a BitmapDrawable icon gives a bitmap. Any other drawable type passes the null check
        // here but still comes back as null from drawableToBitmap.
        if (appIconDrawable != null) {
            appIcon = drawableToBitmap(appIconDrawable);
        }
        return appIcon;
    }

    /**
     * Three checks run in order: the API level, then whether both notification settings are
     * already on, then the AdManager trigger.
     */
    public static boolean shouldShowNotificationAd(Context mContext) {
        // Below API 18 this always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // No ad is shown when both the listener and quiet notifications are already enabled.
        if (NotificationUtils.isNotificationListenerEnabled(mContext) && NotificationUtils.isQuietNotificationsEnabled(mContext)) {
            return false;
        }

        AdManager adManager = AdManager.getInstance(mContext);
        NotifyCleanerGuideTrigger trigger = adManager.get(NotifyCleanerGuideTrigger.class);

        return AdManager.getInstance(mContext).shouldShow(trigger, null);
    }

    public static String getCurrentDateTime() {
        // HH is the 24-hour clock, unlike formatTime's hh, so 13:05 prints as "13:05". The default
        // time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
