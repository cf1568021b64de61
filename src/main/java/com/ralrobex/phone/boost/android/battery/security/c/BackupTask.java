package com.ralrobex.phone.boost.android.battery.security.c;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.bean.model.BackupAppsProvider;
import com.ralrobex.phone.boost.android.battery.security.d.BackupDoneEvent;
import com.fw.basemodules.utils.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backup apk file task, copies the apk file to the getBackupDirectory() directory
 */
public final class BackupTask extends OmAsyncTask<Void, Long, Integer> {

    /**
     * Backup task callback interface
     */
    public interface BackupCallback {

        /**
         * When backup start, callback this function
         */
        void onStart();

        /**
         * When backup progress moves, callback this function
         * or we can show the progress base on it
         *
         * @param dataLen:progress length
         */
        void onProgress(long dataLen);

        /**
         * When Backup finishes, callback this function
         *
         * @param result: result code
         * @param file:   Backup apk file
         */
        void onFinished(int result, File file);
    }

    /**
     * Backup result code
     */
    public static int RESULT_FAILED = 0;
    /**
     * doBackup never returns RESULT_EXISTS; onPostExecute still handles it the same way as
     * RESULT_SUCCESS.
     */
    public static int RESULT_EXISTS = 1;
    public static int RESULT_SUCCESS = 2;

    //if callback is null, use the default progressDialog to show
    public ProgressDialog progressDialog;
    //call activity context
    private Activity activity;
    //app version name
    private String versionName;
    //backup file name
    private String fileName;
    //apk path
    private String packagePath;
    //app name
    private String appName;
    //backup callback interface
    private BackupCallback callback;


    /**
     * Create backup data
     *
     * @param activity:     call object
     * @param packagePath:  apk file path
     * @param appName:      app name
     * @param versionName:  app version name
     * @param callback:     callback
     */
    public BackupTask(Activity activity, String packagePath, String appName, String versionName, BackupCallback callback) {
        this.packagePath = packagePath;
        this.appName = appName;
        this.activity = activity;
        this.versionName = versionName;
        this.callback = callback;
    }

    /**
     * With a callback only onStart runs and no dialog is created. Otherwise a non-cancelable
     * dialog is built, but it is shown only while the activity is not finishing.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onStart();
        } else {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);

            CharSequence message = appName + " " + activity.getString(R.string.backuping_app);

            // The message always contains at least the space, so this check passes and the black
            // span covers the whole text.
            if (!TextUtils.isEmpty(message)) {
                SpannableString s = new SpannableString(message);
                s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
                message = s;

            }
            progressDialog.setMessage(message);

            if (activity != null && !activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        return doBackup(packagePath, appName);
    }

    /**
     * Copy apk file to the backup directory
     *
     * @param packagePath: apk file path
     * @param appName:     app name
     * @return backup result code
     */
    private int doBackup(String packagePath, String appName) {
        int result;

        // A null path or name skips all file work and returns RESULT_FAILED.
        if (packagePath == null || appName == null) {
            result = RESULT_FAILED;
            if (callback != null) {
                callback.onFinished(RESULT_FAILED, null);
            }
        } else {
            // Spaces and slashes are stripped so the app name stays a single file name, e.g. "My
            // App/Pro" becomes "MyAppPro".
            appName = appName.replaceAll(" ", "").replace("/", "");
            Environment.getExternalStorageDirectory();
            File file = new File(AppUtils.getBackupDirectory());

            if (!file.exists()) {
                file.mkdirs();
            }

            File distFile = null;
            try {
                final File apkFile = new File(packagePath);
                final long apkFileSize = apkFile.length();
                // The target is "<name>_<versionName>.apk" inside the backup folder, e.g.
                // "MyAppPro_2.0.apk".
                distFile = new File(file, "/" + appName + "_" + versionName + ".apk");

                // An existing target that reads as an apk is reused without copying. If it can't
                // be read, it is overwritten below.
                if (distFile.exists()) {
                    AppBean appBean = AppUtils.readApkInfo(activity, distFile.getAbsolutePath());

                    if (appBean != null) {
                        Cursor cursor = null;
                        try {
                            // The reused file is registered only if no row has its apk path yet.
                            // Query errors are ignored.
                            cursor = activity.getContentResolver().query(
                                    BackupAppsProvider.CONTENT_URI,
                                    null,
                                    "APP_APK_PATH = ? ",
                                    new String[]{appBean.apkPath}, null);

                            if (cursor != null && cursor.getCount() == 0) {
                                AppUtils.insertAppRecord(distFile.getAbsolutePath(), activity);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        //increase progress for update
                        long total = apkFileSize / 10;
                        // Ten steps of 20 ms each report the growth of a running total capped at
                        // the file size, so the reports add up to the file size as in the copy
                        // path. For 1000 bytes the step is 1000/10+10 = 110: nine reports of 110,
                        // then one of 10. A 0-byte file reports 0 ten times.
                        total += 10;
                        long progress = 0;

                        for (int i = 0; i < 10; i++) {
                            long previous = progress;
                            progress += total;
                            if (progress > apkFileSize) {
                                progress = apkFileSize;
                            }

                            Thread.sleep(20l);
                            if (callback != null) {
                                callback.onProgress(progress - previous);
                            }
                        }

                        // onPostExecute uses this name to build its toast.
                        fileName = distFile.getName();
                        result = RESULT_SUCCESS;

                        if (callback != null) {
                            callback.onFinished(result, distFile);
                        }

                        return result;
                    }
                }

                // Opening the output truncates any file already at distFile.
                InputStream input = new FileInputStream(apkFile);
                OutputStream output = new FileOutputStream(distFile);

                byte[] b = new byte[2048];
                int len;
                // onProgress gets each chunk's length (at most 2048 bytes).
                while ((len = input.read(b)) > 0) {
                    output.write(b, 0, len);
                    if (callback != null) {
                        callback.onProgress(len);
                    }
                }
                input.close();
                output.close();
                // The record is added only after both streams are closed.
                AppUtils.insertAppRecord(distFile.getAbsolutePath(), activity);

                // remember the backup file name for the result toast
                fileName = distFile.getName();
                result = RESULT_SUCCESS;
                if (callback != null) {
                    callback.onFinished(result, distFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any error the callback gets RESULT_FAILED with the target file, which may be
                // null or partly written.
                if (callback != null) {
                    callback.onFinished(RESULT_FAILED, distFile);
                }
                return RESULT_FAILED;
            }
        }
        return result;
    }

    /**
     * Toasts, dialog dismissal and the done event happen only without a callback. Callers with one
     * get onFinished alone.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (callback == null) {
            String message = null;
            if (result.intValue() == RESULT_FAILED) {
                message = activity.getString(R.string.backup_failed);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (result.intValue() == RESULT_SUCCESS || result.intValue() == RESULT_EXISTS) {
                // A success toast appears only if a backup file name was recorded.
                if (!TextUtils.isEmpty(fileName)) {
                    message = AppUtils.getBackupMessage(activity, fileName);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A new BackupDoneEvent is posted after the dialog is dismissed.
            EventBus.getDefault().post(new BackupDoneEvent());
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
    }

}
