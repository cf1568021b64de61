/*
 * Lists files of at least 10 MB on external storage, found through the media store, and lets the
 * user delete them one at a time or as a selected batch. onCreate binds every view and then starts
 * a ScanFilesTask with this activity, which can use queryLargeFiles and the shared fields
 * largeFiles, selectedFiles, selectedSize and totalSize that updateHeader and updateDeleteButton
 * render. The two dialog methods open confirm dialogs whose listener classes receive this
 * activity, and they keep the dialog in a field. Static helpers pick a type icon, cut a name from
 * a path, delete a file or folder tree, and ask the media scanner to refresh a path.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.DialogUtil;
import com.ralrobex.phone.boost.android.battery.security.util.FormatUtil;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;
import com.ralrobex.phone.boost.android.battery.security.view.ActionDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeFilesActivity extends BaseActivity {
    ListView fileListView;
    LargeFileAdapter adapter;
    private Toolbar toolbar;
    View contentLayout;
    View deleteButton;
    ImageView deleteBtnImage;
    TextView selectFileNum;
    View scanLayout;
    ImageView searchIcon;
    ObjectAnimator animator;
    View emptyLayout;
    ActionDialog singleDeleteDialog;
    ActionDialog multiDeleteDialog;
    View headerLayout;
    TextView sizeText;
    TextView countText;
    int searchHeight;
    private int margin;
    /**
     * Raw lists shared with the scan task and the listener classes; selectedFiles supplies the
     * count shown in the header.
     */
    List largeFiles = new ArrayList();
    View progressLayout;
    /**
     * Total bytes of the current selection; zero disables the delete button in updateDeleteButton.
     */
    long selectedSize = 0l;
    List selectedFiles = new ArrayList();
    /**
     * Sum shown in the header by updateHeader.
     */
    long totalSize = 0;

    // Picks an icon for the file by its extension.
    static void setFileIcon(ImageView view, String path) {
        String ext = "";
        try {
            // The extension includes the dot, so "clip.MP4" gives ".MP4", which matches ".mp4"
            // because every test ignores case.
            ext = path.substring(path.lastIndexOf("."), path.length());
        } catch (IndexOutOfBoundsException e) {
        }

        if (ext.equalsIgnoreCase(".mp3") || ext.equalsIgnoreCase(".m4a") || ext.equalsIgnoreCase(".aac")
                || ext.equalsIgnoreCase(".wav") || ext.equalsIgnoreCase(".flac")) {
            view.setImageResource(R.drawable.icon_music);
        } else if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png")
                || ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".tiff")) {
            view.setImageResource(R.drawable.icon_image);
        } else if (ext.equalsIgnoreCase(".m4v") || ext.equalsIgnoreCase(".3gp") || ext.equalsIgnoreCase(".wmv")
                || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".ogg") || ext.equalsIgnoreCase(".rmvb")) {
            view.setImageResource(R.drawable.icon_video);
        } else if (ext.equalsIgnoreCase(".apk")) {
            view.setImageResource(R.drawable.icon_app_file);
        } else if (ext.equalsIgnoreCase(".zip") || ext.equalsIgnoreCase(".rar")
                || ext.equalsIgnoreCase(".tar") || ext.equalsIgnoreCase(".gz")) {
            view.setImageResource(R.drawable.icon_zip);
        } else if (ext.equalsIgnoreCase(".txt")) {
            view.setImageResource(R.drawable.icon_txt);
        } else if (ext.equalsIgnoreCase(".pdf")) {
            view.setImageResource(R.drawable.icon_pdf);
        } else if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".dot")) {
            view.setImageResource(R.drawable.icon_doc);
        } else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlt")
                || ext.equalsIgnoreCase(".xla")) {
            view.setImageResource(R.drawable.icon_xls);
        } else if (ext.equalsIgnoreCase(".xml") || ext.equalsIgnoreCase(".html")
                || ext.equalsIgnoreCase(".epub") || ext.equalsIgnoreCase(".umd")) {
            view.setImageResource(R.drawable.icon_doc_default);
        } else if (ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pot")
                || ext.equalsIgnoreCase(".ppa") || ext.equalsIgnoreCase(".pps")) {
            view.setImageResource(R.drawable.icon_ppt);
        } else {
            view.setImageResource(R.drawable.icon_other_type);
        }
    }

    void showFileDialog(Context context, LargeFileItem file) {
        int lastSlash = file.path.lastIndexOf('/');
        // For "/sdcard/a.mp4" the slash is at 7 and the parent is "/sdcard". A slash at 0 or no
        // slash at all falls back to "/".
        String parent = lastSlash > 0 ? file.path.substring(0, lastSlash) : "/";
        String message = FormatUtil.formatFileSize(file.size) + "\n"
                + context.getString(R.string.path) + parent;
        DetailDialogCancelListener cancelListener = new DetailDialogCancelListener(this);
        DeleteFileClickListener deleteListener = new DeleteFileClickListener(this, file, context);
        // Kept in a field so the listener classes can reach the open dialog through this activity.
        singleDeleteDialog = DialogUtil.showActionDialog(context, file.name, message,
                R.string.update_cancel, cancelListener, R.string.delete, deleteListener);
    }

    void showDeleteSelectedDialog(Context context, List files) {
        String message = context.getString(R.string.delete_select_files_msg);
        DeleteDialogCancelListener cancelListener = new DeleteDialogCancelListener(this);
        // The listener gets the caller's list itself, so later changes to that list are seen when
        // the user confirms.
        DeleteSelectedClickListener deleteListener = new DeleteSelectedClickListener(this, files);
        multiDeleteDialog = DialogUtil.showActionDialog(context,
                context.getString(R.string.delete_select_files_title), message, R.string.update_cancel,
                cancelListener, R.string.delete, deleteListener);
    }

    void startSearchAnimation() {
        // Slides the search icon from its place down by searchHeight pixels.
        animator = ObjectAnimator.ofFloat(searchIcon, "translationY", 0.0F, searchHeight);
        animator.setDuration(1000L);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        // With REVERSE, each repeat runs back the other way, so the icon swings up and down for as
        // long as the animator runs.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    // Files of at least 10 MB on external storage, largest first.
    Cursor queryLargeFiles() {
        // 10485760 is 10 × 1024 × 1024. The LIKE prefix keeps only rows whose stored path starts
        // with the external storage root.
        String selection = "(_size >= 10485760) AND (_data like '"
                + Environment.getExternalStorageDirectory().getPath() + "%')";
        return getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), null, selection, null, "_size DESC");
    }

    void updateHeader() {
        // The size is split into two parts. The first part is passed as the span to set off within
        // the joined text, at 1.125 scale in the accent colour.
        String[] sizeParts = FormatUtil.splitFileSize(totalSize);
        FormatUtil.setSpanText(this, sizeText, 1.125F, String.valueOf(sizeParts[0]),
                sizeParts[0] + sizeParts[1], R.color.theme_color_accent);
        // The count comes from selectedFiles, not largeFiles, so it follows the current selection.
        FormatUtil.setSpanText(this, countText, 1.125F,
                String.valueOf(selectedFiles.size()),
                getString(R.string.large_files_num, String.valueOf(selectedFiles.size())),
                R.color.theme_color_accent);
    }

    void updateDeleteButton() {
        // The icon is made visible on every call, whether or not anything is selected.
        deleteBtnImage.setVisibility(View.VISIBLE);
        if (selectFileNum != null) {
            if (selectedSize > 0L) {
                selectFileNum.setText(getString(R.string.delete_file_size,
                        FormatUtil.formatFileSize(selectedSize)));
                // View.setBackground exists only from API 16, so older releases use
                // setBackgroundResource with the same drawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    deleteButton.setBackground(getResources().getDrawable(R.drawable.large_file_delete_bg));
                } else {
                    deleteButton.setBackgroundResource(R.drawable.large_file_delete_bg);
                }
                // A fresh listener is attached on each update while bytes are selected.
                deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
            } else {
                selectFileNum.setText(getString(R.string.delete));
                if (Build.VERSION.SDK_INT >= 16) {
                    deleteButton.setBackground(getResources().getDrawable(R.drawable.large_file_delete_disable));
                } else {
                    deleteButton.setBackgroundResource(R.drawable.large_file_delete_disable);
                }
                // With nothing selected, the listener is removed, so taps on the button do
                // nothing.
                deleteButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_files);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.large_files));
        fileListView = (ListView) findViewById(R.id.file_manager_lv);
        contentLayout = findViewById(R.id.content_layout);
        deleteButton = findViewById(R.id.delete_btn);
        deleteBtnImage = (ImageView) findViewById(R.id.delete_btn_image);
        selectFileNum = (TextView) findViewById(R.id.select_file_num);
        progressLayout = findViewById(R.id.init_apk_progress_layout);
        // Hidden at start so only the scan and list views show while the scan runs.
        progressLayout.setVisibility(View.GONE);
        headerLayout = findViewById(R.id.header_layout);
        sizeText = (TextView) findViewById(R.id.large_files_size);
        countText = (TextView) findViewById(R.id.large_files_num);
        scanLayout = findViewById(R.id.scan_layout);
        searchIcon = (ImageView) findViewById(R.id.ic_search_line);
        emptyLayout = findViewById(R.id.empty_layout);
        searchHeight = getResources().getDimensionPixelSize(R.dimen.large_file_search_height);
        margin = getResources().getDimensionPixelSize(R.dimen.margin_44);

        // Started only after every view field is bound, so the task can use them.
        new ScanFilesTask(this).execute(new Void[0]);

        final Intent intent = getIntent();
        if (intent != null) {
            // The extra's value is logged as the event label, and its presence marks a launch from
            // the notification, which is then dismissed by id 114.
            String leftDay = intent.getStringExtra("from_notification");
            if (leftDay != null) {
                NotificationHelper.cancelNotification(LargeFilesActivity.this, 114, false);
                AnalyticsUtil.logEvent(this, "large_files_notice", leftDay);
                StatsUtil.logEvent(this, "notification", "click_notice");
            }
        }

    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }

        int index = 0;
        // When there is no slash, index stays 0 and the name is taken from position 1 onward.
        if (path.contains("/")) {
            index = path.lastIndexOf("/");
        }

        if (index >= 0) {
            return path.substring(index + 1);
        } else {
            return "";
        }
    }

    public static void scanFile(String path, Context context) {
        try {
            // From API 19 the MediaScannerConnection is used for the single path. Older releases
            // broadcast ACTION_MEDIA_MOUNTED with the file's URI instead.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScanListener());
            } else {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                context.sendBroadcast(scanFileIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 on success and -1 on failure. A path that does not exist, or a directory that
     * cannot be read, gives -1 straight away.
     */
    public static int deleteFile(Context context, String oldPath) {
        int reult = 0;
        File file = new File(oldPath);
        if (file.exists() && file.isFile()) {
            if (!file.delete()) {
                reult = -1;
            }
        } else if (file.exists() && file.isDirectory() && file.canRead()) {
            String[] files = file.list();
            // An empty directory is deleted directly. A null listing skips the loop below and only
            // tries to delete the directory itself.
            if (files != null && files.length == 0) {
                if (!file.delete()) {
                    reult = -1;
                }
            } else {
                if (files != null && files.length > 0) {
                    // Children are removed depth first, and their own results are ignored. For a
                    // folder holding one file, the file goes, then the folder, and the result is
                    // 0.
                    for (int i = 0; i < files.length; i++) {
                        File childFile = new File(file.getAbsolutePath() + "/"
                                + files[i]);
                        if (childFile.isDirectory()) {
                            deleteFile(context, childFile.getAbsolutePath());
                        } else if (childFile.isFile()) {
                            childFile.delete();
                        }
                    }
                }
                // The exists check stops a directory that is already gone from counting as a
                // failure.
                if (file.exists() && !file.delete()) {
                    reult = -1;
                }
            }
        } else {
            reult = -1;
        }
        return reult;
    }
}
