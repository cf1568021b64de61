/*
 * Finds a CPU temperature in whole degrees by trying several sources in turn and hands the result
 * to a callback. The order is a previously saved sensor path, the first non-battery thermal zone
 * under /sys/class/thermal, the first hwmon device under /sys/class/hwmon, a fixed list of known
 * sensor files, and finally an estimate built from the battery temperature. The file-probe steps
 * share readFirstLine and isNumeric, and both zone-scanning and saved-path reads pass raw values
 * through normalizeTemperature. The static cachedTemperature and the cpu_temp_file_path preference
 * both persist across calls.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.utils.OmAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class CpuTemperatureUtil {
    public static final String TAG = CpuTemperatureUtil.class.getSimpleName();
    /**
     * readKnownSensors reads these files in array order and returns the first value it can use, so
     * earlier entries take precedence when several exist.
     */
    public static final String[] TEMP_PATHS = {
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/class/hwmon/hwmon1/device/soc_temp_input",
            "/sys/class/hwmon/hwmon2/device/soc_temp_input",
            "/sys/devices/platform/s5p-tmu/curr_temp",
    };
    /**
     * Set by steps 2 to 5 of detectTemperature; a reading from the saved path in step 1 does not
     * update it, and it stays 0 until one of those steps succeeds.
     */
    public static int cachedTemperature; // last detected temperature

    /**
     * The callback is assigned before execute() so it is already in place whenever onPostExecute
     * runs.
     */
    public static void loadTemperature(Context context, TemperatureCallback callback) {
        final TemperatureTask task = new TemperatureTask(context);
        task.callback = callback;
        task.execute();
    }

    private static final class TemperatureTask extends OmAsyncTask {
        TemperatureCallback callback;

        private String filePath;
        private Context context;

        public TemperatureTask(Context c) {
            context = c;
        }

        @Override protected final Object doInBackground(Object[] params) {
            return detectTemperature();
        }

        /**
         * A null result, which happens whenever detection throws, is dropped silently and the
         * callback is not invoked.
         */
        @Override protected final void onPostExecute(Object result) {
            final TemperatureInfo info = (TemperatureInfo) result;
            if (callback != null && info != null) {
                callback.onTemperatureLoaded(info);
            }
        }

        /**
         * Each step runs only if the previous one produced nothing usable. Steps 2 to 4 accept a
         * value only in the open range 20 to 100 (21 to 99), so their 0 "not found" result falls
         * through to the next step. Any exception anywhere ends detection with a null result.
         */
        private TemperatureInfo detectTemperature() {
            TemperatureInfo info = null;
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String defaultInfo = preferences.getString("cpu_temp_file_path", "");

                // 1. try saved temperature file path
                if (!TextUtils.isEmpty(defaultInfo) && new File(defaultInfo).exists()) {
                    // Unlike the other steps, this value is neither range-checked nor copied into
                    // cachedTemperature.
                    int v = readTemperatureFile(defaultInfo);
                    info = createResult(v);
                } else {
                    // 2. try /sys/class/thermal/thermal_zone*/temp
                    int v = findZoneTemperature("/sys/class/thermal/", "thermal_zone", "type", "temp");
                    if (v > 20 && v < 100) {
                        // Writes the filePath field under cpu_temp_file_path; on the next call,
                        // step 1 is used only if that stored value is non-empty and names an
                        // existing file.
                        saveFilePath(context, filePath);
                        cachedTemperature = v;
                        info = createResult(v);
                    } else {
                        // 3. try /sys/class/hwmon/hwmon*/temp1_input
                        v = findZoneTemperature("/sys/class/hwmon/", "hwmon", "name", "temp1_input");
                        if (v > 20 && v < 100) {
                            saveFilePath(context, filePath);
                            cachedTemperature = v;
                            info = createResult(v);
                        } else {
                            // 4. try known sensor paths
                            v = readKnownSensors();
                            if (v > 20 && v < 100) {
                                saveFilePath(context, filePath);
                                cachedTemperature = v;
                                info = createResult(v);
                            } else {
                                // 5. fallback: estimate from battery temperature
                                Intent batteryIntent = context.registerReceiver(
                                        null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                                // registerReceiver with a null receiver returns the last sticky
                                // battery broadcast. If it is null, the dereference throws and is
                                // swallowed below, leaving info null.
                                int batteryTemp = batteryIntent.getIntExtra(
                                        BatteryManager.EXTRA_TEMPERATURE, 0);
                                // EXTRA_TEMPERATURE is in tenths of a degree Celsius. For example,
                                // 312 becomes 31, which is below 35, so 10 is added and the
                                // estimate is 41.
                                int estimatedCpuTemp = (int) (batteryTemp / 10.0f);
                                // Hotter batteries get a larger offset: 400 gives 40 + 15 = 55,
                                // and 480 gives 48 + 20 = 68.
                                if (estimatedCpuTemp < 35) estimatedCpuTemp += 10;
                                else if (estimatedCpuTemp < 45) estimatedCpuTemp += 15;
                                else estimatedCpuTemp += 20;
                                cachedTemperature = estimatedCpuTemp;
                                info = createResult(estimatedCpuTemp);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return info;
        }

        /**
         * Only the temperature is filled in; label stays null.
         */
        private static TemperatureInfo createResult(int temperature) {
            TemperatureInfo info = new TemperatureInfo();
            info.temperature = temperature;
            return info;
        }

        /**
         * commit() writes synchronously, so the path is stored before detection returns.
         */
        private static void saveFilePath(Context context, String info) {
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putString("cpu_temp_file_path", info)
                    .commit();
        }
    }

    /**
     * Returns the first known sensor that yields a plain digit string with a usable value, or 0 if
     * none does. Missing files are skipped. Other exceptions, such as a digit string too long for
     * an int, propagate to the caller.
     */
    public static int readKnownSensors() {
        for (String path : TEMP_PATHS) {
            try {
                String line = readFirstLine(path);
                if (isNumeric(line)) {
                    int v = Integer.parseInt(line.trim());
                    // Small readings are doubled, so 15 becomes 30 and is returned. A reading such
                    // as 45000 is 100 or more, so it is passed over and the next path is tried.
                    if (v < 20) v = v * 2;
                    if (v < 100) return v;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Reads the first line and normalizes it. Returns 0 if the file is missing, the line is not
     * all digits, or any other exception occurs.
     */
    public static int readTemperatureFile(String path) {
        try {
            String val = readFirstLine(path);
            if (isNumeric(val)) {
                int v = Integer.parseInt(val.trim());
                return normalizeTemperature(v);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Scans the subdirectories of basePath whose names start with prefix. Each must have a
     * nameFile naming what the sensor measures, and the first one not excluded by that name and
     * having a numeric tempFile supplies the normalized reading. Returns 0 when the directory is
     * absent or empty, or when no zone qualifies.
     */
    public static int findZoneTemperature(String basePath, String prefix, String nameFile, String tempFile) {
        File baseDir = new File(basePath);
        if (baseDir.exists()) {
            File[] zoneDirs = baseDir.listFiles();
            if (zoneDirs == null || zoneDirs.length == 0) {
                return 0;
            }
            // Sorting is by path string, so thermal_zone10 is checked before thermal_zone2; the
            // first acceptable zone in this order wins.
            Arrays.sort(zoneDirs);
            for (File zoneDir : zoneDirs) {
                if (zoneDir.exists() && zoneDir.isDirectory() && zoneDir.getName().startsWith(prefix)) {
                    File typeFile = new File(zoneDir, nameFile);
                    if (!typeFile.exists()) {
                        continue;
                    }
                    String zoneType = null;
                    try {
                        zoneType = readFirstLine(typeFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Zones with no readable type, or a type matching one of these names ignoring
                    // case, are skipped. Types containing "battery" or the fuel-gauge name are
                    // also skipped, but that check is case-sensitive.
                    if (TextUtils.isEmpty(zoneType) || (
                            zoneType.equalsIgnoreCase("battery\n")
                                    || zoneType.equalsIgnoreCase("battery")
                                    || zoneType.equalsIgnoreCase("bms\n")
                                    || zoneType.equalsIgnoreCase("bms")
                                    || zoneType.equalsIgnoreCase("ti-charger\n")
                                    || zoneType.equalsIgnoreCase("ti-charger")
                                    || zoneType.equalsIgnoreCase("ti-bms\n")
                                    || zoneType.equalsIgnoreCase("ti-bms")
                                    || zoneType.equalsIgnoreCase("mtktswmt\n")
                                    || zoneType.equalsIgnoreCase("mtktswmt")
                                    || zoneType.equalsIgnoreCase("mtktspmic\n")
                                    || zoneType.equalsIgnoreCase("mtktspmic")
                                    || zoneType.equalsIgnoreCase("mtktsabb\n")
                                    || zoneType.equalsIgnoreCase("mtktsabb")
                                    || zoneType.equalsIgnoreCase("mtktsbattery\n")
                                    || zoneType.equalsIgnoreCase("mtktsbattery")
                                    || zoneType.equalsIgnoreCase("mtktsbuck\n")
                                    || zoneType.equalsIgnoreCase("mtktsbuck")
                                    || zoneType.equalsIgnoreCase("mtktsAP\n")
                                    || zoneType.equalsIgnoreCase("mtktsAP")
                                    || zoneType.equalsIgnoreCase("GPU-therm\n")
                                    || zoneType.equalsIgnoreCase("GPU-therm")
                                    || zoneType.equalsIgnoreCase("MEM-therm\n")
                                    || zoneType.equalsIgnoreCase("MEM-therm")
                                    || zoneType.equalsIgnoreCase("PLL-therm\n")
                                    || zoneType.equalsIgnoreCase("PLL-therm")
                                    || zoneType.equalsIgnoreCase("Tboard-therm\n")
                                    || zoneType.equalsIgnoreCase("Tboard-therm")
                                    || zoneType.equalsIgnoreCase("Tboard_tegra\n")
                                    || zoneType.equalsIgnoreCase("Tboard_tegra")
                                    || zoneType.equalsIgnoreCase("Tdiode_tegra\n")
                                    || zoneType.equalsIgnoreCase("Tdiode_tegra")
                                    || zoneType.equalsIgnoreCase("therm_est\n")
                                    || zoneType.equalsIgnoreCase("therm_est")
                                    || zoneType.equalsIgnoreCase("emmc_therm\n")
                                    || zoneType.equalsIgnoreCase("emmc_therm")
                                    || zoneType.equalsIgnoreCase("pm8\n")
                                    || zoneType.equalsIgnoreCase("pm8")
                                    || zoneType.equalsIgnoreCase("pa_therm\n")
                                    || zoneType.equalsIgnoreCase("pa_therm")
                                    || zoneType.equalsIgnoreCase("chg_therm\n")
                                    || zoneType.equalsIgnoreCase("chg_therm")
                                    || zoneType.equalsIgnoreCase("wchg_therm\n")
                                    || zoneType.equalsIgnoreCase("wchg_therm")
                                    || zoneType.equalsIgnoreCase("ddr\n")
                                    || zoneType.equalsIgnoreCase("ddr")
                                    || zoneType.contains("battery\n")
                                    || zoneType.contains("battery")
                                    || zoneType.contains("max77854-fuelgauge\n")
                                    || zoneType.contains("max77854-fuelgauge"))) {
                        continue;
                    }

                    // found a valid temperature zone
                    File tempFileDescriptor = new File(zoneDir, tempFile);
                    if (tempFileDescriptor.exists()) {
                        try {
                            String val = readFirstLine(tempFileDescriptor.getAbsolutePath());
                            // A non-numeric reading (negative, blank or padded) does not end the
                            // scan; the loop continues with the next zone.
                            if (isNumeric(val)) {
                                int v = Integer.parseInt(val.trim());
                                v = normalizeTemperature(v);
                                tempFileDescriptor.getPath();
                                return v;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Divides by 10 until the value is 100 or less, so a millidegree reading of 45000 goes to
     * 4500, then 450, then 45. A value of 100 or less is returned unchanged.
     */
    private static int normalizeTemperature(int v) {
        if (v > 100) {
            while (v > 100) {
                v = v / 10;
            }
            // Applies only when the division step ran. For example, 150 becomes 15, which is below
            // 20, so it is multiplied to 300.
            if (v < 20) {
                v = v * 20;
            }
        }
        return v;
    }

    /**
     * Accepts only non-empty strings made entirely of ASCII digits, so a minus sign or surrounding
     * whitespace makes the value non-numeric.
     */
    private static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^[0-9]*$");
    }

    /**
     * Returns the first line without its terminator, or null for an empty file. Other I/O errors
     * are printed and leave the result null.
     */
    private static String readFirstLine(String path) throws FileNotFoundException {
        String str = null;
        try {
            File file = new File(path);
            FileInputStream fInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            str = bufferedReader.readLine();
            bufferedReader.close();
            inputStreamReader.close();
            fInputStream.close();
        } catch (FileNotFoundException e) {
            // Rethrowing lets callers treat a missing file differently from an unreadable one.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Invoked only with a non-null result.
     */
    public interface TemperatureCallback {
        void onTemperatureLoaded(TemperatureInfo info);
    }

    /**
     * Holds the detected temperature in whole degrees Celsius.
     */
    public static final class TemperatureInfo {
        String label = null;
        public int temperature;
    }

}
