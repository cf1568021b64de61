/*
 * Lists the installed apps from AppsProvider in a searchable, sortable list and lets the user
 * open, uninstall or back up selected apps. Selection lives in an AppSelection whose listener
 * callbacks all post message 2 to BackupHandler. That message shows either a per-app ActionDialog
 * or the multi-select action bar, depending on selectMode. A backup runs the selected apps one
 * BackupTask at a time, with each task's finish starting the next. Messages 3, 4 and 5 move the
 * bottom sheet through its start, progress and completion states. LoadBackupListTask loads
 * packageName:version keys of earlier backups so rows can show a backed-up mark, and it also
 * reveals the list after resetBackupView hides it; ads fill a list header and the backup sheet,
 * and EventBus events reset the view.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.c.BackupTask;
import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppListCache;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.bean.model.BackupAppsProvider;
import com.ralrobex.phone.boost.android.battery.security.bean.model.ForceSyncTask;
import com.ralrobex.phone.boost.android.battery.security.d.ExitEvent;
import com.ralrobex.phone.boost.android.battery.security.d.SyncEvent;
import com.ralrobex.phone.boost.android.battery.security.d.UpdateEvent;
import com.ralrobex.phone.boost.android.battery.security.e.AppSelection;
import com.ralrobex.phone.boost.android.battery.security.traffic.ActionDialog;
import com.ralrobex.phone.boost.android.battery.security.traffic.CommonDialog;
import com.ralrobex.phone.boost.android.battery.security.traffic.GeelyNF;
import com.ralrobex.phone.boost.android.battery.security.traffic.ScrollDetectableListView;
import com.ralrobex.phone.boost.android.battery.security.traffic.SortPopup;
import com.ralrobex.phone.boost.android.battery.security.util.AdLoadTask;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.DialogHelper;
import com.ralrobex.phone.boost.android.battery.security.util.DialogShowRecord;
import com.squareup.picasso.Picasso;
import com.facebook.ads.NativeAd;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.fw.basemodules.ad.cache.AbstractAd;
import com.fw.basemodules.ad.cache.CacheListener;
import com.fw.basemodules.ad.cache.FacebookAd;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.ad.loader.model.AdResult;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.traffic.BydLTS;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own click listener for the open, uninstall and backup layouts of the action bar,
 * and as the AppSelection listener; every selection callback ends in notifyBackupUpdate.
 */
public class BearMg extends BaseActivity implements View.OnClickListener,
        AppSelection.SelectionListener {
    TextView emptyView;
    ScrollDetectableListView appListView;
    EditText searchEdit;
    View backupSheetView;
    AdLoadTask loadAppsTask;
    GeelyNF backupAd;
    SmoothProgressBar progressBar;
    View blankView;
    LinearLayout openLayout;
    LinearLayout uninstallLayout;
    LinearLayout completeLayout;
    LinearLayout actionLayout;
    TextView viewBackupButton;
    TextView backupPathText;
    TextView completeNumText;
    ImageView searchClearButton;
    TextView fileCountText;
    BottomSheetLayout bottomSheet;
    private Toolbar toolbar;
    /**
     * Holds the BackupTask that is running, or null between tasks; the cancel dialog reaches the
     * running task through this field.
     */
    BackupTask currentBackupTask;

    AppsCursorAdapter appsAdapter;
    TextView progressText;
    LinearLayout progressLayout;
    CommonDialog confirmDialog;
    LinearLayout backupLayout;
    private LinearLayout initProgressLayout;
    /**
     * Keys of the form packageName:version for apps with a recorded backup. LoadBackupListTask
     * fills it and bindView reads it to show the backed-up mark.
     */
    private HashSet<String> backedUpKeys;
    private RelativeLayout searchBoxLayout;
    private ImageView closeButton;
    /**
     * Created in onCreate on the main thread, so its messages update views on the UI thread.
     */
    private BearMg.BackupHandler backupHandler;
    /**
     * Index 0 to 5 into buildSortOrder; onCreate sets 5 and the sort popup replaces it.
     */
    public int sortOrder = 0;
    private int searchBoxHeight;
    private int margin48Height;
    private int itemMargin = 0;
    /**
     * successCount and totalCount feed the completion text; currentIndex is 1-based for the
     * progress text, so the second of three apps shows 2/3.
     */
    int successCount = 0;
    int currentIndex = 0;
    int totalCount = 0;
    String currentAppName = "";
    /**
     * selectedSize is the summed size of the selected apps and backedUpSize the summed progress of
     * the running backup; their ratio is the progress bar percentage.
     */
    long selectedSize = 0;
    long backedUpSize = 0;

    AppSelection selectionManager;
    boolean allSelected = false;
    /**
     * True from message 3 until message 5 or the cancel dialog. While it is true, closing the
     * sheet or pressing back asks to cancel instead of dismissing.
     */
    boolean backingUp = false;
    /**
     * When true, rows show checkboxes and taps toggle multi-selection; when false, a tap selects
     * one app and message 2 opens ActionDialog for it.
     */
    boolean selectMode = false;
    /**
     * ORDER BY clause used by every AppsProvider query. The initial value equals
     * buildSortOrder(0), and onCreate replaces it with order 5 before the first query.
     */
    String sortSql = "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ";

    private BydLTS topListAd;
    private ViewGroup bannerContainer;
    private View headerView;
    private View headerDivider;
    private AdLoader adLoader;

    private LoadBackupListTask loadBackupListTask;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Only the size bits of screenLayout are compared, so only LARGE and XLARGE screens may
        // rotate; small and normal screens are locked to portrait.
        boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean isWideTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean hasTabletSize = isTablet || isWideTablet;
        if (!hasTabletSize) {// 非平板设备固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_apps_manager);
        // The selection manager must exist before resetBackupView runs below, because that method
        // clears it.
        backupHandler = new BackupHandler(this);
        selectionManager = new AppSelection(this);
        backedUpKeys = new HashSet<>();
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.a(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.actionbar_back);
        this.setTitle(this.getString(R.string.apps_manager));

        this.searchBoxHeight = this.getResources().getDimensionPixelSize(R.dimen.search_box_layout_height);
        this.itemMargin = this.getResources().getDimensionPixelSize(R.dimen.margin_48);
        this.margin48Height = this.getResources().getDimensionPixelSize(R.dimen.margin_48);

        // Starts sorted by last modified time, newest first, with all selection and backup
        // counters at their idle values.
        this.sortOrder = 5;
        this.allSelected = false;
        this.backingUp = false;
        this.totalCount = 0;
        this.selectedSize = 0L;
        this.backedUpSize = 0L;
        this.successCount = 0;
        this.currentIndex = 0;
        this.currentAppName = "";

        this.appListView = (ScrollDetectableListView) this.findViewById(R.id.installed_app_lv);
        this.emptyView = (TextView) this.findViewById(R.id.select_file_empty);
        this.searchBoxLayout = (RelativeLayout) this.findViewById(R.id.apk_search_box_layout);
        this.searchEdit = (EditText) this.findViewById(R.id.app_search_edit);
        this.searchClearButton = (ImageView) this.findViewById(R.id.app_search_delete);
        this.actionLayout = (LinearLayout) this.findViewById(R.id.action_layout);
        this.fileCountText = (TextView) this.findViewById(R.id.file_count);
        this.openLayout = (LinearLayout) this.findViewById(R.id.action_open_layout);
        this.uninstallLayout = (LinearLayout) this.findViewById(R.id.action_uninstall_layout);
        this.backupLayout = (LinearLayout) this.findViewById(R.id.action_backup_layout);
        this.uninstallLayout.setOnClickListener(this);
        this.backupLayout.setOnClickListener(this);
        this.openLayout.setOnClickListener(this);

        // Touch and back-key handling by the sheet is turned off here and turned back on only in
        // message 5, once a backup has ended.
        this.bottomSheet = (BottomSheetLayout) this.findViewById(R.id.backup_bottom_sheet);
        this.bottomSheet.setPeekSheetTranslation(this.getResources()
                .getDimensionPixelSize(R.dimen.backup_apps_bottomsheet_peek_height));
        this.bottomSheet.setIgnoreTouchEventAndBackKeyEvent(true);
        // The sheet content is inflated once and reused for every backup; its child views are
        // looked up here so the handler can update them later.
        this.backupSheetView = LayoutInflater.from(this).inflate(
                R.layout.apps_backup_bottom_sheet, null);
        this.progressLayout = ((LinearLayout) this.backupSheetView.findViewById(R.id.backup_progress_layout));
        this.completeLayout = ((LinearLayout) this.backupSheetView.findViewById(R.id.backup_complete_layout));
        this.progressText = ((TextView) this.backupSheetView.findViewById(R.id.progress_text));
        this.progressBar = ((SmoothProgressBar) this.backupSheetView.findViewById(R.id.backup_progressbar));
        this.completeNumText = ((TextView) this.backupSheetView.findViewById(R.id.complete_num));
        this.backupPathText = ((TextView) this.backupSheetView.findViewById(R.id.backup_path_text));
        this.blankView = this.backupSheetView.findViewById(R.id.blank_view);
        this.backupAd = (GeelyNF) this.backupSheetView.findViewById(R.id.backup_ad);
        this.viewBackupButton = (TextView) this.backupSheetView.findViewById(R.id.backup_view_btn);
        this.closeButton = (ImageView) this.backupSheetView.findViewById(R.id.close_btn);

        this.initProgressLayout = (LinearLayout) this.findViewById(R.id.init_apk_progress_layout);

        // sortSql must be set before the first query, so buildSortOrder runs before
        // queryInstalledApps.
        this.buildSortOrder(this.sortOrder);
        Cursor cursor = this.queryInstalledApps();
        if (this.appsAdapter == null) {
            // The third constructor argument turns on auto-requery, so the cursor is requeried
            // when its content changes.
            this.appsAdapter = new BearMg.AppsCursorAdapter(this, cursor);
        }

        final ScrollDetectableListView listView = this.appListView;
        this.headerView = LayoutInflater.from(this).inflate(R.layout.apps_manager_lv_headerview_layout, null, false);
        this.topListAd = (BydLTS) this.headerView.findViewById(R.id.top_list_ad);
        this.bannerContainer = ((ViewGroup) this.headerView.findViewById(R.id.banner_container));
        this.topListAd.findViewById(R.id.whirl_ad_action).setBackgroundColor(
                ContextCompat.getColor(this, R.color.theme_color_accent));
        this.headerDivider = this.headerView.findViewById(R.id.top_list_ad_divider);
        // The ad header is added before setAdapter, because ListView wraps the adapter together
        // with its headers at that point.
        listView.addHeaderView(this.headerView);
        this.appListView.setAdapter(this.appsAdapter);
        // Row clicks are handled by listeners set in bindView, so the ListView's own item
        // listeners stay empty.
        this.appListView.setOnItemClickListener(null);
        this.appListView.setOnItemLongClickListener(null);
        // Hides the list and shows the loading layout until LoadBackupListTask has read the backup
        // keys and swapped in a fresh cursor.
        this.resetBackupView(false);

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int s, int start, int count) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int s, int start, int count) {
                if (charSequence.length() > 0) {
                    BearMg.this.searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    BearMg.this.searchClearButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public final void afterTextChanged(Editable editable) {
                String qs = searchEdit.getText().toString();
                // An empty search lists the installed apps only, like queryInstalledApps.
                String sqlWhere = "APP_IS_UNINSTALL = 0";
                // Single quotes are doubled so the typed text stays inside the SQL string literal;
                // for example, Bob's becomes APP_NAME LIKE '%Bob''s%'.
                if (!TextUtils.isEmpty(qs)) {
                    sqlWhere = "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE '%" + qs.replace("'", "''") + "%' )";
                }

                if (appsAdapter != null) {
                    Cursor cursor = queryApps(sqlWhere);
                    // When nothing matches, the new cursor is closed and the empty view replaces
                    // the list, while the adapter keeps its previous cursor.
                    if (cursor != null && cursor.getCount() > 0) {
                        appsAdapter.changeCursor(cursor);
                        appsAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        appListView.setVisibility(View.VISIBLE);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        this.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Action 0 is ACTION_DOWN and key 66 is KEYCODE_ENTER. Enter runs the same query
                // as the text watcher and then hides the keyboard, and returning true keeps the
                // key from reaching the EditText.
                if (event.getAction() == 0 && keyCode == 66) {
                    if (!(searchEdit == null)) {
                        String qs = searchEdit.getText().toString();
                        String sqlWhere = "APP_IS_UNINSTALL = 0";
                        if (!TextUtils.isEmpty(qs)) {
                            sqlWhere = "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE '%" + qs.replace("'", "''") + "%' )";
                        }
                        if (appsAdapter != null) {
                            Cursor cursor = queryApps(sqlWhere);
                            if (cursor != null && cursor.getCount() > 0) {
                                appsAdapter.changeCursor(cursor);
                                appsAdapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                                appListView.setVisibility(View.VISIBLE);
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                emptyView.setVisibility(View.VISIBLE);
                                appListView.setVisibility(View.GONE);
                            }
                        }
                        com.ralrobex.phone.boost.android.battery.security.util.AppUtils.hideKeyboard(BearMg.this);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // setText("") below fires the text watcher again, which requeries the installed apps
                // and sets the clear button to INVISIBLE after this GONE.
                BearMg.this.reloadAppList();
                BearMg.this.searchClearButton.setVisibility(View.GONE);
                BearMg.this.searchEdit.setText("");
            }
        });

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // deliver clicks.
        this.appListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                com.ralrobex.phone.boost.android.battery.security.util.AppUtils.hideKeyboard(BearMg.this);
                return false;
            }
        });

        this.viewBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // During a backup this button reads Cancel, matching the label set by
                // resetBackupView and message 3.
                if (BearMg.this.backingUp) {
                    BearMg.this.showCancelBackupDialog();
                } else {
                    BearMg.this.startActivity(new Intent(BearMg.this, BearBH.class));
                    BearMg.this.bottomSheet.dismissSheet();
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BearMg.this.bottomSheet.dismissSheet();
                BearMg.this.resetBackupView(false);
            }
        });

        // 8 and 0 are View.GONE and View.VISIBLE.
        if (this.bannerContainer.getVisibility() == 8) {
            this.bannerContainer.setVisibility(0);
        }
        // The listener is attached before load() so that results reach adListener.
        this.adLoader = new AdLoader(this.getApplicationContext(), 12);
        this.adLoader.timeout = 15000L;
        this.adLoader.listener = this.adListener;
        this.adLoader.load();
        // Registration is undone in onDestroy; the onEvent methods below receive SyncEvent,
        // UpdateEvent and ExitEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Action taps do nothing with an empty selection. Open and uninstall act only when exactly
        // one app is selected. Each branch ends by clearing the selection, which posts message 2
        // and hides the action bar.
        if (!this.selectionManager.getSelected().isEmpty()) {
            switch (v.getId()) {
                case R.id.action_open_layout:
                    if (this.selectionManager.selected.size() == 1) {
                        AppUtils.launchApp(this, ((AppBean) this.selectionManager.getSelected().get(0)).packageName);
                        BehaviorTracker.recordBehavior(this, "appsmanager", "open");
                    }

                    this.clearSelection();
                    break;
                case R.id.action_uninstall_layout:
                    if (this.selectionManager.selected.size() == 1) {
                        AppUtils.uninstallApp(this, ((AppBean) this.selectionManager.getSelected().get(0)).packageName);
                        BehaviorTracker.recordBehavior(this, "appsmanager", "uninstall");
                    }

                    this.clearSelection();
                    break;
                case R.id.action_backup_layout:
                    // startBackup reads the selection before it is cleared on the next line.
                    this.startBackup();
                    this.clearSelection();
                    break;
            }

            this.clearSelection();
        }

    }

    /**
     * Starts a backup of every selected app. It begins loading the sheet ad, posts message 3 to
     * show the progress sheet, totals the selected sizes for the percentage, then backs the apps
     * up one at a time from index 0. Nothing happens with an empty selection.
     */
    final void startBackup() {
        int i;
        if (this.selectionManager.selected.size() > 0) {
            this.loadAppsTask = new AdLoadTask(this, 31, new AdLoadTask.AdLoadListener() {
                @Override
                public final void onAdLoaded(AdAdapter adAdapter) {
                    if (adAdapter != null) {
                        // Type 1 is shown by a fresh AdLoader with no views. Type 2 is bound into
                        // the native view in the sheet, with its action view as the click target.
                        // Any other type returns before the show is recorded.
                        if (adAdapter.adType == 1) {
                            new AdLoader(BearMg.this.getApplicationContext(), 31).showAd(null, null, null);
                        } else {
                            if (adAdapter.adType != 2) {
                                return;
                            }
                            GeelyNF adNativeView = BearMg.this.backupAd;
                            List<View> clickViews = new ArrayList<View>();
                            clickViews.add(adNativeView.actionView);
                            new AdLoader(adNativeView.getContext(), 31).showAd(adNativeView.adView, clickViews, null);
                            BearMg.this.blankView.setVisibility(View.GONE);
                            BearMg.this.backupAd.setVisibility(View.VISIBLE);
                            // Expanding makes room for the ad when the sheet is already up.
                            if (BearMg.this.bottomSheet.isSheetShowing()) {
                                BearMg.this.bottomSheet.expandSheet();
                            }
                        }

                        DialogShowRecord.recordShow(BearMg.this.getApplicationContext(), 31);
                    }
                }

                @Override
                public final void onLoadSkipped() {
                    BearMg.this.blankView.setVisibility(View.VISIBLE);
                    BearMg.this.backupAd.setVisibility(View.GONE);
                }
            }, false);
            this.loadAppsTask.execute();
            List<AppBean> selectedBeans = this.selectionManager.getSelected();
            // The behavior label carries the count, so backing up three apps records backup(3).
            String categoryValue = "(" + selectedBeans.size() + ")";
            this.backupHandler.sendMessage(this.backupHandler.obtainMessage(3));
            this.totalCount = selectedBeans.size();
            this.successCount = 0;
            this.backedUpSize = 0L;
            this.selectedSize = 0L;

            // Example: sizes 10, 20 and 30 make selectedSize 60, so 15 units of progress later
            // show 25 percent.
            for (i = 0; i < this.totalCount; ++i) {
                this.selectedSize += selectedBeans.get(i).size;
            }

            this.backupAppAt(selectedBeans, 0);
            BehaviorTracker.recordBehavior(this, "appsmanager", "backup"
                    + categoryValue);
        }

    }

    public final void clearSelection() {
        this.selectionManager.clear();
        this.notifyBackupUpdate();
    }

    /**
     * Backs up apps[index], and that task's onFinished calls this method again with index + 1, so
     * the apps run strictly one after another. When index equals the list size, message 5 shows
     * the completion view. For three apps, tasks run at 0, 1 and 2, and the call with 3 finishes
     * the run; an index past the size starts nothing.
     */
    private void backupAppAt(List<AppBean> apps, int index) {
        AppBean app = null;
        BackupTask task;
        if (index < apps.size()) {
            app = apps.get(index);
        }

        if (app != null) {
            final AppBean target = app;
            task = new BackupTask(this, app.apkPath, app.name, app.version, new BackupTask.BackupCallback() {
                @Override
                public final void onStart() {
                    // currentIndex is 1-based for the progress text.
                    BearMg.this.currentIndex = index + 1;
                    BearMg.this.currentAppName = apps.get(index).name;
                }

                @Override
                public final void onFinished(int result, File dest) {
                    // A failed app still moves on to the next one; only successes are counted, and
                    // on success the bean's apkPath is changed to point at the backup file.
                    if (result == BackupTask.RESULT_SUCCESS) {
                        target.apkPath = dest.getAbsolutePath();
                        ++BearMg.this.successCount;
                    }

                    BearMg.this.currentBackupTask = null;
                    BearMg.this.backupAppAt(apps, index + 1);
                }

                @Override
                public final void onProgress(long progress) {
                    // Each reported value is added to the running total, so progress is taken as
                    // an increment; message 4 then redraws the text and the bar.
                    BearMg.this.backedUpSize += progress;
                    BearMg.this.backupHandler.sendMessage(BearMg.this.backupHandler
                            .obtainMessage(4));
                }
            });
            this.currentBackupTask = task;
            this.currentBackupTask.execute();
        }

        if (index == apps.size()) {
            this.backupHandler.sendMessage(this.backupHandler.obtainMessage(5));
        }

    }

    /**
     * Lists only apps not marked uninstalled, in the current sortSql order.
     */
    private Cursor queryInstalledApps() {
        String sqlWhere = "APP_IS_UNINSTALL = 0"; // 不包括已经删除的应用程序包
        return queryApps(sqlWhere);
    }

    /**
     * Returns null if the query throws, after printing the stack trace; the search handlers test
     * for null before using the cursor.
     */
    private Cursor queryApps(String sqlWhere) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            cursor = resolver.query(
                    AppsProvider.contentUri, null, sqlWhere, null, sortSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Builds the ORDER BY text, always grouping by APP_TYPE first and then by the chosen key. It
     * stores the text in sortSql for the next query and also returns it; for example, order 3
     * gives APP_TYPE ASC, APP_SIZE_VALUE DESC.
     */
    final String buildSortOrder(int sortOrder) {
        String sqlWhere = "APP_TYPE ASC, ";
        switch (sortOrder) {
            case 0: //名字, 从a->z排序
                sqlWhere += "APP_NAME  COLLATE LOCALIZED ASC ";
                break;
            case 1: //名字, 从z->a排序
                sqlWhere += "APP_NAME  COLLATE LOCALIZED DESC ";
                break;
            case 2: //大小, 从小到大
                sqlWhere += "APP_SIZE_VALUE ASC ";
                break;
            case 3: //大小, 从大到小
                sqlWhere += "APP_SIZE_VALUE DESC ";
                break;
            case 4: //修改时间, 从旧到新
                sqlWhere += "APP_LAST_MODI_VALUE ASC ";
                break;
            case 5: //修改时间, 从新到旧
                sqlWhere += "APP_LAST_MODI_VALUE DESC ";
                break;
        }

        this.sortSql = sqlWhere;
        return sqlWhere;
    }

    /**
     * Requeries installed apps in the current order and swaps the cursor in; changeCursor closes
     * the old cursor. Any search filter is dropped by this query.
     */
    public final void reloadAppList() {
        Cursor cursor = queryInstalledApps();
        if (this.appsAdapter != null) {
            this.appsAdapter.changeCursor(cursor);
            this.appsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns the screen to its loading state: sheet content back to progress, no selection, and
     * list and search box hidden behind the init progress layout. The list comes back only when a
     * LoadBackupListTask finishes. With reloadApps true, the adapter is emptied first and that
     * task starts only after a forced AppListCache sync reports a change.
     */
    public final void resetBackupView(boolean reloadApps) {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.completeLayout.setVisibility(View.GONE);
        this.searchBoxLayout.setVisibility(View.GONE);
        // The label follows backingUp, so a reset during a backup still shows Cancel.
        this.viewBackupButton.setText(this.backingUp ? R.string.cancel
                : R.string.backup_view);
        this.backupAd.setVisibility(View.GONE);
        this.blankView.setVisibility(View.VISIBLE);
        this.selectionManager.clear();
        this.selectedSize = 0L;
        this.appListView.setVisibility(View.GONE);
        this.initProgressLayout.setVisibility(View.VISIBLE);
        if (reloadApps) {
            this.appsAdapter.changeCursor(null);
            AppListCache cache = AppListCache.getInstance(this);
            AppListCache.AppListChangeListener listener = new AppListCache.AppListChangeListener() {
                @Override
                public void onAppListChanged() {
                    BearMg.this.loadBackupListTask = new BearMg.LoadBackupListTask();
                    BearMg.this.loadBackupListTask.execute();
                }
            };
            cache.listeners.add(listener);
            // The forced sync runs on a separate pool thread, away from the main thread; the
            // listener registered above starts the list task when the cache reports a change.
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.execute(new ForceSyncTask(cache));
        } else {
            this.loadBackupListTask = new BearMg.LoadBackupListTask();
            this.loadBackupListTask.execute();
            this.appsAdapter.notifyDataSetChanged();
        }


    }

    /**
     * All four SelectionListener callbacks do the same thing: post message 2 so the action bar or
     * dialog reflects the new selection.
     */
    @Override
    public final void onItemAdded() {
        this.notifyBackupUpdate();
    }

    @Override
    public final void onItemRemoved() {
        this.notifyBackupUpdate();
    }

    @Override
    public final void onAllChanged() {
        this.notifyBackupUpdate();
    }

    @Override
    public final void onCleared() {
        this.notifyBackupUpdate();
    }

    /**
     * Posting defers the UI update until the current call returns, and the handler drops the
     * message if the activity has been collected.
     */
    private void notifyBackupUpdate() {
        backupHandler.sendMessage(backupHandler.obtainMessage(2));
    }

    /**
     * OK cancels the running task, posts message 5 so the sheet reports what finished, then closes
     * and resets the view. Cancel only closes the dialog, and the backup continues.
     */
    final void showCancelBackupDialog() {
        this.confirmDialog = DialogHelper.buildDialog(this, null,
                this.getString(R.string.cancel_backup_dialog_msg),
                R.string.cancel, new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        BearMg.this.confirmDialog.dismiss();
                    }
                }, R.string.ok, new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (BearMg.this.currentBackupTask != null) {
                            BearMg.this.currentBackupTask.cancel(true);
                        }

                        BearMg.this.backupHandler
                                .sendMessage(BearMg.this.backupHandler.obtainMessage(5));
                        BearMg.this.bottomSheet.dismissSheet();
                        // backingUp is cleared before resetBackupView, so the button label set
                        // there is the view-backups text rather than Cancel.
                        BearMg.this.backingUp = false;
                        BearMg.this.resetBackupView(false);
                        BearMg.this.confirmDialog.dismiss();
                    }
                });
    }

    /**
     * Back is consumed in three cases: a running backup asks to cancel, an idle sheet closes and
     * resets, and select mode clears the selection. In every other case the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // back key
            if (bottomSheet.isSheetShowing()) {
                if (backingUp) {
                    this.showCancelBackupDialog();
                    return true;
                }

                bottomSheet.dismissSheet();
                resetBackupView(false); // 结束bottom sheet的展示
                return true;
            }

            if (selectMode) {
                this.clearSelection();
                selectedSize = 0L;
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a visit each time the screen comes to the foreground.
        BehaviorTracker.recordBehavior(this, "appsmanager", "null");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu toolbarMenu) {
        this.getMenuInflater().inflate(R.menu.apps_manager_menu, toolbarMenu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The select-all title flips with allSelected; the null check covers a menu without that
        // item.
        MenuItem selectAll = menu.findItem(R.id.menu_backup_select_all);
        if (selectAll != null) {
            selectAll.setTitle(allSelected ? R.string.unselect_all
                    : R.string.select_all);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // While bottomSheet.isSheetShowing() returns true, every menu item, including home, is ignored.
        if (this.bottomSheet.isSheetShowing()) {
            return false;
        } else {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.menu_backup_hitsory:
                    startActivity(new Intent(this, BearBH.class));
                    break;
                case R.id.menu_backup_refresh:
                    if (this.bottomSheet.isSheetShowing()) {
                        this.bottomSheet.dismissSheet();
                    }
                    // Refresh forces an app-list sync through resetBackupView(true).
                    this.resetBackupView(true);
                    break;
                case R.id.menu_backup_select_all:
                    toggleSelectAll();
                    break;
                case R.id.menu_backup_sort: {
                    SortPopup sortPopup = new SortPopup(this,
                            new SortPopup.OnSortSelectedListener() {
                                @Override
                                public void onSortSelected(int sortOrder) {
                                    // The chosen order is stored, turned into sortSql and applied
                                    // by requerying.
                                    BearMg.this.sortOrder = sortOrder;
                                    BearMg.this.buildSortOrder(sortOrder);
                                    BearMg.this.reloadAppList();
                                }
                            });
                    sortPopup.dialog.setContentView(sortPopup.rootView);
                    sortPopup.dialog.show();
                    Window dialogWindow = sortPopup.dialog.getWindow();
                    // The dialog width is four fifths of sortPopup.width, so 1080 gives 864, and
                    // the height wraps its content.
                    dialogWindow.setLayout(sortPopup.width * 4 / 5,
                            WindowManager.LayoutParams.WRAP_CONTENT);// 宽高设置
                    dialogWindow.setGravity(Gravity.CENTER);// 设置布局的位置
                }
            }

            // The superclass also sees every item after it has been handled here.
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Each call flips allSelected. Selecting all builds an AppBean from every row of the adapter's
     * current cursor and recomputes selectedSize; with a search active, only matching apps are
     * selected. Unselecting leaves select mode and clears the selection, and both paths redraw the
     * rows.
     */
    private void toggleSelectAll() {
        selectMode = true;
        allSelected = !allSelected;
        if (allSelected) {
            List<AppBean> apps = new ArrayList<AppBean>();
            Cursor cursor = appsAdapter.getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AppBean appInfo = new AppBean();
                    appInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
                    appInfo.version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
                    appInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
                    appInfo.apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
                    appInfo.packageName = cursor.getString(
                            cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                    appInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("APP_TYPE"));
                    apps.add(appInfo);
                } while (cursor.moveToNext());
            }

            selectionManager.addAll(apps);
            selectedSize = 0L;

            for (int i = 0; i < apps.size(); ++i) {
                selectedSize += apps.get(i).size;
            }
        } else {
            selectMode = false;
            selectionManager.clear();
            selectedSize = 0L;
        }
        appsAdapter.notifyDataSetChanged();
    }

    /**
     * In select mode a tap toggles the app and adjusts selectedSize by its size, treating a true
     * toggle result as an add. Outside select mode the app is toggled with selectMode kept false,
     * and message 2 run with selectMode false opens ActionDialog for the first selected app.
     */
    public final void onAppSelected(String name, String version, long size, String apkPath, String packageName, int type) {
        if (this.selectionManager != null) {
            if (this.selectMode) {
                AppBean app = createAppBean(name, version, size, apkPath,
                        packageName, type);
                if (this.selectionManager.toggle(app)) {
                    this.selectedSize += size;
                } else {
                    this.selectedSize -= size;
                }

                this.appsAdapter.notifyDataSetChanged();
            } else {
                AppBean app = createAppBean(name, version, size, apkPath,
                        packageName, type);
                this.selectMode = false;
                this.selectionManager.toggle(app);
            }
        }
    }

    /**
     * Copies the row values into a new AppBean; the row, long-press and option-area handlers all
     * use it.
     */
    static AppBean createAppBean(String name, String version, long size,
                                 String apkPath, String packageName, int type) {
        AppBean bean = new AppBean();
        bean.name = name;
        bean.version = version;
        bean.size = size;
        bean.apkPath = apkPath;
        bean.packageName = packageName;
        bean.type = type;
        return bean;
    }

    /**
     * Only views tagged with an AppViewHolder are touched. Select mode swaps the more button for a
     * checkbox, which is checked only when optionLayout and the selection manager exist and the
     * package is selected. Selection is matched by package name alone, not by version.
     */
    final void updateCheckbox(View view, String packageName) {
        if (view.getTag() instanceof AppViewHolder) {
            AppViewHolder tag = (AppViewHolder) view.getTag();
            if (this.selectMode) {
                tag.moreButton.setVisibility(View.GONE);
                tag.checkbox.setVisibility(View.VISIBLE);
                if (!(tag.optionLayout == null || this.selectionManager == null)
                        && this.selectionManager.isSelected(packageName)) {
                    tag.checkbox.setImageResource(R.drawable.checkbox_selected);
                } else {
                    tag.checkbox.setImageResource(R.drawable.checkbox_normal);
                }
            } else {
                tag.moreButton.setVisibility(View.VISIBLE);
                tag.checkbox.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stops the work tied to this screen: clears the selection, cancels the backup-list task and
     * the ad load, detaches adListener before destroying the loader, and unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.selectionManager != null) {
            this.selectionManager.selected.clear();
        }

        if (this.loadBackupListTask != null) {
            this.loadBackupListTask.cancel(true);
        }
        if (loadAppsTask != null) {
            loadAppsTask.cancelLoad();
            loadAppsTask = null;
        }
        if (this.adLoader != null) {
            this.adLoader.listener = null;
            this.adLoader.destroy();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Either load callback shows the header ad; the header and its divider appear only when showAd
     * reports that it placed the ad in bannerContainer. The remaining callbacks do nothing.
     */
    private AdRequestCallback adListener = new AdRequestCallback() {
        @Override
        public final void onAdReady(AdResult adResult) {
            showTopListAd();
        }

        @Override
        public final void onAdLoaded(AdAdapter adAdapter) {
            if (adAdapter != null) {
                showTopListAd();
            }
        }

        private void showTopListAd() {
            BearMg.this.bannerContainer.setVisibility(View.VISIBLE);
            BearMg.this.topListAd.setVisibility(View.VISIBLE);
            List<View> viewList = new ArrayList<View>();
            viewList.add(BearMg.this.topListAd.findViewById(R.id.whirl_ad_action));
            if (BearMg.this.adLoader.showAd(BearMg.this.bannerContainer, viewList, null)) {
                BearMg.this.headerView.setVisibility(View.VISIBLE);
                BearMg.this.headerDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void show() {
        }

        @Override
        public final void destroy() {
        }

        @Override
        public final void pause() {
        }

        @Override
        public final void onEvent(int i, String s, String s1) {
        }
    };
    private CacheListener nativeAdListener = new CacheListener() {
        @Override
        public final void onAdLoaded(AbstractAd iAdAdapter) {
            if (iAdAdapter != null) {
                NativeAd ad = ((FacebookAd) iAdAdapter).pollAd();
                if (ad != null) {
                    BearMg.this.headerView.setVisibility(View.VISIBLE);
                    BearMg.this.headerDivider.setVisibility(View.VISIBLE);
                    BearMg.this.topListAd.setVisibility(View.VISIBLE);
                    BearMg.this.topListAd.bindAd(ad, 12, iAdAdapter.getAdUnitId());
                } else {
                    BearMg.this.headerView.setVisibility(View.GONE);
                    BearMg.this.headerDivider.setVisibility(View.GONE);
                    BearMg.this.topListAd.setVisibility(View.GONE);
                }
            } else {
                BearMg.this.headerView.setVisibility(View.GONE);
                BearMg.this.headerDivider.setVisibility(View.GONE);
                BearMg.this.topListAd.setVisibility(View.GONE);
            }

        }

        @Override
        public final void onAdFailed() {
        }

        @Override
        public final void onAdUpdated(AbstractAd iAdAdapter) {
            if (iAdAdapter != null) {
                NativeAd ad = ((FacebookAd) iAdAdapter).pollAd();
                if (ad != null) {
                    BearMg.this.headerView.setVisibility(View.VISIBLE);
                    BearMg.this.headerDivider.setVisibility(View.VISIBLE);
                    BearMg.this.topListAd.setVisibility(View.VISIBLE);
                    BearMg.this.topListAd.bindAd(ad, 12, iAdAdapter.getAdUnitId());
                } else {
                    BearMg.this.headerView.setVisibility(View.GONE);
                    BearMg.this.headerDivider.setVisibility(View.GONE);
                    BearMg.this.topListAd.setVisibility(View.GONE);
                }
            } else {
                BearMg.this.headerView.setVisibility(View.GONE);
                BearMg.this.headerDivider.setVisibility(View.GONE);
                BearMg.this.topListAd.setVisibility(View.GONE);
            }

        }

        @Override
        public final void onAdResponse(AdResponse response) {
        }
    };

    /**
     * Delivered on the main thread, so the reset runs at once.
     */
    public void onEventMainThread(SyncEvent event) {
        this.resetBackupView(false);
    }

    /**
     * EventBus delivers onEvent on the posting thread, and new Handler() binds to that thread's
     * Looper, so that thread must have one. The reset then runs 300 ms later on that same thread.
     */
    public void onEvent(UpdateEvent event) {
        if (event != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BearMg.this.resetBackupView(false);
                }
            }, 300L);
        }

    }

    /**
     * Uses the same delayed reset as UpdateEvent, with the same need for a Looper on the posting
     * thread.
     */
    public void onEvent(ExitEvent event) {
        if (event != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BearMg.this.resetBackupView(false);
                }
            }, 300L);
        }

    }

    /**
     * Caches a row's views in the row's tag, so bindView does not call findViewById on each bind.
     */
    static final class AppViewHolder {
        TextView name;
        TextView size;
        TextView version;
        ImageView icon;
        ImageView checkbox;
        ImageView moreButton;
        ImageView backedLogo;
        LinearLayout optionLayout;
        View divider;
    }

    /**
     * Binds AppsProvider rows to list items. Each bind reads the row's columns and attaches fresh
     * click and long-click listeners that capture that row's values.
     */
    final class AppsCursorAdapter extends CursorAdapter {
        public AppsCursorAdapter(Context context, Cursor c) {
            super(context, c, true);
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            View bview = LayoutInflater.from(context).inflate(
                    R.layout.apps_manager_list_item, parent, false);
            AppViewHolder holder = new AppViewHolder();
            holder.name = (TextView) bview.findViewById(R.id.name);
            holder.size = (TextView) bview.findViewById(R.id.size);
            holder.version = (TextView) bview.findViewById(R.id.version);
            holder.checkbox = (ImageView) bview.findViewById(R.id.checkbox);
            holder.moreButton = (ImageView) bview.findViewById(R.id.more);
            holder.icon = (ImageView) bview.findViewById(R.id.icon);
            holder.backedLogo = (ImageView) bview.findViewById(R.id.backed_logo);
            holder.optionLayout = (LinearLayout) bview.findViewById(R.id.app_option_layout);
            holder.divider = bview.findViewById(R.id.divider);
            bview.setTag(holder);
            return bview;
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            AppViewHolder holder = (AppViewHolder) view.getTag();
            String sizeString = cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE"));
            String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            String version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));

            final String appName_version = AppUtils.escapeFileName(appName)
                    + "_"
                    + AppUtils.escapeFileName(version)
                    + ".apk";
            final long size = cursor.getLong(cursor
                    .getColumnIndexOrThrow("APP_SIZE_VALUE"));
            final int type = cursor.getInt(cursor.getColumnIndexOrThrow("APP_TYPE"));
            holder.name.setText(appName);
            holder.size.setText(sizeString);
            holder.version.setText("V" + version);

            //用图片加载框架加载应用图标
            if (holder.icon.getTag() == null
                    || !holder.icon.getTag().equals("pkg://" + packageName)) {
                Picasso.with(BearMg.this).load("pkg://" + packageName)
                        .fit()
                        .centerCrop()
                        .into(holder.icon, null);
                holder.icon.setTag("pkg://" + packageName);
            }

            // The key format must match LoadBackupListTask's packageName:version, so a backup of
            // another version of the same app does not mark this row.
            if (BearMg.this.backedUpKeys.contains(packageName + ":" + version)) {
                holder.backedLogo.setVisibility(View.VISIBLE);
            } else {
                holder.backedLogo.setVisibility(View.GONE);
            }

            updateCheckbox(view, packageName);
            int pos = cursor.getPosition();
            // The first row has no divider above it.
            holder.divider.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            // Every row tap goes through onAppSelected and also posts an EventMessage on EventBus.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BearMg.this.onAppSelected(appName, version,
                            size, apkPath, packageName, type);
                    EventBus.getDefault()
                            .post(new EventMessage("fb_mobile_achievement_unlocked"));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                // Only an unselected app reacts. If select mode is off, the old selection is
                // cleared first and select mode starts, so the long-pressed app becomes the first
                // checked item. Returning true consumes the press so that no click follows.
                @Override
                public boolean onLongClick(View v) {
                    final String copyName = appName;
                    final String copyVersion = version;
                    final long copySize = size;
                    final String copyApkPath = apkPath;
                    final String copyPackage = packageName;
                    BearMg parentAct = BearMg.this;
                    AppBean appBean = BearMg.createAppBean(copyName, copyVersion, copySize, copyApkPath,
                            copyPackage, type);
                    if (parentAct.selectionManager != null) {
                        if (!parentAct.selectionManager.isSelected(appBean.packageName)) {
                            if (!parentAct.selectMode) {
                                parentAct.selectedSize = 0L;
                                parentAct.clearSelection();
                                parentAct.selectMode = true;
                            }

                            if (parentAct.selectionManager.toggle(appBean)) {
                                parentAct.selectedSize += copySize;
                            } else {
                                parentAct.selectedSize -= copySize;
                            }

                            parentAct.updateCheckbox(v, copyPackage);
                            parentAct.appsAdapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
            // In select mode the option area loses its ripple background and toggles selection
            // like a row tap. Otherwise it uses the theme's selectableItemBackground and selects
            // the app singly, keeping selectMode false.
            if (BearMg.this.selectMode) {
                holder.optionLayout.setBackgroundResource(0);
                holder.optionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BearMg.this.onAppSelected(appName, version,
                                size, apkPath, packageName, type);
                    }
                });
            } else {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(
                        R.attr.selectableItemBackground, typedValue, true);
                holder.optionLayout.setBackgroundResource(typedValue.resourceId);
                holder.optionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppBean appBean = BearMg.createAppBean(appName,
                                version, size, apkPath, packageName, type);
                        BearMg.this.selectMode = false;
                        BearMg.this.selectionManager.toggle(appBean);
                    }
                });
            }
        }
    }

    /**
     * Turns messages into UI updates: 2 refreshes the selection UI, 3 opens the progress sheet, 4
     * redraws progress and 5 shows completion. It holds the activity weakly and ignores messages
     * once the activity has been collected.
     */
    static final class BackupHandler extends Handler {
        private final WeakReference<BearMg> activityRef;

        BackupHandler(BearMg activity) {
            this.activityRef = new WeakReference<BearMg>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BearMg activity = this.activityRef.get();
            if (activity != null) {
                List selected;
                AppBean app;
                switch (msg.what) {
                    case 2:
                        selected = activity.selectionManager.getSelected();
                        // 安装包的操作区的展示
                        if (selected.size() > 0) {
                            app = (AppBean) selected.get(0);
                            if (app != null) {
                                // Single-tap mode shows ActionDialog for the first selected app
                                // with open, uninstall and backup actions. Dismissing the dialog
                                // clears the selection, which posts message 2 again with nothing
                                // selected.
                                if (!activity.selectMode) {
                                    final String apkPath = app.apkPath;
                                    final String appName = app.name;
                                    final String pkgId = app.packageName;
                                    final int appType = app.type;
                                    final ActionDialog dialog = new ActionDialog(activity);
                                    dialog.addAction(R.drawable.ic_action_open,
                                            R.string.open, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AppUtils.launchApp(activity, pkgId);
                                                    dialog.dismiss();
                                                    BehaviorTracker
                                                            .recordBehavior(activity,
                                                                    "appsmanager",
                                                                    "open");
                                                }
                                            });
                                    // Uninstall acts only for type 1 apps; for any other type the
                                    // click does nothing.
                                    View.OnClickListener uninstallListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (appType == 1) {
                                                AppUtils.uninstallApp(
                                                        activity, pkgId);
                                                dialog.dismiss();
                                                BehaviorTracker
                                                        .recordBehavior(
                                                                activity,
                                                                "appsmanager",
                                                                "uninstall");
                                            }

                                        }
                                    };
                                    // The uninstall row is inflated here instead of through
                                    // addAction, so it can be dimmed to 0.2 alpha when the app is
                                    // not type 1.
                                    boolean canUninstall = appType == 1;
                                    // 卸载项手动添加, 不可卸载时半透明显示
                                    View uninstallView = dialog.inflater.inflate(R.layout.operation_dialog_item,
                                            null);
                                    ImageView uninstallIcon = (ImageView) uninstallView.findViewById(R.id.action_icon);
                                    ((TextView) uninstallView.findViewById(R.id.action_text))
                                            .setText(dialog.activity.getString(R.string.uninstall));
                                    uninstallIcon.setImageResource(R.drawable.ic_action_delete_black);
                                    if (!canUninstall) {
                                        uninstallView.findViewById(R.id.action_layout).setAlpha(0.2F);
                                    }
                                    uninstallView.setOnClickListener(uninstallListener);
                                    dialog.actionContainer.addView(uninstallView);
                                    dialog.addAction(R.drawable.ic_action_backup,
                                            R.string.backup,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // startBackup reads the selection before dismissing
                                                    // the dialog triggers clearSelection.
                                                    activity.startBackup();
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(
                                                DialogInterface dialog) {
                                            activity.clearSelection();
                                        }
                                    });
                                } else {
                                    // Select mode shows the action bar. With several apps only
                                    // backup stays visible; with one app, open is shown and
                                    // uninstall only for type 1. The caption pairs a count title
                                    // with the formatted selectedSize.
                                    if (activity.actionLayout != null
                                            && activity.actionLayout
                                            .getVisibility() == View.GONE) {
                                        activity.actionLayout
                                                .setVisibility(View.VISIBLE);
                                    }

                                    activity.backupLayout
                                            .setVisibility(View.VISIBLE);
                                    if (selected.size() > 1) {
                                        String fileInfo = "";
                                        fileInfo = fileInfo
                                                + activity
                                                .getString(
                                                        R.string.bottom_sheet_list_title2,
                                                        String.valueOf(selected
                                                                .size()));
                                        fileInfo = fileInfo
                                                + ", "
                                                + com.ralrobex.phone.boost.android.battery.security.util.AppUtils
                                                .formatSize(activity.selectedSize);
                                        activity.fileCountText
                                                .setText(fileInfo);
                                        activity.uninstallLayout
                                                .setVisibility(View.GONE);
                                        activity.openLayout
                                                .setVisibility(View.GONE);
                                    } else {
                                        String figure = "";
                                        figure = figure
                                                + activity
                                                .getString(R.string.bottom_sheet_list_title1);
                                        figure = figure
                                                + ", "
                                                + com.ralrobex.phone.boost.android.battery.security.util.AppUtils
                                                .formatSize(activity.selectedSize);
                                        activity.fileCountText
                                                .setText(figure);
                                        activity.uninstallLayout
                                                .setVisibility(app.type == 1 ? View.VISIBLE
                                                        : View.GONE);
                                        activity.openLayout
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else { // 已经清除了选中
                            // An empty selection hides the action bar and leaves both select mode
                            // and select-all.
                            activity.actionLayout.setVisibility(View.GONE);
                            activity.allSelected = false;
                            activity.selectMode = false;
                        }
                        break;

                    case 5:
                        // Case 5 means the backup has ended or was cancelled. The sheet takes
                        // touches and back again and shows the result.
                        activity.bottomSheet.setIgnoreTouchEventAndBackKeyEvent(false);
                        activity.backingUp = false;
                        activity.progressLayout.setVisibility(View.GONE);
                        activity.completeLayout.setVisibility(View.VISIBLE);
                        String completeText = activity.getResources().getString(
                                R.string.backup_completed)
                                + "("
                                + activity.getResources().getString(
                                R.string.success)
                                + ":"
                                + activity.successCount;
                        // Failures are total minus successes and are shown only when positive; for
                        // example, 5 apps with 3 successes add a fail count of 2.
                        if (activity.totalCount - activity.successCount > 0) {
                            completeText += "/"
                                    + activity.getResources().getString(
                                    R.string.fail)
                                    + ":"
                                    + (activity.totalCount - activity.successCount);
                        }

                        completeText += ")";
                        activity.completeNumText.setText(completeText);
                        activity.backupPathText.setText(activity
                                .getResources().getString(
                                        R.string.backup_locate,
                                        AppUtils.getDeviceBackupDirectory()));
                        activity.viewBackupButton
                                .setText(activity.backingUp ? R.string.cancel
                                        : R.string.backup_view);
                        // selectedSize is zeroed, so any later message 4 draws 0 percent.
                        activity.selectedSize = 0L;
                        activity.currentAppName = "";
                        break;
                    case 3:
                        // Case 3 marks the backup as running before the sheet shows, so both the
                        // button label and the dismiss listener see it.
                        activity.backingUp = true;
                        activity.actionLayout.setVisibility(View.GONE);
                        activity.bottomSheet.showWithSheetView(activity.backupSheetView);
                        BottomSheetLayout sheet = activity.bottomSheet;
                        OnSheetDismissedListener dismissListener = new OnSheetDismissedListener() {
                            @Override
                            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                                // Dismissing during a backup asks to cancel; otherwise it resets
                                // the screen.
                                if (activity.backingUp) {
                                    activity.showCancelBackupDialog();
                                } else {
                                    activity.resetBackupView(false);
                                }
                            }
                        };
                        sheet.addOnSheetDismissedListener(dismissListener);
                        activity.progressText.setText(activity.getResources().getString(
                                R.string.backup_ready));
                        activity.progressLayout.setVisibility(View.VISIBLE);
                        activity.progressBar.setProgress(0);
                        activity.completeLayout.setVisibility(View.GONE);
                        activity.backupAd.setVisibility(View.GONE);
                        activity.viewBackupButton.setText(activity.backingUp ? R.string.cancel
                                : R.string.backup_view);
                        break;

                    case 4:
                        activity.progressText.setText(activity.getResources().getString(
                                R.string.backuping_app)
                                + " "
                                + activity.currentIndex
                                + "/"
                                + activity.totalCount
                                + "("
                                + activity.currentAppName
                                + ")");
                        // The percentage is backedUpSize*100/selectedSize, computed in long and
                        // guarded against zero; for example, 45 of 180 gives 25.
                        activity.progressBar.setProgress(activity.selectedSize != 0L ? (int) (activity.backedUpSize * 100L / activity.selectedSize) : 0);
                        break;
                }

            }
        }
    }

    /**
     * Reads the backed-up packageName:version keys off the main thread. Back on the main thread it
     * replaces backedUpKeys, requeries the installed apps and shows the list.
     */
    final class LoadBackupListTask extends OmAsyncTask {


        @Override
        protected final Object doInBackground(Object[] params) {
            // Newest backups come first, ordered by _id descending.
            Cursor cursor = BearMg.this.getContentResolver().query(BackupAppsProvider.CONTENT_URI,
                    null, "", null,
                    "_id DESC");
            List<String> keys = new ArrayList<>();
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop does
                // not run and an empty list is returned; a null cursor also gives an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME")) +
                            ":" +
                            cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
                    keys.add(key);
                    cursor.moveToNext();
                }

            }
            return keys;
        }

        @Override
        protected final void onPostExecute(Object o) {
            List<String> keys = (List<String>) o;
            BearMg.this.backedUpKeys.clear();
            BearMg.this.backedUpKeys.addAll(keys);
            // sortSql is rebuilt from sortOrder before the requery.
            BearMg.this.buildSortOrder(BearMg.this.sortOrder);
            Cursor cursor = BearMg.this.queryInstalledApps();
            if (BearMg.this.appsAdapter == null) {
                BearMg.this.appsAdapter = new BearMg.AppsCursorAdapter(BearMg.this, cursor);
            } else {
                BearMg.this.appsAdapter.changeCursor(cursor);
            }
            // Only the first load after a reset reveals the list and the search box.
            if (BearMg.this.initProgressLayout.getVisibility() == View.VISIBLE) {
                BearMg.this.initProgressLayout.setVisibility(View.GONE);
                BearMg.this.appListView.setVisibility(View.VISIBLE);
                BearMg.this.searchBoxLayout.setVisibility(View.VISIBLE);
            }
            BearMg.this.appsAdapter.notifyDataSetChanged();
        }
    }

}
