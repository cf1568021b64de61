/*
 * One screen edits a single per-app flag in the apps content provider, with the flag column chosen
 * by the PAGE_TARGET extra: ignore list (1), app locker (2) or game boost (3). onCreate resolves
 * the target, fills the mode-specific fields (column name, titles, toast and icon resources,
 * behaviour switches), builds the views and starts an AppsLoadTask. listMode decides what the list
 * holds: 0 is the locker setup list, 1 lists apps whose flag is set, and 2 lists apps whose flag
 * is clear. queryApps turns the mode into a provider query, and setMode switches modes and
 * reloads. Toggles are written through the ContentResolver and cached in checkedStates, and lock
 * changes travel over EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.appsmanager.LockService;
import com.ralrobex.phone.boost.android.battery.security.event.LockChangedEvent;
import com.ralrobex.phone.boost.android.battery.security.event.LockToggleEvent;
import com.ralrobex.phone.boost.android.battery.security.event.UsageAccessEvent;
import com.ralrobex.phone.boost.android.battery.security.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsHelper;
import com.ralrobex.phone.boost.android.battery.security.util.AnalyticsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.StatsUtil;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AppsStatusManagerActivity extends BaseActivity {
    private Toolbar toolbar;
    private MenuItem settingsMenuItem;
    private MenuItem addMenuItem;
    /**
     * Set when a toggle update changes at least one row. onResume resets it, and onPause posts a
     * LockChangedEvent when it is set and notifyLockChanged is on.
     */
    private boolean dataChanged;
    private int itemMargin;
    /**
     * True only for the game-boost target. There mode 2 is the entry mode, so back and home leave
     * the screen instead of returning to mode 1.
     */
    private boolean isGameMode;
    /**
     * Taken from the PAGE_TARGET extra by onCreate. Bundle.getInt yields 0 when the key is absent,
     * and onCreate treats 0 as undefined and calls finish.
     */
    private int pageTarget;
    /**
     * 0 is the locker setup list, 1 lists apps with statusColumn set, and 2 lists apps with it
     * clear. It drives the query, title, menu, header and back handling.
     */
    int listMode;
    ListView appList;
    AppsListAdapter adapter;
    /**
     * Package names picked in mode 0. updateLockButton shows their count, and setMode locks each
     * of them when the locker moves from mode 0 to mode 1.
     */
    List selectedPackages;
    /**
     * Last written flag per package, as read by toggleAppState. A package missing from the map
     * counts as flag clear.
     */
    HashMap checkedStates;//[String Boolean]
    View lockButtonLayout;
    View lockButton;
    View initProgressLayout;
    TextView lockCountText;
    View headerView;
    TextView emptyText;
    RelativeLayout searchBoxLayout;
    EditText searchEdit;
    ImageView searchClearButton;
    /**
     * Provider column name that is pasted into both the query selection and the update values, so
     * it must be a real column of AppsProvider.
     */
    String statusColumn;
    private boolean showSettingsMenu;
    private boolean notifyLockChanged;
    private boolean filterAppType;
    private boolean finishOnPause;
    boolean skipNotify;
    private int titleResMode0;
    private int titleResMode1;
    private int titleResMode2;
    int addButtonTextRes;
    int removeIconRes;
    int addIconRes;
    private int addedToastRes;
    private int removedToastRes;
    /**
     * setMode resets this to 0 before every reload.
     */
    int loadOffset;

    public static void startIgnoreList(Context context){
        Intent intent;
        intent=new Intent(context, AppsStatusManagerActivity.class);
        intent.putExtra("PAGE_TARGET", 1);
        context.startActivity(intent);
    }

    /**
     * Uses target 2. With showTipsPage set, the extra makes onCreate also open the usage-access
     * guide for a result.
     */
    public static void startAppLocker(Context context, boolean showTipsPage){
        Intent intent;
        intent=new Intent(context, AppsStatusManagerActivity.class);
        intent.putExtra("PAGE_TARGET", 2);
        if(showTipsPage){
            intent.putExtra("isShowAuthorityPage", true);
        }
        context.startActivity(intent);
    }

    /**
     * Uses target 3, which onCreate opens in mode 2, listing apps whose APP_IS_GAME_BOOSTED flag
     * is clear.
     */
    public static void startGameBoost(Context context){
        Intent intent;
        intent=new Intent(context, AppsStatusManagerActivity.class);
        intent.putExtra("PAGE_TARGET", 3);
        context.startActivity(intent);
    }

    /**
     * The collections are created here so that the update and toggle methods can use them before
     * the first load finishes.
     */
    public AppsStatusManagerActivity(){
        selectedPackages=new ArrayList();
        checkedStates=new HashMap();
        loadOffset=0;
    }

    /**
     * The mode fields must be filled before setContentView and updateTitle, because the title,
     * header and query all read listMode and the per-target resources.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        pageTarget=0;
        Intent intent=getIntent();
        if (intent != null){
            Bundle data=intent.getExtras();
            if(data!=null){
                pageTarget=data.getInt("PAGE_TARGET");
            }
            // A non-null from_notification extra marks a notification launch. Its value becomes
            // the analytics label, and the notification is cancelled.
            String fromName=intent.getStringExtra("from_notification");
            if(fromName!=null){
                NotificationHelper.cancelNotification(this, 115, false);
                AnalyticsUtil.trackEvent(this, "app_locker_notice", fromName);
                StatsUtil.sendEvent(this, "notification", "click_notice");
            }
        }

        if(pageTarget==0){
            Log.e("AppsStatusManager", "Page target not defined");
            finish();
        }else if(pageTarget==1){
            listMode=1;
            showSettingsMenu=false;
            notifyLockChanged=false;
            filterAppType=true;
            finishOnPause=false;
            skipNotify=false;
            isGameMode=false;
            statusColumn="IS_CLEAN_WHITE";
            titleResMode0= R.string.ignore_list;
            titleResMode1=R.string.ignore_list;
            titleResMode2=R.string.add_to_ignore_list;
            addButtonTextRes=R.string.add_to_ignore_list;
            addedToastRes=R.string.ignore_list_added;
            removedToastRes=R.string.ignore_list_removed;
            removeIconRes=R.drawable.ic_close_gray;
            addIconRes=R.drawable.ic_add_gray;
        }else if(pageTarget==2){
            // The setup list is shown until the locker has been initialized and usage access is
            // granted. For example, if it is initialized but access was revoked, mode 0 is shown
            // again. With both in place, the screen opens on mode 1, the locked apps.
            if (!getSharedPreferences("CleanMyPhone", 0).getBoolean("apps_locker_initialized", false)||(!UsageAccessUtil.hasUsageAccess(this))){
                listMode=0;
            }else{
                listMode=1;
            }
            showSettingsMenu=true;
            notifyLockChanged=true;
            filterAppType=false;
            finishOnPause=true;
            skipNotify=false;
            isGameMode=false;
            statusColumn="APP_IS_LOCKED";
            titleResMode0=R.string.apps_locker;
            titleResMode1=R.string.apps_locker;
            titleResMode2=R.string.apps_locker;
            addButtonTextRes=R.string.add;
            addedToastRes=R.string.app_locked;
            removedToastRes=R.string.app_unlocked;
            removeIconRes=R.drawable.ic_app_lock;
            addIconRes=R.drawable.ic_app_unlock;
            // Request code 104 is checked in onActivityResult, which finishes the screen if usage
            // access is still missing after the guide.
            if(intent!=null&&intent.getBooleanExtra("isShowAuthorityPage", false)){
                startActivityForResult(new Intent(this, AppLockUsageAccessGuideActivity.class), 104);
            }
        }else if(pageTarget==3){
            listMode=2;
            showSettingsMenu=false;
            notifyLockChanged=false;
            filterAppType=true;
            finishOnPause=false;
            skipNotify=false;
            isGameMode=true;
            statusColumn="APP_IS_GAME_BOOSTED";
            titleResMode0=R.string.add_game;
            titleResMode1=R.string.add_game;
            titleResMode2=R.string.add_game;
            addedToastRes=R.string.ignore_list_added;
            removedToastRes=R.string.ignore_list_removed;
            removeIconRes=R.drawable.ic_close_gray;
            addIconRes=R.drawable.ic_add_gray;
        }
        setContentView(R.layout.activity_apps_status_manager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        updateTitle();

        itemMargin=getResources().getDimensionPixelSize(R.dimen.margin_48);
        appList=(ListView)findViewById(R.id.file_manager_lv);
        lockButtonLayout=findViewById(R.id.lock_btn_layout);
        lockButton=findViewById(R.id.lock_btn);
        lockCountText=(TextView)findViewById(R.id.lock_app_num);
        initProgressLayout=findViewById(R.id.init_apk_progress_layout);
        emptyText=(TextView)findViewById(R.id.select_file_empty);
        searchBoxLayout=(RelativeLayout)findViewById(R.id.apk_search_box_layout);
        searchEdit=(EditText)findViewById(R.id.app_search_edit);
        searchClearButton=(ImageView)findViewById(R.id.app_search_delete);
        // Search typing and key events, the clear button and list touches are all handed to helper
        // listeners that hold this activity.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener2(this));
        searchClearButton.setOnClickListener(new SearchClearClickListener(this));
        appList.setOnTouchListener(new ListTouchListener2(this));
        // The first list load runs off the main thread; setMode starts a new task the same way
        // after each mode change.
        AppsLoadTask task = new AppsLoadTask(this);
        Void[] params = new Void[0];
        task.execute(params);
    }

    // Shows the matching apps, or the empty text when nothing matches.
    void updateSearchResults(String keyword){
        // The adapter is null until the first load completes, so a search before then does
        // nothing. A zero-row cursor is closed here because it is never handed to the adapter,
        // which replaces and closes its previous cursor in changeCursor.
        if(adapter!=null){
            Cursor cursor=queryApps(keyword);
            if(cursor!=null&&cursor.getCount()>0){
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
                appList.setVisibility(View.VISIBLE);
            }else{
                if(cursor!=null){
                    cursor.close();
                }
                emptyText.setVisibility(View.VISIBLE);
                appList.setVisibility(View.GONE);
            }
        }
    }

    // Updates the selected-app count and enables the lock button only when something is selected.
    void updateLockButton(){
        // Only mode 0 has a lock button. Removing the click listener at size 0 makes a tap do
        // nothing rather than lock an empty selection.
        if(lockCountText!=null&&listMode==0){
            int size=selectedPackages.size();
            lockCountText.setText(getString(R.string.lock_app_num, String.valueOf(size)));
            if(size>0){
                lockButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
                lockButtonLayout.setOnClickListener(new LockButtonClickListener(this));
            }else{
                lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                lockButtonLayout.setOnClickListener(null);
            }
        }
    }

    // Inflates the list header for the current mode; modes without a header get none.
    void createHeaderView(){
        // The mode 0 header shows the selection count at the moment it is inflated. The mode 1
        // header carries the per-target add text and a click listener, and mode 2 gets no header.
        switch(listMode){
            case 0:
                {
                    int size=selectedPackages.size();
                    headerView=LayoutInflater.from(this).inflate(R.layout.apps_status_manager_lv_header, null, false);
                    headerView.setOnClickListener(null);
                    ((TextView)headerView.findViewById(R.id.recommend_app_lock)).setText(getString(R.string.apps_locker_recommend_title, String.valueOf(size)));
                    break;
                }
            case 1:
                headerView=LayoutInflater.from(this).inflate(R.layout.apps_status_manager_lv_header_2, null, false);
                headerView.setOnClickListener(new HeaderAddClickListener(this));
                ((TextView)headerView.findViewById(R.id.btn_tv)).setText(addButtonTextRes);
                break;
            default:
                headerView=null;
                break;
        }
    }

    /**
     * For example, the ignore list in mode 2 is titled add_to_ignore_list, while the locker uses
     * apps_locker in every mode. Any exception from setTitle is ignored.
     */
    final void updateTitle(){
        try{
            switch(listMode) {
                case 0:
                    setTitle(titleResMode0);
                    return;
                case 1:
                    setTitle(titleResMode1);
                    break;
                case 2:
                    setTitle(titleResMode2);
                    break;
            }
        }catch (Exception e){
        }
    }

    /**
     * Both items are hidden first, then re-shown by mode: mode 1 shows add, plus settings when
     * showSettingsMenu is on; mode 2 shows settings only; mode 0 shows neither. The null checks
     * cover calls made before onCreateOptionsMenu has run.
     */
    final void updateMenuVisibility(){
        if(settingsMenuItem!=null){
            settingsMenuItem.setVisible(false);
        }
        if(addMenuItem!=null){
            addMenuItem.setVisible(false);
        }
        switch(listMode){
            case 0:default:
                return;
            case 1:
                if(addMenuItem!=null){
                    addMenuItem.setVisible(true);
                }
                if(showSettingsMenu&&settingsMenuItem!=null){
                    settingsMenuItem.setVisible(true);
                }
                return;
            case 2:
                if(showSettingsMenu&&settingsMenuItem!=null){
                    settingsMenuItem.setVisible(true);
                }
                return;
        }
    }

    /**
     * Only the locker's move from mode 0 to mode 1 commits the setup selection. It builds one
     * update per selected package setting APP_IS_LOCKED to 1 and applies them as one batch. A
     * LockChangedEvent is posted only when the batch returns results, so an exception, which
     * leaves results null, posts nothing.
     */
    private void setMode(int mode){
        if((pageTarget == 2&&listMode==0)&&mode==1){
            ArrayList operations;
            if(selectedPackages.size()>0){
                operations=new ArrayList();
                Iterator iterator = selectedPackages.iterator();
                while (iterator.hasNext()){
                    String packageName = (String) iterator.next();
                    ContentProviderOperation operation = ContentProviderOperation.newUpdate(AppsProvider.CONTENT_URI).withValue("APP_IS_LOCKED", Integer.valueOf(1)).withSelection("PACKAGE_NAME='" + packageName + "'", null).withYieldAllowed(true).build();
                    operations.add(operation);
                }
                ContentProviderResult[] results = null;
                try {
                    results = getContentResolver().applyBatch(AppsProvider.AUTHORITY, operations);
                } catch (RemoteException remoteException) {}
                catch (OperationApplicationException operationException)
                {
                }
                if((results!=null)&&(results.length>0)){
                    EventBus.getDefault().post(new LockChangedEvent());
                }
            }
            // The initialized flag is written even when nothing was selected, so the next locker
            // launch with usage access opens directly on mode 1.
            getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("apps_locker_initialized", true).commit();
        }
        this.listMode=mode;
        this.loadOffset=0;
        AppsLoadTask task = new AppsLoadTask(this);
        Void[] params = new Void[0];
        task.execute(params);
    }

    /**
     * The screen's own package and uninstalled apps are always excluded. Example: ignore list,
     * mode 1, keyword "ma" gives "(APP_IS_UNINSTALL = 0) AND (PACKAGE_NAME != '<own>') AND
     * (IS_CLEAN_WHITE = 1) AND (APP_TYPE= 1) AND (APP_NAME LIKE ? )" with the argument "%ma%".
     * Mode 0 adds no flag filter and sorts recommended apps first. The method returns null on a
     * query exception.
     */
    private Cursor queryApps(String keyword){
        Cursor cursor = null;
        String sortOrder = "APP_NAME COLLATE LOCALIZED ASC";
        String strSelection="(APP_IS_UNINSTALL = 0) AND (PACKAGE_NAME != '" + getPackageName() + "')";
        switch(listMode){
            case 0:
                sortOrder="APP_IS_RECOMMENDED_LOCK DESC, APP_NAME ASC";
                break;
            case 1:
                strSelection+= " AND (" + statusColumn + " = 1)";
                break;
            case 2:
                strSelection+= " AND (" + statusColumn + " = 0)";
                break;
        }
        if(filterAppType){
            strSelection+=" AND (APP_TYPE= 1)";
        }
        String strSelection2=strSelection;
        String[] selectionArgs=null;
        if(!TextUtils.isEmpty(keyword)){
            strSelection2=strSelection+" AND (APP_NAME LIKE ? )";
            selectionArgs=new String[]{"%"+keyword+"%"};
        }
        try{
            return getContentResolver().query(AppsProvider.CONTENT_URI, null, strSelection2, selectionArgs, sortOrder);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.apps_status_manager_menu, menu);
        settingsMenuItem = menu.findItem(R.id.setting);
        addMenuItem = menu.findItem(R.id.action_add);
        updateMenuVisibility();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // Home in mode 2 steps back to mode 1, except in game boost, where mode 2 is the entry
            // mode and the screen closes.
            case android.R.id.home:
                if (listMode == 2 && !isGameMode){
                    setMode(1);
                    return true;
                }else{
                    finish();
                }
                break;
            case R.id.setting:
                startActivity(new Intent(this, AppLockSettingsActivity.class));
                break;
            case R.id.action_add:
                // Add is visible only in mode 1, so in practice this moves from mode 1 to mode 2,
                // the list of apps that can still be flagged.
                setMode(listMode + 1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume(){
        super.onResume();
        // Clearing the flag here means onPause reports only the changes made while the screen was
        // last in front. Every target other than the locker, game boost included, sends the
        // ignorelist stat.
        dataChanged = false;
        if (pageTarget == 2) {
            StatsUtil.sendEvent(this, "appslocker", "null");
        }else{
            StatsUtil.sendEvent(this, "ignorelist", "null");
        }
    }

    protected void onPause(){
        super.onPause();
        // LockService.ensureRunning is called on every pause. The locker (finishOnPause) also
        // closes itself when left in mode 1 or 2, while the setup list in mode 0 stays open, for
        // example while the user visits the usage-access guide.
        LockService.ensureRunning(this);
        if (notifyLockChanged && dataChanged){
            EventBus.getDefault().post(new LockChangedEvent());
        }
        if(finishOnPause&&listMode!=0){
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The result code is ignored; only whether usage access is now granted decides whether the
        // screen stays.
        if((requestCode==104)&&(!UsageAccessUtil.hasUsageAccess(this))){
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Key code 4 is the platform back key. It mirrors the home handling: in mode 2 outside
        // game boost it returns to mode 1 and consumes the event, and in game boost it goes
        // through onBackPressed.
        if(keyCode==4){
            if((listMode==2)&&(!isGameMode)){
                setMode(1);
                return true;
            }else{
                if(pageTarget==3){
                    onBackPressed();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only in modes 1 and 2 and writes the inverse of the cached flag. Example: a package
     * absent from checkedStates reads as false, so 1 is written, analytics are logged, the added
     * toast is shown and true is cached. The next tap writes 0 and shows the removed toast.
     */
    private boolean toggleAppState(String packageName, String appName){
        Boolean enabled;
        switch(listMode){
            case 1:
            case 2:
                if(checkedStates.containsKey(packageName)){
                    enabled=(Boolean)checkedStates.get(packageName);
                }else{
                    enabled=Boolean.FALSE;
                }
                ContentValues values = new ContentValues();
                if(enabled){
                    values.put(statusColumn, Integer.valueOf(0));
                }else{
                    values.put(statusColumn, Integer.valueOf(1));
                    if(pageTarget==2){
                        String eventLabel=appName+"_"+packageName;
                        if(this != null){
                            try{
                                AnalyticsHelper.getInstance(this).logEvent("applock", eventLabel, null);
                            }catch(Exception e){
                            }
                        }
                    }else if(pageTarget==1){
                        String eventLabel=appName+"_"+packageName;
                        if(this != null){
                            try{
                                AnalyticsHelper.getInstance(this).logEvent("ignorelist", eventLabel, null);
                            }catch(Exception e){
                            }
                        }
                        StatsUtil.sendEvent(this,"ignorelist", "add");
                    }
                }
                int i = getContentResolver().update(AppsProvider.CONTENT_URI, values, "PACKAGE_NAME='" + packageName + "'", null);
                // The cache, dataChanged and toast change only when the provider reports an
                // updated row, so a failed write leaves the next toggle aiming at the same value.
                if(i>0){
                    dataChanged=true;
                    checkedStates.put(packageName, !enabled);
                    Context context=this;
                    int toast;
                    // enabled still holds the value before the toggle, so true means the flag was
                    // just cleared.
                    toast = (enabled.booleanValue()) ? removedToastRes : addedToastRes;
                    String text = getString(toast, appName);
                    Toast.makeText(context, text, 0).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only the setup list reacts. With usage access it moves to mode 1, which commits the
     * selection through setMode; without it, the guide is opened again.
     */
    public void onEventMainThread(UsageAccessEvent event){
        if((listMode==0)&&(event!=null)){
            if(!UsageAccessUtil.hasUsageAccess(this)){
                startActivity(new Intent(this, AppLockUsageAccessGuideActivity.class));
            }else{
                setMode(1);
            }
        }
    }

    /**
     * A successful toggle commits the setup selection through setMode(1), while a failure closes
     * the screen. Both outcomes apply only in mode 0.
     */
    public void onEventMainThread(LockToggleEvent event){
        if((listMode==0)&&(event!=null)){
            if (event.success){
                setMode(1);
            }else{
                finish();
            }
        }
    }

}
