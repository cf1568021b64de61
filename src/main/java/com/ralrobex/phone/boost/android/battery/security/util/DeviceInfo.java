/*
 * Gathers device facts for display: memory and storage sizes formatted into a CacheGroup, screen
 * resolution, an approximate camera megapixel count, CPU details with minimum and maximum
 * frequency, and battery percentage. Each method stands alone and reads from Android system
 * services, /proc or /sys files, or the default shared preferences. CPU frequencies are cached
 * under CPU_MIN_FREQ and CPU_MAX_FREQ so that later calls skip the sysfs reads.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.CacheGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class DeviceInfo {

    /**
     * Builds one group whose items always start with RAM, then add internal storage if its info is
     * available, then at most one SD card. Each item's path field holds a two-line "Total: … /
     * Free: …" text rather than a file path.
     */
    public static CacheGroup getStorageInfo(Context context) {
        final Resources res = context.getResources();
        final CacheGroup group = new CacheGroup();
        group.path = "STORAGE";
        group.name = res.getString(R.string.storage);

        final String total = res.getString(R.string.total) + ": ";
        final String free = res.getString(R.string.free) + ": ";
        long totalSize, freeSize;
        CacheGroup.CacheFile cacheFile;

        // RAM
        totalSize = MemoryUtils.getTotalMemory();
        freeSize = MemoryUtils.getAvailableMemory(context);
        cacheFile = new CacheGroup.CacheFile();
        cacheFile.name = "RAM";
        cacheFile.path = total + AppUtils.formatSize(totalSize) + "\n"
                + free + AppUtils.formatSize(freeSize);
        group.items.add(cacheFile);

        // Internal storage
        StorageUtils.StorageInfo storageVolume = StorageUtils.getStorageInfo(
                Environment.getExternalStorageDirectory().getAbsolutePath());
        if (storageVolume != null) {
            totalSize = storageVolume.totalBytes;
            // Free space is computed as total minus used bytes.
            freeSize = storageVolume.totalBytes - storageVolume.usedBytes;
            cacheFile = new CacheGroup.CacheFile();
            cacheFile.name = res.getString(R.string.internal_storage);
            cacheFile.path = total + AppUtils.formatSize(totalSize) + "\n"
                    + free + AppUtils.formatSize(freeSize);
            group.items.add(cacheFile);
        }

        // External storage (sdcard)
        if (StorageUtils.hasSdCardSlot()) {
            Set<String> paths = StorageUtils.getExternalStoragePaths(context);
            if (paths.size() > 0) {
                // Only the first non-empty path is examined. If its info is null the loop stops,
                // and no other SD path is tried.
                for (String storagePath : paths) {
                    if (!TextUtils.isEmpty(storagePath)) {
                        storageVolume = StorageUtils.getStorageInfo(storagePath);
                        if (storageVolume == null) break;
                        totalSize = storageVolume.totalBytes;
                        freeSize = storageVolume.totalBytes - storageVolume.usedBytes;
                        cacheFile = new CacheGroup.CacheFile();
                        cacheFile.name = res.getString(R.string.sd_card);
                        cacheFile.path = total + AppUtils.formatSize(totalSize) + "\n"
                                + free + AppUtils.formatSize(freeSize);
                        group.items.add(cacheFile);
                        break;
                    }
                }
            }
        }

        return group;
    }

    /**
     * On an Activity at API 17 or later, getRealSize reports the full display, including system
     * bars. Other contexts, or a missing method at runtime, fall back to DisplayMetrics. The
     * result is returned as "widthxheight".
     */
    public static String getScreenResolution(Context context) {
        String result = null;
        if (context != null
                && context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Activity ctx = (Activity) context;
            final Point pt = new Point();
            try {
                ctx.getWindowManager().getDefaultDisplay().getRealSize(pt);
                result = (pt.x + "x" + pt.y);
            } catch (NoSuchMethodError ignored) {
                result = getDisplayResolution(context);
            }
        } else {
            result = getDisplayResolution(context);
        }
        return result;
    }

    private static String getDisplayResolution(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns {back, front} camera estimates in approximate megapixels; an entry stays 0 if its
     * camera cannot be opened or reports no sizes. An exception from the front camera leaves an
     * already computed back value in place.
     */
    public static int[] getCameraPictureSizes() {
        int[] result = new int[2];
        try {
            Camera c = null;
            Camera.Parameters cp = null;
            List<Camera.Size> ls = null;
            ArrayList<Integer> xList = new ArrayList<Integer>();
            ArrayList<Integer> yList = new ArrayList<Integer>();

            // Calculate back camera pixels.
            c = Camera.open(0);
            cp = c.getParameters();
            ls = cp.getSupportedPictureSizes();

            for (int i = 0; i < ls.size(); i++) {
                Camera.Size s = ls.get(i);
                xList.add(s.width);
                yList.add(s.height);
            }

            if (xList.size() != 0 && yList.size() != 0) {
                // The largest width and largest height are taken independently. For example, 4000
                // × 3000 = 12,000,000, and integer division by 1,024,000 gives 11, plus 1 gives
                // 12.
                int maxPixels = Collections.max(xList) * Collections.max(yList) / 1024000 + 1;
                result[0] = maxPixels;
            }
            c.release();

            xList.clear();
            yList.clear();

            // Calculate front camera pixels.
            c = Camera.open(1);
            cp = c.getParameters();
            ls = cp.getSupportedPictureSizes();

            for (int i = 0; i < ls.size(); i++) {
                Camera.Size s = ls.get(i);
                xList.add(s.width);
                yList.add(s.height);
            }

            if (xList.size() != 0 && yList.size() != 0) {
                int maxPixels = Collections.max(xList) * Collections.max(yList) / 1024000 + 1;
                result[1] = maxPixels;
            }
            c.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses "key: value" lines from /proc/cpuinfo into the map and then adds min_freq and
     * max_freq. Returns null if a number cannot be parsed, including when no processor line was
     * found.
     */
    public static Map<String, String> getCpuInfo(Context context) {
        Map<String, String> result = null;
        try {
            result = new HashMap<String, String>();
            Scanner scanner = null;
            try {
                scanner = new Scanner(new File("/proc/cpuinfo"));
                String line;
                String[] pairs;
                while (scanner.hasNextLine()) {
                    line = scanner.nextLine();
                    pairs = line.split(": ");
                    if (pairs.length > 1) {
                        // Repeated keys overwrite earlier ones, so "processor" ends up as the last
                        // core's index, for example 7 on an eight-core device.
                        result.put(pairs[0].trim(), pairs[1].trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String minFreq = preferences.getString("CPU_MIN_FREQ", "0MHZ");
            String maxFreq = preferences.getString("CPU_MAX_FREQ", "0MHZ");

            // Frequencies come from preferences once a non-zero minimum has been saved; otherwise
            // they are read from sysfs.
            if (TextUtils.isEmpty(minFreq) || "0MHZ".equals(minFreq)) {
                int coreNum = Integer.valueOf(result.get("processor"));
                String rawMinFreq = "0";
                // Walks from the highest core index downward until a core reports a non-zero
                // minimum. An unreadable file yields "0" from readFileContents, so that core is
                // skipped.
                while (coreNum >= 0 && "0".equals(rawMinFreq)) {
                    String minFreqFilePath = String.format(
                            Locale.US,
                            "/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_min_freq",
                            coreNum);
                    String maxFreqFilePath = String.format(
                            Locale.US,
                            "/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq",
                            coreNum);
                    rawMinFreq = readFileContents(minFreqFilePath);
                    String rawMaxFreq = readFileContents(maxFreqFilePath);
                    // Sysfs values are in kHz, so 300000 becomes "300MHZ".
                    minFreq = (Long.valueOf(rawMinFreq) / 1000) + "MHZ";
                    maxFreq = (Long.valueOf(rawMaxFreq) / 1000) + "MHZ";
                    if (!"0".equals(rawMinFreq)) {
                        preferences.edit()
                                .putString("CPU_MIN_FREQ", minFreq)
                                .putString("CPU_MAX_FREQ", maxFreq)
                                .apply();
                        break;
                    }
                    coreNum--;
                }
            }
            // If every core read returned 0, "0MHZ" is reported here but nothing is cached, so the
            // next call tries sysfs again.
            result.put("min_freq", minFreq);
            result.put("max_freq", maxFreq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Joins all lines without separators. Returns "0" on any IOException so that numeric callers
     * can still parse the result.
     */
    public static String readFileContents(String pFileName) {
        String result;
        StringBuffer sb = new StringBuffer();
        File file = new File(pFileName);
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
            String text = null;
            while ((text = br.readLine()) != null)
                sb.append(text);
            br.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    /**
     * Returns the percentage as level divided by scale times 100, for example 45/100 gives 45.0.
     * Falls back to 50 when the sticky battery intent or either extra is unavailable.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryIntent = null;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryIntent = context.registerReceiver(null, ifilter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        float batteryPct = 50;
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level != -1 && scale != -1) {
                batteryPct = level / (float) scale * 100;
            }
        }
        return batteryPct;
    }
}
