/*
 * Lists installed apps from a content provider in a ListView and lets the user select them to
 * open, uninstall or back up, with ads shown in a list header and in a backup bottom sheet.
 * onCreate wires the views, builds the sort clause, queries the provider for the adapter's first
 * cursor, then calls reloadApps and registers with the EventBus. Selection changes arrive through
 * the AppsSelectionListener callbacks and all end in requestRefresh, which posts
 * MSG_REQUEST_REFRESH to handler. Backup walks the selected list one index at a time through
 * backupApp, and an index equal to the list size posts MSG_BACKUP_END. Counters such as totalSize
 * and the flags selectionMode, allSelected and backupInProgress are plain fields shared by these
 * paths.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.AppActions;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.LoadAppInfoTask;
import com.ralrobex.phone.boost.android.battery.security.event.AppInstalledEvent;
import com.ralrobex.phone.boost.android.battery.security.event.AppsChangedEvent;
import com.ralrobex.phone.boost.android.battery.security.event.AppsUpdatedEvent;
import com.ralrobex.phone.boost.android.battery.security.selection.AppsSelectionListener;
import com.ralrobex.phone.boost.android.battery.security.selection.AppsSelectionManager;
import com.ralrobex.phone.boost.android.battery.security.model.AppsDataManager;
import com.ralrobex.phone.boost.android.battery.security.model.AppsLoadRunnable;
import com.ralrobex.phone.boost.android.battery.security.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.util.DialogUtils;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;
import com.ralrobex.phone.boost.android.battery.security.view.ActionDialog;
import com.ralrobex.phone.boost.android.battery.security.view.ScrollDetectableListView;
import com.ralrobex.phone.boost.android.battery.security.view.SortPopupDialog;
import com.facebook.ads.NativeAd;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.fw.basemodules.ad.loader.AdCallback;
import com.fw.basemodules.ad.loader.AdLoadListener;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.FacebookAdCallback;
import com.fw.basemodules.ad.view.AdBigImgStyle;
import com.fw.basemodules.ad.view.AdListTopStyle;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener for the three action layouts and AppsSelectionListener, so the
 * selection manager built with this in onCreate can report selection changes back here.
 */
public class AppsManagerActivity extends BaseActivity implements
        View.OnClickListener, AppsSelectionListener {

    /**
     * Message codes posted to handler: MSG_REQUEST_REFRESH by requestRefresh, MSG_BACKUP when
     * startBackup begins, and MSG_BACKUP_END when backupApp is called with an index equal to the
     * list size.
     */
    final static int MSG_REQUEST_REFRESH = 0x02;
    final static int MSG_BACKUP = 0x03;
    final static int MSG_BACKUP_END = 0x05;
    /**
     * The six sort modes are the case labels in applySortOrder; any other value adds no column
     * after the APP_TYPE prefix.
     */
    final static int SORT_BY_NAME_ASC = 0;
    final static int SORT_BY_NAME_DESC = 1;
    final static int SORT_BY_APP_SIZE_ASC = 2;
    final static int SORT_BY_APP_SIZE_DESC = 3;
    final static int SORT_BY_LAST_MOD_ASC = 4;
    final static int SORT_BY_LAST_MOD_DESC = 5;
    public int sortMode = 0;
    private Toolbar toolbar;// 工具栏
    private ImageView closeButton;
    BottomSheetLayout bottomSheet;// 备份bottomSheet
    View bottomSheetView;// 备份bottonSheeView
    LinearLayout progressLayout;// 备份进度条
    LinearLayout completeLayout;// 备份完成布局
    TextView progressText;
    TextView completeNum;
    TextView backupPathText;
    SmoothProgressBar progressBar;
    ScrollDetectableListView appListView;
    AppsAdapter adapter;
    AppsHandler handler;
    LinearLayout actionLayout;
    View blankView;
    LinearLayout actionOpenLayout;
    LinearLayout actionUninstallLayout;
    LinearLayout actionBackupLayout;
    TextView fileCount;
    TextView viewButton;
    TextView emptyView;
    RefreshAppsTask refreshTask;
    LoadAppInfoTask loadTask;
    HashSet selectedApps;
    AppsSelectionManager selectionManager;// 选择管理
    private int listMargin = 0;
    private int searchBoxHeight;
    private int sheetMargin;
    RelativeLayout searchBoxLayout;
    EditText searchEdit;
    ImageView searchDelete;
    LinearLayout initProgressLayout;

    int processedCount = 0;
    int doneCount = 0;
    int totalCount = 0;
    String filterText = "";
    /**
     * Sum of AppBean.size over the selected apps: toggleApp adds or subtracts one app, selectAll
     * recomputes it, startBackup recomputes it for the backup, and reloadApps and the Back key
     * reset it to 0.
     */
    long totalSize = 0;
    long processedSize = 0;
    boolean allSelected = false;
    /**
     * Read by reloadApps to pick the view button's label and by onKeyDown to decide whether Back
     * asks to cancel; in the shown code it is only ever set to false.
     */
    boolean backupInProgress = false;
    /**
     * Chooses checkbox or detail view in updateItemView, changes how toggleApp handles totalSize,
     * and makes Back clear the selection; selectAll turns it on, and exitSelectionMode or
     * deselecting all turns it off.
     */
    boolean selectionMode = false;
    /**
     * Same text that applySortOrder(SORT_BY_NAME_ASC) builds; onCreate replaces it with the
     * last-modified order before the first query reads it.
     */
    String sortOrder = "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ";
    AdCallback adHolder;
    AdListTopStyle topAdView;
    AdBigImgStyle backupAd;
    View headerView;
    View topAdDivider;
    ActionDialog dialog;
    private AdLoader adManager;
    /**
     * Both listeners hold this activity; onCreate registers them under ad ids 4 and 12, and
     * onDestroy removes them under the same ids.
     */
    private AdLoadListener adLoadListener = new AdsLoadListener(this);
    private AdLoadListener nativeAdListener = new NativeAdsLoadListener(this);

    /**
     * Static entry that runs backupApp on the given activity for the given list and index, adding
     * no checks of its own.
     */
    static void continueBackup(AppsManagerActivity activity, List appBeanList, int index) {
        activity.backupApp(appBeanList, index);
    }

    /**
     * Only clears the selectionMode flag and always returns false; the selection manager's
     * contents are left as they are.
     */
    static boolean exitSelectionMode(AppsManagerActivity activity) {
        activity.selectionMode = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screenLayout size bits are masked and compared; only LARGE or XLARGE count as a
        // tablet, and every other size is locked to portrait.
        boolean isXLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isTablet = isXLarge || isLarge;
        if (!isTablet) {
            // 不是tablet，固定roration成vertical
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_apps_manager);

        // handler must exist before anything calls requestRefresh, and selectionManager before
        // reloadApps clears it at the end of onCreate.
        handler = new AppsHandler(this);
        selectionManager = new AppsSelectionManager(this);
        selectedApps = new HashSet();
        // 工具栏初始化
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.apps_manager));
        // 顶部搜索框栏 高度
        searchBoxHeight = getResources().getDimensionPixelSize(
                R.dimen.search_box_layout_height);
        listMargin = getResources().getDimensionPixelSize(R.dimen.margin_48);
        sheetMargin = getResources().getDimensionPixelSize(R.dimen.margin_48);

        // Starts in last-modified descending order, so within each APP_TYPE group the most
        // recently modified apps come first.
        sortMode = SORT_BY_LAST_MOD_DESC;
        allSelected = false;
        backupInProgress = false;
        totalCount = 0;
        totalSize = 0;
        processedSize = 0;
        processedCount = 0;
        doneCount = 0;
        filterText = "";
        // 主列表
        appListView = (ScrollDetectableListView) findViewById(R.id.installed_app_lv);
        // 没有数据时显示
        emptyView = (TextView) findViewById(R.id.select_file_empty);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.apk_search_box_layout);
        searchEdit = (EditText) findViewById(R.id.app_search_edit);
        searchDelete = (ImageView) findViewById(R.id.app_search_delete);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        // 选中的文件个数
        fileCount = (TextView) findViewById(R.id.file_count);
        // 打开
        actionOpenLayout = (LinearLayout) findViewById(R.id.action_open_layout);
        // 卸载
        actionUninstallLayout = (LinearLayout) findViewById(R.id.action_uninstall_layout);
        // 备份
        actionBackupLayout = (LinearLayout) findViewById(R.id.action_backup_layout);
        // 点击监听
        actionUninstallLayout.setOnClickListener(this);
        actionBackupLayout.setOnClickListener(this);
        actionOpenLayout.setOnClickListener(this);
        // 备份的BottomSheetLayout
        bottomSheet = (BottomSheetLayout) findViewById(R.id.backup_bottom_sheet);
        bottomSheet
                .setPeekSheetTranslation(getResources()
                        .getDimensionPixelSize(
                                R.dimen.backup_apps_bottomsheet_peek_height));
        bottomSheet.setIgnoreTouchEventAndBackKeyEvent(true);
        // 备份bottomSheet的内容View
        bottomSheetView = LayoutInflater.from(this).inflate(
                R.layout.apps_backup_bottom_sheet, null);
        // 备份进度布局
        progressLayout = (LinearLayout) bottomSheetView
                .findViewById(R.id.backup_progress_layout);
        // 备份完成布局
        completeLayout = (LinearLayout) bottomSheetView
                .findViewById(R.id.backup_complete_layout);
        // 进度文字
        progressText = (TextView) bottomSheetView
                .findViewById(R.id.progress_text);
        // 进度条
        progressBar = (SmoothProgressBar) bottomSheetView
                .findViewById(R.id.backup_progressbar);

        // 完成多少个App备份
        completeNum = (TextView) bottomSheetView
                .findViewById(R.id.complete_num);
        // 备份路径
        backupPathText = (TextView) bottomSheetView
                .findViewById(R.id.backup_path_text);
        // 一个空白的View
        blankView = bottomSheetView.findViewById(R.id.blank_view);
        // 备份时显示的广告
        backupAd = (AdBigImgStyle) bottomSheetView.findViewById(R.id.backup_ad);
        // The backup sheet's children are looked up from bottomSheetView, which was inflated with
        // no parent, rather than from the activity layout.
        View adActionText = backupAd.findViewById(R.id.ad_action);
        adActionText.setBackgroundResource(R.drawable.guide_start_btn_bg);

        // 查看按钮
        viewButton = (TextView) bottomSheetView
                .findViewById(R.id.backup_view_btn);
        // 关闭按钮
        closeButton = (ImageView) bottomSheetView.findViewById(R.id.close_btn);
        // 初始加载进度布局
        initProgressLayout = (LinearLayout) findViewById(R.id.init_apk_progress_layout);
        // Must run before queryInstalledApps, because queryApps reads the sortOrder field that
        // this call sets; its return value is not needed here.
        applySortOrder(sortMode);
        // 查询已安装的App
        Cursor appCursor = queryInstalledApps();
        // adapter is null on a fresh onCreate, so it is built here; appCursor is null if the
        // provider query threw.
        if (adapter == null) {
            adapter = new AppsAdapter(this, this, appCursor);
        }

        // 头部View,顶部AD使用
        headerView = LayoutInflater
                .from(this)
                .inflate(R.layout.apps_manager_lv_headerview_layout, null, false);
        topAdView = (AdListTopStyle) headerView
                .findViewById(R.id.top_list_ad);
        View adAction = topAdView.findViewById(R.id.ad_action);
        adAction.setBackgroundColor(ContextCompat.getColor(AppsManagerActivity.this,
                R.color.theme_color_accent));

        topAdDivider = headerView.findViewById(R.id.top_list_ad_divider);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        appListView.addHeaderView(headerView);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(null);
        appListView.setOnItemLongClickListener(null);
        // Runs after the adapter is attached, since reloadApps calls adapter.notifyDataSetChanged;
        // it hides the list and shows the initial progress layout.
        reloadApps(false);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        searchDelete.setOnClickListener(new SearchDeleteClickListener(this));
        appListView.setOnTouchListener(new ListTouchListener(this));
        // 查看按钮
        viewButton.setOnClickListener(new BackupViewClickListener(this));
        // 关闭按钮
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Each ad id gets its listener attached and then its load started; onDestroy undoes both
        // for the same ids.
        adManager = AdLoader.getInstance(this);
        adManager.addListener(4, adLoadListener);
        adManager.loadAd(4);
        adManager.addListener(12, nativeAdListener);
        adManager.loadAd(12);
        // Registering makes the onEvent and onEventMainThread methods below receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View view) {
        // With nothing selected, clicks on any action layout do nothing.
        if (selectionManager.getSelected().isEmpty())
            return;
        switch (view.getId()) {
            case R.id.action_open_layout:
                // Open and uninstall act only when exactly one app is selected; with more, the
                // case just clears the selection. Every action ends with the selection cleared, so
                // the next action needs a new selection.
                if (selectionManager.selected.size() == 1) {
                    AppActions.openApp(this, ((AppBean) selectionManager.getSelected()
                            .get(0)).packageName);
                    StatsUtil.logEvent(this, "appsmanager", "open");
                }
                clearSelection();
                break;
            case R.id.action_uninstall_layout:
                if (selectionManager.selected.size() == 1) {
                    AppActions.uninstallApp(this, ((AppBean) selectionManager.getSelected()
                            .get(0)).packageName);
                    StatsUtil.logEvent(this, "appsmanager", "uninstall");
                }
                clearSelection();
                break;
            case R.id.action_backup_layout: {
                startBackup();
                clearSelection();
                break;
            }
            default:
                break;
        }
        clearSelection();
    }

    /**
     * Does nothing when the selection is empty. For three selected apps of sizes 10, 20 and 30,
     * totalCount becomes 3, totalSize 60, the processed counters restart at 0, and the backup
     * begins at index 0.
     */
    final void startBackup() {
        if (selectionManager.selected.size() > 0) {
            List selections = selectionManager.getSelected();
            // Only feeds the stats label; three selections log "backup(3)".
            String selectedAppsSize = "(" + selections.size() + ")";
            // 开始备份
            handler.sendMessage(handler.obtainMessage(MSG_BACKUP));
            // 开始计数
            totalCount = selections.size();
            processedCount = 0;
            processedSize = 0;
            totalSize = 0;
            for (int i = 0; i < totalCount; i++) {
                totalSize += ((AppBean) selections.get(i)).size;// 求和要备份的App的大小
            }
            backupApp(selections, 0);
            StatsUtil.logEvent(this, "appsmanager",
                    "backup" + selectedAppsSize);
        }
    }

    public final void clearSelection() {
        selectionManager.clear();
        requestRefresh();
    }

    private void backupApp(List appBeanList, int index) {
        AppBean appBean = null;
        // An index past the end gives no bean, so no task is started for it.
        if (index < appBeanList.size())

            appBean = (AppBean) appBeanList.get(index);

        else
            appBean = null;

        if (appBean != null) {
            // 备份任务
            loadTask = new LoadAppInfoTask(this,
                    appBean.apkPath, appBean.name, appBean.version, new BackupCallback(
                    this, index, appBeanList, appBean));
            // Each task receives a BackupCallback holding this index, the list and the bean, which
            // is the only state a later step has to go on from.
            loadTask.execute(new Void[0]);
        }
        // Only an index exactly equal to the size posts the end message. For a two-app list,
        // indexes 0 and 1 start tasks, index 2 starts none and ends the backup, and index 3 does
        // neither.
        if (index == appBeanList.size()) {
            // 通知备份完成
            handler.sendMessage(handler.obtainMessage(MSG_BACKUP_END));
        }
    }

    /**
     * Any exception from the query is printed and null is returned, so callers must accept a null
     * cursor. No selection arguments are passed, so currentWhere goes to the provider exactly as
     * given, and the current sortOrder field decides the row order.
     */
    private Cursor queryApps(String currentWhere) {
        Cursor c = null;
        try {
            c = getContentResolver().query(AppsProvider.CONTENT_URI,
                    null, currentWhere, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Only rows whose APP_IS_UNINSTALL column is 0 are listed.
     */
    final Cursor queryInstalledApps() {
        return (queryApps("APP_IS_UNINSTALL = 0"));
    }

    final String applySortOrder(int sortMode) {
        // Every mode restarts from APP_TYPE ASC, so apps stay grouped by type and the mode only
        // orders them within a group; SORT_BY_APP_SIZE_DESC (3) gives "APP_TYPE ASC,
        // APP_SIZE_VALUE DESC ".
        sortOrder = "APP_TYPE ASC, ";
        switch (sortMode) {
            case SORT_BY_NAME_ASC:
                sortOrder += "APP_NAME"
                        + "  COLLATE LOCALIZED ASC ";
                break;
            case SORT_BY_NAME_DESC:
                sortOrder += "APP_NAME"
                        + "  COLLATE LOCALIZED DESC ";
                break;
            case SORT_BY_APP_SIZE_ASC:
                sortOrder += "APP_SIZE_VALUE" + " ASC ";
                break;
            case SORT_BY_APP_SIZE_DESC:
                sortOrder += "APP_SIZE_VALUE"
                        + " DESC ";
                break;
            case SORT_BY_LAST_MOD_ASC:
                sortOrder += "APP_LAST_MODI_VALUE" + " ASC ";
                break;
            case SORT_BY_LAST_MOD_DESC:
                sortOrder += "APP_LAST_MODI_VALUE" + " DESC ";
                break;
        }
        return sortOrder;
    }

    /**
     * Re-queries installed apps with the current sortOrder, so any search filter is dropped; with
     * a null adapter the new cursor is not used.
     */
    public final void refreshList() {
        Cursor newCursor = queryInstalledApps();
        if (adapter != null) {
            adapter.changeCursor(newCursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the backup sheet back into its progress state, hides the search box and the list, shows
     * the initial progress layout, and clears the selection and totalSize. reload=true also
     * empties the adapter and loads through AppsDataManager, while false runs a RefreshAppsTask.
     */
    public final void reloadApps(boolean reload) {
        progressLayout.setVisibility(View.VISIBLE);
        completeLayout.setVisibility(View.GONE);
        searchBoxLayout.setVisibility(View.GONE);
        // The sheet's button reads Cancel while a backup runs, otherwise the view-backup label.
        viewButton.setText(backupInProgress ? R.string.cancel
                : R.string.backup_view);
        backupAd.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);
        selectionManager.clear();
        totalSize = 0L;
        appListView.setVisibility(View.GONE);
        initProgressLayout.setVisibility(View.VISIBLE);
        if (reload) {
            adapter.changeCursor(null);
            AppsDataManager dataManager = AppsDataManager
                    .getInstance(this);
            CacheLoadCallback l = new CacheLoadCallback(this);
            // A new CacheLoadCallback is added to the data manager's listener list on every
            // reload(true) call, and the load runs on a freshly created cached thread pool, off
            // the UI thread.
            dataManager.listeners.add(l);
            Executors.newCachedThreadPool().execute(
                    new AppsLoadRunnable(dataManager));
        } else {
            refreshTask = new RefreshAppsTask(this);
            refreshTask.execute(new Void[0]);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All four selection callbacks do the same thing: they post a refresh message, so redrawing
     * happens when handler processes it, not inside the selection manager's call.
     */
    @Override
    public final void onSelectionChanged() {
        requestRefresh();
    }

    @Override
    public final void onSelectionAdded() {
        requestRefresh();
    }

    @Override
    public final void onSelectionRemoved() {
        requestRefresh();
    }

    @Override
    public final void onSelectionCleared() {
        requestRefresh();
    }

    /**
     * Posting through handler rather than redrawing directly defers the work to the handler's
     * message queue.
     */
    private void requestRefresh() {
        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_REFRESH));
    }

    /**
     * The negative button is labelled Cancel and the positive OK, each with its own listener; the
     * dialog is kept in the dialog field.
     */
    final void showCancelDialog() {
        String message = getString(R.string.cancel_backup_dialog_msg);
        CancelDialogNegativeListener negativeListener = new CancelDialogNegativeListener(this);
        CancelDialogPositiveListener positiveListener = new CancelDialogPositiveListener(this);
        dialog = DialogUtils.showDialog(this, null, message,
                R.string.cancel, negativeListener, R.string.ok,
                positiveListener);
    }

    /**
     * Back is checked in order: first the bottomSheet.b() state, then selection mode; other keys,
     * or Back with neither case true, go to the base class.
     */
    @Override
    public boolean onKeyDown(int p1, KeyEvent p2) {
        if (p1 == KeyEvent.KEYCODE_BACK) {
            // While bottomSheet.b() is true, Back is consumed: during a backup it asks whether to
            // cancel, otherwise it calls bottomSheet.a(null) and reloads the list.
            if (bottomSheet.b()) {
                if (backupInProgress) {
                    showCancelDialog();
                } else {
                    bottomSheet.a(null);
                    reloadApps(false);
                }
                return true;
            }
            // In selection mode Back clears the selection and its size total instead of leaving
            // the screen.
            if (selectionMode) {
                clearSelection();
                totalSize = 0L;
                return true;
            }
        }
        return super.onKeyDown(p1, p2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen with the literal label "null" on every resume.
        StatsUtil.logEvent(this, "appsmanager", "null");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps_manager_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The select-all item's title follows allSelected, so it offers to unselect once
        // everything is selected.
        MenuItem item = menu.findItem(R.id.menu_backup_select_all);
        if (item != null) {
            item.setTitle(allSelected ? R.string.unselect_all
                    : R.string.select_all);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While bottomSheet.b() is true every menu item is ignored and false is returned, so
        // sorting, refreshing and selecting cannot change the list under the sheet.
        if (bottomSheet.b()) {
            return false;
        } else {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
            } else if (id == R.id.menu_backup_hitsory) {
                startActivity(new Intent(this,
                        AppsBackupHistoryActivity.class));
            } else if (id == R.id.menu_backup_refresh) {
                if (bottomSheet.b()) {
                    bottomSheet.a(null);
                }
                reloadApps(true);
            } else if (id == R.id.menu_backup_select_all) {
                selectAll();
            } else if (id == R.id.menu_backup_sort) {
                SortPopupDialog sortDialog = new SortPopupDialog(
                        this, new SortOptionListener(this));
                sortDialog.dialog.setContentView(sortDialog.contentView);
                sortDialog.dialog.show();
                Window window = sortDialog.dialog.getWindow();
                // The layout is applied after show(); a width of 1000 px gives an 800 px wide
                // dialog, centred, with height wrapping its content.
                window.setLayout((sortDialog.width) * 4 / 5,
                        Toolbar.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
            // Handled items still fall through to the base class, whose result is returned.
            return super.onOptionsItemSelected(item);
        }
    }

    private void selectAll() {
        List selectList;
        selectionMode = true;
        // Each call flips the all-selected state, so the same menu item selects everything and
        // then clears it.
        allSelected = !allSelected;
        if (allSelected == true) {
            selectList = new ArrayList();
            // Rows come from the adapter's current cursor, which may be a search result, so only
            // the listed apps are selected; getColumnIndexOrThrow throws if a named column is
            // missing.
            Cursor all = adapter.getCursor();
            if (all != null && all.moveToFirst()) {
                do {
                    AppBean appBean = new AppBean();
                    appBean.name = all.getString(all.getColumnIndexOrThrow
                            ("APP_NAME"));
                    appBean.version = all.getString(all.getColumnIndexOrThrow
                            ("APP_VERSION"));
                    appBean.size = all.getLong(all.getColumnIndexOrThrow
                            ("APP_SIZE_VALUE"));
                    appBean.apkPath = all.getString(all.getColumnIndexOrThrow
                            ("APP_APK_PATH"));
                    appBean.packageName = all.getString(all.getColumnIndexOrThrow
                            ("PACKAGE_NAME"));
                    appBean.type = all.getInt(all.getColumnIndexOrThrow
                            ("APP_TYPE"));
                    selectList.add(appBean);
                } while (all.moveToNext());
            }
            // The size total is recomputed from the new list; two rows of 5 and 7 give 12.
            selectionManager.selectAll(selectList);
            totalSize = 0;
            for (int i = 0; i < selectList.size(); i++) {
                totalSize += ((AppBean) selectList.get(i)).size;
            }
        } else {
            // Turning select-all off also leaves selection mode and resets the total.
            selectionMode = false;
            selectionManager.clear();
            totalSize = 0L;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 按照选择标签变化，UI改变
     *
     * @param itemView     View
     * @param packageName 选中标识
     */
    final void updateItemView(View itemView, String packageName) {
        // Only views whose tag is an AppViewHolder are updated; anything else is left untouched.
        Object tag = itemView.getTag();
        if (tag instanceof AppViewHolder) {
            AppViewHolder viewHolder = (AppViewHolder) tag;
            if (selectionMode) {
                viewHolder.detailView.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // A checked box needs both a bound row and a selected package; without bound data
                // the box always shows unchecked.
                if (viewHolder.boundData != null && selectionManager != null
                        && selectionManager.isSelected(packageName)) {
                    viewHolder.checkBox
                            .setImageResource(R.drawable.checkbox_selected);
                } else {
                    viewHolder.checkBox
                            .setImageResource(R.drawable.checkbox_normal);
                }
            } else {
                viewHolder.detailView.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while selectionManager is null. The size total only changes in selection mode:
     * toggling a 40-byte app adds 40 when toggle returns true and subtracts 40 otherwise.
     */
    public final void toggleApp(String itemInfo, String itemVersion,
                                long size, String itemLocation, String itemPkg, int itemType) {
        if (selectionManager != null) {
            if (selectionMode) {
                AppBean appBean = buildAppBean(itemInfo, itemVersion,
                        size, itemLocation, itemPkg, itemType);
                if (selectionManager.toggle(appBean)) {
                    totalSize += size;
                } else {
                    totalSize -= size;
                }
                adapter.notifyDataSetChanged();
            } else {
                // Outside selection mode the app is still toggled, but totalSize is untouched and
                // selectionMode stays false.
                AppBean appBean = buildAppBean(itemInfo, itemVersion,
                        size, itemLocation, itemPkg, itemType);
                selectionMode = false;
                selectionManager.toggle(appBean);
            }
        }
    }

    /**
     * Copies the six arguments into a new AppBean: itemInfo becomes name and itemLocation becomes
     * apkPath.
     */
    static AppBean buildAppBean(String itemInfo, String itemVersion,
                                long size, String itemLocation, String itemPkg, int itemType) {
        AppBean appBean = new AppBean();
        appBean.name = itemInfo;
        appBean.version = itemVersion;
        appBean.size = size;
        appBean.apkPath = itemLocation;
        appBean.packageName = itemPkg;
        appBean.type = itemType;
        return appBean;
    }

    /**
     * Clears the selection, cancels any refresh task, removes the ad listeners and destroys both
     * ad ids, then unregisters from the EventBus so no events reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectionManager != null) {
            selectionManager.selected.clear();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (adManager != null) {
            adManager.removeListener(4, adLoadListener);
            adManager.destroyAd(4);
            adManager.removeListener(12, nativeAdListener);
            adManager.destroyAd(12);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so reloadApps can touch views
     * here.
     */
    public void onEventMainThread(AppsChangedEvent event) {
        reloadApps(false);
    }

    /**
     * An onEvent method runs on the thread that posted the event, so the refresh is handed to a
     * Handler and run 300 ms later.
     */
    public void onEvent(AppsUpdatedEvent event) {
        if (event != null) {
            // new Handler() binds to the calling thread's Looper, so the posting thread must have
            // one.
            Handler handler = new Handler();
            handler.postDelayed(new DelayedRefreshRunnable(this), 300);
        }
    }

    /**
     * Same 300 ms deferral as for updates, but it schedules DelayedShowRunnable instead.
     */
    public void onEvent(AppInstalledEvent event) {
        if (event != null) {
            Handler handler = new Handler();
            handler.postDelayed(new DelayedShowRunnable(this), 300);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Either one leaves where as the installed-only
     * selection, so queryApps lists every installed app. A keyword like Bob's becomes LIKE '%Bob''s%'.
     */
    static void searchApps(AppsManagerActivity activity, String keyword) {
        String where = "APP_IS_UNINSTALL = 0";
        if (!TextUtils.isEmpty(keyword)) {
            // 转义单引号，避免关键字破坏SQL语句
            where = "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE '%"
                    + keyword.replace("'", "''") + "%' )";
        }
        // With no adapter the search has no effect at all; otherwise the cursor is ordered by the
        // current sortOrder.
        if (activity.adapter != null) {
            Cursor cursor = activity.queryApps(where);
            // A list is shown only for a cursor with at least one row; zero rows and a failed
            // query (null) both show the empty view.
            if (cursor != null && cursor.getCount() > 0) {
                activity.adapter.changeCursor(cursor);
                activity.adapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(View.GONE);
                activity.appListView.setVisibility(View.VISIBLE);
            } else {
                // An empty result cursor is closed here, since it is never handed to the adapter.
                if (cursor != null) {
                    cursor.close();
                }
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.appListView.setVisibility(View.GONE);
            }
        }
    }

    // 展示listView顶部的AD
    static void showTopAd(AppsManagerActivity activity, AdCallback adCallback) {
        if (adCallback != null) {
            // The callback is cast to FacebookAdCallback, so any other callback type throws
            // ClassCastException. Header, divider and ad are shown only when a native ad is
            // present; a null callback or a null ad hides all three.
            NativeAd nativeAd = ((FacebookAdCallback) adCallback).getNativeAd();
            if (nativeAd != null) {
                activity.headerView.setVisibility(View.VISIBLE);
                activity.topAdDivider.setVisibility(View.VISIBLE);
                activity.topAdView.setVisibility(View.VISIBLE);
                activity.topAdView.showAd(nativeAd, 12, adCallback.getAdSource());
            } else {
                activity.headerView.setVisibility(View.GONE);
                activity.topAdDivider.setVisibility(View.GONE);
                activity.topAdView.setVisibility(View.GONE);
            }
        } else {
            activity.headerView.setVisibility(View.GONE);
            activity.topAdDivider.setVisibility(View.GONE);
            activity.topAdView.setVisibility(View.GONE);
        }
    }
}
