/*
 * Lists installed apps from AppsProvider and lets the user flip one per-app flag column, chosen by
 * the PAGE_TARGET extra that the three static starters set: 1 uses IS_CLEAN_WHITE, 2 uses
 * APP_IS_LOCKED and 3 uses APP_IS_GAME_BOOSTED. The mode field picks what the list shows: 0 is a
 * checkbox list of recommended apps to lock, 1 shows apps whose column is 1, and 2 shows apps
 * whose column is 0. switchMode sets the mode and starts LoadAppsTask. Its background query fills
 * selectedPackages and the lockStates cache, and onPostExecute then rebuilds the header, adapter
 * and menu. In modes 1 and 2, rows call toggleLock, which writes the column through the provider
 * and updates lockStates; on pages that allow toggling, onPause then posts one DeleteEvent if
 * anything changed.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.d.AppBeanRef;
import com.ralrobex.phone.boost.android.battery.security.d.DeleteEvent;
import com.ralrobex.phone.boost.android.battery.security.d.ToggleEvent;
import com.ralrobex.phone.boost.android.battery.security.notification.NotificationHelper;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AlLS;
import com.ralrobex.phone.boost.android.battery.security.util.AdLoadTask;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;
import com.ralrobex.phone.boost.android.battery.security.util.DialogShowRecord;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;
import com.squareup.picasso.Picasso;
import com.facebook.ads.MediaView;
import com.fw.basemodules.ad.adapters.AdAdapter;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen whose behaviour comes from flags and resource ids chosen once in onCreate; later code
 * reads those fields, and tests pageTarget directly only for page-specific extras such as the
 * batch lock, ads and behaviour records.
 */
public class BearSMg extends BaseActivity {

    private View initProgressLayout;
    private View header;
    private Toolbar toolbar;
    private TextView lockAppNumText;
    private RelativeLayout searchBoxLayout;
    EditText searchEdit;
    ImageView searchDeleteButton;
    TextView emptyText;
    private MenuItem settingItem;
    private MenuItem addItem;
    /**
     * Set by a successful toggleLock and cleared in onResume; onPause posts a DeleteEvent when it
     * is set and the page allows toggling, so one event covers all edits made during a visit.
     */
    private boolean changed;
    /**
     * Value of the PAGE_TARGET extra: 1, 2 or 3 as set by the static starters; 0 means the extra
     * was missing, and onCreate then logs and finishes.
     */
    private int pageTarget;
    /**
     * 0 is the selection of apps to lock, 1 lists apps whose statusColumn is 1, 2 lists apps whose
     * statusColumn is 0; queryApps, updateTitle, updateMenuItems, the adapter and toggleLock all
     * branch on it, so changes go through switchMode, which also reloads the list.
     */
    int mode;
    /**
     * Provider column that this page caches into lockStates, filters on in modes 1 and 2, and
     * writes in toggleLock.
     */
    private String statusColumn;
    /**
     * Per-page flags set together in onCreate: settingVisible shows the setting menu item,
     * stateToggleable enables the DeleteEvent in onPause, filterUserApps adds the APP_TYPE= 1
     * filter, finishOnLeave closes the screen when paused outside mode 0, and gameMode stops back
     * and home from returning from mode 2 to mode 1.
     */
    private boolean settingVisible;
    private boolean stateToggleable;
    private boolean filterUserApps;
    private boolean finishOnLeave;
    private boolean retryOnEmpty;
    /**
     * Resource ids per page: the titles updateTitle uses for modes 0, 1 and 2, the mode 1 header
     * button text, the row icons for a set and an unset flag, and the toast formats that take the
     * app name.
     */
    private int tabTitleRes;
    private int listTitleRes;
    private int actionTitleRes;
    private int buttonTextRes;
    private int removeIconRes;
    private int addIconRes;
    private int addedMessageRes;
    private int removedMessageRes;
    private boolean gameMode;

    /**
     * Loads the ad placed inside the mode 1 list header; a new one is created on each list load
     * and the last is cancelled in onDestroy.
     */
    AdLoadTask headerAdLoader;
    private View lockButtonLayout;
    private View lockButton;

    /**
     * Views of the ad block in the mode 1 header, looked up whenever that header is inflated and
     * filled by the header ad loader's onAdLoaded.
     */
    RelativeLayout adRoot;
    TextView adTitle;
    ImageView adImage;
    ImageView adIcon;
    TextView adDesc;
    TextView adAction;
    LinearLayout adChoiceContainer;
    MediaView adMediaView;

    /**
     * Opens the page that starts in mode 1, listing user apps whose IS_CLEAN_WHITE is 1.
     */
    public static void startIgnoreList(Context context) {
        Intent intent = new Intent(context, BearSMg.class);
        intent.putExtra("PAGE_TARGET", 1);
        context.startActivity(intent);
    }

    /**
     * Opens the apps locker page; when isShowAuthorityPage is true, onCreate also starts CarrotUAG
     * for request 104, and onActivityResult closes this screen if usage-stats permission is still
     * missing when it returns.
     */
    public static void startAppsLocker(Context context, boolean isShowAuthorityPage) {
        Intent intent = new Intent(context, BearSMg.class);
        intent.putExtra("PAGE_TARGET", 2);
        if (isShowAuthorityPage) {
            intent.putExtra("isShowAuthorityPage", true);
        }
        context.startActivity(intent);

    }

    /**
     * Opens the page that starts in mode 2, listing user apps whose APP_IS_GAME_BOOSTED is 0.
     */
    public static void startGameBoost(Context context) {
        Intent intent = new Intent(context, BearSMg.class);
        intent.putExtra("PAGE_TARGET", 3);
        context.startActivity(intent);
    }

    /**
     * Packages ticked in mode 0; seeded by LoadAppsTask with rows whose APP_IS_RECOMMENDED_LOCK is
     * 1, and written as locked by switchMode when the apps locker leaves mode 0 for mode 1.
     */
    private List<String> selectedPackages = new ArrayList<>();
    /**
     * Cache of statusColumn per package, filled on each load and flipped by toggleLock after a
     * successful provider update; row icons read it rather than the cursor, so they follow edits
     * made after the cursor was queried.
     */
    private HashMap<String, Boolean> lockStates = new HashMap<>();

    ListView appList;
    AppsAdapter adapter;

    private int margin48;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // AppBeanRef and ToggleEvent posts for the whole life of the screen.
        EventBus.getDefault().register(this);
        pageTarget = 0;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is absent, which the check below treats as an
                // undefined page.
                pageTarget = extras.getInt("PAGE_TARGET");
            }
            // Any non-null from_notification extra marks a launch from the notification: the
            // notification is updated, an EventMessage is posted on the bus and the click is
            // recorded.
            String isFromNotice = intent.getStringExtra("from_notification");
            if (isFromNotice != null) {
                NotificationHelper.updateNotification(BearSMg.this
                        , 115
                        , false);
                EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
                BehaviorTracker.recordBehavior(BearSMg.this, "notification", "click_notice");
            }
        }
        // The page branch sets the starting mode, the page flags and the resource ids that later
        // code reads; an undefined page logs and finishes.
        if (pageTarget == 0) {
            Log.e("AppsStatusManager", "Page target not defined");
            finish();
        } else if (pageTarget == 1) {
            mode = 1;
            settingVisible = false;
            stateToggleable = false;
            filterUserApps = true;
            finishOnLeave = false;
            retryOnEmpty = false;
            gameMode = false;
            statusColumn = "IS_CLEAN_WHITE";

            tabTitleRes = R.string.ignore_list;
            listTitleRes = R.string.ignore_list;
            actionTitleRes = R.string.add_to_ignore_list;
            buttonTextRes = R.string.add_to_ignore_list;

            addedMessageRes = R.string.ignore_list_added;
            removedMessageRes = R.string.ignore_list_removed;
            removeIconRes = R.drawable.ic_close_gray;
            addIconRes = R.drawable.ic_add_gray;
        } else if (pageTarget == 2) {
            SharedPreferences preferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
            boolean initialized = preferences.getBoolean("apps_locker_initialized", false);
            // The locker opens on the locked list only when an earlier batch lock in switchMode
            // has stored apps_locker_initialized and usage-stats permission is granted now;
            // otherwise it starts on the mode 0 selection. For example, a user who locked apps and
            // later revoked the permission lands on mode 0 again.
            mode = initialized && UsageAccessUtils.hasUsageStatsPermission(this) ? 1 : 0;

            settingVisible = true;
            stateToggleable = true;
            filterUserApps = false;
            finishOnLeave = true;
            retryOnEmpty = false;
            gameMode = false;
            statusColumn = "APP_IS_LOCKED";

            tabTitleRes = R.string.apps_locker;
            listTitleRes = R.string.apps_locker;
            actionTitleRes = R.string.apps_locker;
            buttonTextRes = R.string.add;
            addedMessageRes = R.string.app_locked;
            removedMessageRes = R.string.app_unlocked;
            removeIconRes = R.drawable.ic_app_lock;
            addIconRes = R.drawable.ic_app_unlock;
            if (intent != null && intent.getBooleanExtra("isShowAuthorityPage", false)) {
                Intent i = new Intent(this, CarrotUAG.class);
                startActivityForResult(i, 104);
            }
        } else if (pageTarget == 3) {
            // Opens straight on the candidate list (column 0); gameMode keeps back and home from
            // moving this page to mode 1.
            mode = 2;

            settingVisible = false;
            stateToggleable = false;
            filterUserApps = true;
            finishOnLeave = false;
            retryOnEmpty = false;
            gameMode = true;
            statusColumn = "APP_IS_GAME_BOOSTED";

            tabTitleRes = R.string.add_game;
            actionTitleRes = R.string.add_game;
            listTitleRes = R.string.add_game;

            addedMessageRes = R.string.ignore_list_added;
            removedMessageRes = R.string.ignore_list_removed;
            removeIconRes = R.drawable.ic_close_gray;
            addIconRes = R.drawable.ic_add_gray;
        }
        setContentView(R.layout.activity_apps_status_manager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        // Runs after the page branch so that mode and the title ids are already set.
        updateTitle();

        margin48 = getResources().getDimensionPixelSize(R.dimen.margin_48);

        appList = (ListView) findViewById(R.id.file_manager_lv);
        lockButtonLayout = findViewById(R.id.lock_btn_layout);
        lockButton = findViewById(R.id.lock_btn);
        lockAppNumText = (TextView) findViewById(R.id.lock_app_num);
        initProgressLayout = findViewById(R.id.init_apk_progress_layout);
        emptyText = (TextView) findViewById(R.id.select_file_empty);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.apk_search_box_layout);
        searchEdit = (EditText) findViewById(R.id.app_search_edit);
        searchDeleteButton = (ImageView) findViewById(R.id.app_search_delete);
        //搜索的监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    searchDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            // Each edit re-runs queryApps with the whole text and the current mode's filters. A
            // non-empty result replaces the adapter cursor; a null or empty one is closed and the
            // empty text is shown instead. The adapter check skips edits made before the first
            // load has finished.
            @Override
            public final void afterTextChanged(Editable s) {
                String query = searchEdit.getText().toString();
                if (adapter != null) {
                    Cursor cursor = queryApps(query);
                    if (cursor != null && cursor.getCount() > 0) {
                        adapter.changeCursor(cursor);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                        appList.setVisibility(View.VISIBLE);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        emptyText.setVisibility(View.VISIBLE);
                        appList.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Enter repeats the watcher's query, so a result is shown even when the text did not
        // change, and then hides the keyboard; only the Enter key-down is consumed.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (searchEdit != null) {
                        String query = searchEdit.getText().toString();
                        if (adapter != null) {
                            Cursor cursor = queryApps(query);
                            if (cursor != null && cursor.getCount() > 0) {
                                adapter.changeCursor(cursor);
                                adapter.notifyDataSetChanged();
                                emptyText.setVisibility(View.GONE);
                                appList.setVisibility(View.VISIBLE);
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                emptyText.setVisibility(View.VISIBLE);
                                appList.setVisibility(View.GONE);
                            }
                        }
                        AppUtils.hideKeyboard(BearSMg.this);
                    }
                    result = true;
                }

                return result;
            }
        });
        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which reloads the unfiltered list for the
                // current mode.
                searchEdit.setText("");
            }
        });
        // Returning false lets the list still scroll and take clicks after the keyboard is hidden.
        appList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(BearSMg.this);
                return false;
            }
        });
        // First load for the starting mode; later loads come from switchMode.
        new LoadAppsTask().execute(new Void[0]);//读取本机app信息

        // Only this page preloads ad slot 38, the slot onKeyDown tries to show when back is
        // pressed on non-game pages.
        if (pageTarget == 1) {
            firstAdLoader = new AdLoadTask(
                    BearSMg.this,
                    38,
                    null,
                    true);
            firstAdLoader.execute(new Void[0]);//读取广告
        }
    }

    /**
     * Maps modes 0, 1 and 2 to the tab, list and action title ids; any exception from setTitle is
     * swallowed, so the previous title stays.
     */
    private void updateTitle() {
        try {
            switch (mode) {
                case 1:
                    setTitle(listTitleRes);
                    break;
                case 2:
                    setTitle(actionTitleRes);
                    break;
                case 0:
                    setTitle(tabTitleRes);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides both items, then shows add only in mode 1 and setting in modes 1 and 2 when the page
     * allows it; the items are null until onCreateOptionsMenu runs, and that method calls this
     * again once they exist.
     */
    private void updateMenuItems() {
        if (settingItem != null) {
            settingItem.setVisible(false);
        }
        if (addItem != null) {
            addItem.setVisible(false);
        }
        switch (mode) {
            case 0:
                break;
            case 1:
                if (addItem != null) {
                    addItem.setVisible(true);
                }
                if (settingVisible && settingItem != null) {
                    settingItem.setVisible(true);
                }
                break;
            case 2:
                if (settingVisible && settingItem != null) {
                    settingItem.setVisible(true);
                }
                break;
        }
    }

    /**
     * Only the apps locker's move from mode 0 to mode 1 has a side effect: each selected package
     * gets APP_IS_LOCKED = 1 in one applyBatch, a DeleteEvent follows if the batch returned
     * results, and apps_locker_initialized is stored so the next launch can start on mode 1. Every
     * switch then resets the retry count and reloads the list.
     */
    final void switchMode(int mode) {
        // Leaving the recommendation list of the apps locker locks the selected apps
        if (pageTarget == 2 && this.mode == 0 && mode == 1) {
            if (selectedPackages.size() > 0) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (String pkg : selectedPackages) {
                    operations.add(ContentProviderOperation
                            .newUpdate(AppsProvider.CONTENT_URI)
                            .withValue("APP_IS_LOCKED", Integer.valueOf(1))
                            .withSelection(
                                    "PACKAGE_NAME='" + pkg + "'",
                                    null
                            )
                            .withYieldAllowed(true)
                            .build());
                }
                // A remote or operation failure leaves results null, so no event is posted, yet
                // the initialized flag below is still written.
                ContentProviderResult[] results = null;
                try {
                    results = getContentResolver().applyBatch(AppsProvider.AUTHORITY, operations);
                } catch (RemoteException | OperationApplicationException ignored) {
                }
                if (results != null && results.length > 0) {
                    EventBus.getDefault().post(new DeleteEvent());
                }
            }
            SharedPreferences preferences = getSharedPreferences("CleanMyPhone", MODE_PRIVATE);
            // commit writes the flag synchronously before the mode changes.
            preferences.edit().putBoolean("apps_locker_initialized", true).commit();
        }
        this.mode = mode;
        retryCount = 0;
        new LoadAppsTask().execute(new Void[0]);
    }

    private int retryCount = 0;

    /**
     * Queries the full list for the current mode off the main thread and records row state, then
     * on the main thread installs the cursor, the mode's header, the menu state and a header ad
     * load; it is started by onCreate and switchMode.
     */
    final class LoadAppsTask extends OmAsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            // An empty query means no name filter, only the mode's filters.
            Cursor cursor = queryApps("");
            if (cursor != null) {
                // The walk records which packages are recommended and each package's statusColumn
                // value; the adapter later repositions the cursor for every row itself, so ending
                // after the last row is harmless.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String packageName =
                            cursor.getString(
                                    cursor.getColumnIndexOrThrow(
                                            "PACKAGE_NAME"
                                    )
                            );

                    boolean recommended =
                            cursor.getInt(
                                    cursor.getColumnIndexOrThrow(
                                            "APP_IS_RECOMMENDED_LOCK"
                                    )
                            ) == 1;

                    if (recommended) {
                        // Only mode 0 reads this list, where recommended apps start ticked.
                        selectedPackages.add(packageName);
                    }
                    boolean isLocked =
                            cursor.getInt(
                                    cursor.getColumnIndexOrThrow(
                                            statusColumn
                                    )
                            ) == 1;
                    // Any column value other than 1 is cached as false.
                    lockStates.put(packageName, isLocked);
                    cursor.moveToNext();
                }
            }
            return cursor;
        }

        /**
         * Hides everything but the progress view and detaches the old header and adapter, because
         * the next header has to be added before setAdapter, as older ListView versions require.
         * Clearing the search text here also fires the watcher.
         */
        @Override
        protected final void onPreExecute() {
            updateTitle();
            lockButtonLayout.setVisibility(View.GONE);
            searchBoxLayout.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);
            initProgressLayout.setVisibility(View.VISIBLE);
            if (header != null) {
                appList.removeHeaderView(header);
                header = null;
            }
            searchEdit.setText("");
            appList.setAdapter(null);
        }

        @Override
        protected final void onPostExecute(Object o) {
            final Cursor cursor = (Cursor) o;
            if (retryOnEmpty && (cursor == null || cursor.getCount() == 0)) {
                retryCount++;
                if (mode == 1) {
                    if (retryCount < 5) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadAppsTask().execute(new Void[0]);
                            }
                        }, 1000L);
                        return;
                    }
                }
            }
            // In mode 0 the footer shows the number of ticked apps and is clickable only when at
            // least one is ticked. Its click first asks for a lock pattern, then for usage-stats
            // permission, and only when both exist switches to mode 1, which runs the batch lock
            // in switchMode. For example, three ticked apps show the count 3 and enable the
            // button; unticking all of them disables it.
            if (mode == 0) {
                //更新
                if (lockAppNumText != null && mode == 0) {
                    int num = selectedPackages.size();
                    lockAppNumText.setText(getString(R.string.lock_app_num, String.valueOf(num)));
                    if (num > 0) {
                        lockButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
                        lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtils.hasLockPattern(BearSMg.this)) {
                                    Intent intent = new Intent(CarrotPt.ACTION_SET_PATTERN, null,
                                            BearSMg.this, CarrotPt.class);
                                    startActivity(intent);
                                } else if (!UsageAccessUtils.hasUsageStatsPermission(BearSMg.this)) {
                                    startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                } else {
                                    switchMode(1);
                                }
                            }
                        });
                    } else {
                        lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                        lockButtonLayout.setOnClickListener(null);
                    }
                }
            }
            // Mode 1 gets a header whose button moves to mode 2 plus an ad area; mode 0 gets a
            // header with the recommended count; mode 2 gets no header.
            switch (mode) {
                case 1:
                    header = LayoutInflater.from(BearSMg.this)
                            .inflate(R.layout.apps_status_manager_lv_header_2, null, false);
                    header.findViewById(R.id.btn_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchMode(mode + 1);
                        }
                    });
                    ((TextView) header.findViewById(R.id.btn_tv)).setText(buttonTextRes);
                    adRoot = (RelativeLayout) header.findViewById(R.id.root);
                    adTitle = (TextView) header.findViewById(R.id.whirl_ad_title);
                    adImage = (ImageView) header.findViewById(R.id.whirl_ad_image);
                    adMediaView = (MediaView) header.findViewById(R.id.whirl_ad_mediaview);
                    adIcon = (ImageView) header.findViewById(R.id.whirl_ad_icon);
                    adDesc = (TextView) header.findViewById(R.id.whirl_ad_desc);
                    adAction = (TextView) header.findViewById(R.id.whirl_ad_action);
                    adChoiceContainer = (LinearLayout) header.findViewById(R.id.whirl_ad_choice_container);
                    break;
                case 0:
                    // The count is taken at load time, and the tick handlers do not rewrite this
                    // header text.
                    int count = selectedPackages.size();
                    header = LayoutInflater.from(BearSMg.this).inflate(R.layout.apps_status_manager_lv_header, null, false);
                    header.setOnClickListener(null);
                    ((TextView) header.findViewById(R.id.recommend_app_lock))
                            .setText(getString(R.string.apps_locker_recommend_title, String.valueOf(count)));
                    break;
                default:
                    header = null;
                    break;
            }

            //刷新界面
            if (header != null) {
                // Added while no adapter is attached, since onPreExecute set it to null.
                appList.addHeaderView(header);
            }
            // The adapter is built once; later loads use changeCursor, which closes the previous
            // cursor.
            if (adapter == null) {
                adapter = new AppsAdapter(BearSMg.this, cursor);
            } else {
                adapter.changeCursor(cursor);
            }

            appList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The lock button shows only in mode 0 and the search box only in modes 1 and 2.
            lockButtonLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            searchBoxLayout.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            initProgressLayout.setVisibility(View.GONE);
            appList.setVisibility(View.VISIBLE);
            updateMenuItems();
            // A new loader for ad slot 39 starts after each load, whatever the mode; its callbacks
            // act only when adRoot is non-null.
            headerAdLoader = new AdLoadTask(
                    BearSMg.this,
                    39,
                    new AdLoadTask.AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdAdapter adAdapter) {
                            if (adRoot != null) {
                                List<View> views = new ArrayList<>();
                                views.add(adAction);
                                //广告区域
                                if (adRoot != null && adMediaView != null) {
                                    // The media view is sized to 60% of the screen width minus
                                    // margin_12, with a height of 0.54 times that width, and the
                                    // ad root gets the same width, centred. For example, a 1080 px
                                    // screen with a 36 px margin gives 648 - 36 = 612 px wide and
                                    // 330 px high.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
                                    if (layoutParams != null) {
                                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6
                                                - getResources().getDimensionPixelSize(R.dimen.margin_12));
                                        layoutParams.width = width;
                                        layoutParams.height = (int) (width * 0.54f);

                                        ViewGroup.LayoutParams params = adRoot.getLayoutParams();
                                        params.width = width;
                                        if (params instanceof LinearLayout.LayoutParams) {
                                            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
                                        } else if (params instanceof FrameLayout.LayoutParams) {
                                            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
                                        }
                                        adRoot.setLayoutParams(params);
                                    }
                                }
                                // Only an ad that is actually shown makes the root visible and is
                                // recorded against slot 39.
                                if (new AdLoader(getApplicationContext(), 39).showAd(adRoot, views, null)) {
                                    adRoot.setVisibility(View.VISIBLE);
                                    DialogShowRecord.recordShow(getApplicationContext(), 39);
                                }
                            }
                        }

                        // With no ad loaded, the block is hidden.
                        @Override
                        public void onLoadSkipped() {
                            if (adRoot != null) {
                                adRoot.setVisibility(View.GONE);
                            }
                        }
                    },
                    false);
            headerAdLoader.execute(new Void[0]);
        }
    }

    /**
     * Builds the selection from fixed filters (installed, and not this app's package), the mode's
     * statusColumn filter, the optional user-app filter and the optional name search, then
     * queries. Any exception is printed and null is returned, which callers treat like an empty
     * result. For example, page 1 in mode 1 searching "ma" adds IS_CLEAN_WHITE = 1, APP_TYPE= 1
     * and APP_NAME LIKE ? with the argument %ma%.
     */
    private Cursor queryApps(String query) {
        String selection = "(APP_IS_UNINSTALL = 0) AND (PACKAGE_NAME != '" + getPackageName() + "')";
        String sortOrder = "APP_NAME COLLATE LOCALIZED ASC";
        String[] selectionArgs = null;
        switch (mode) {
            case 0:
                // Mode 0 lists recommended apps first, then by name; the other modes sort by
                // localised name.
                sortOrder = "APP_IS_RECOMMENDED_LOCK DESC, APP_NAME ASC";
                break;
            case 1:
                selection += " AND "
                        + "(" + statusColumn + " = 1)";
                break;
            case 2:
                selection += " AND "
                        + "(" + statusColumn + " = 0)";
                break;
        }
        if (filterUserApps) {
            selection += " AND (APP_TYPE= 1)";
        }
        if (!TextUtils.isEmpty(query)) {
            // the search text is bound as an argument, not pasted into the SQL
            selection += " AND (APP_NAME LIKE ? )";
            selectionArgs = new String[]{"%" + query + "%"};
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(AppsProvider.CONTENT_URI,
                    null, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Keeps the two items so that updateMenuItems can toggle them, then applies the current mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.apps_status_manager_menu, menu);
        settingItem = menu.findItem(R.id.setting);
        addItem = menu.findItem(R.id.action_add);
        updateMenuItems();
        return true;
    }

    /**
     * Home in mode 2 returns to mode 1 unless gameMode is set; otherwise it finishes. Add moves
     * from mode 1 to mode 2, the only mode where it is visible. Apart from that early return, the
     * item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (mode == 2 && !gameMode) {
                switchMode(1);
                return result;
            }
            finish();
        } else if (id == R.id.setting) {
            Intent intent = new Intent(this, CarrotSt.class);
            startActivity(intent);
        } else if (id == R.id.action_add) {
            switchMode(mode + 1);
        }
        result = super.onOptionsItemSelected(item);

        return result;
    }

    /**
     * Opens a fresh change window for onPause and records a visit under appslocker for page 2 and
     * under ignorelist for the other pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        changed = false;
        if (pageTarget == 2) {
            BehaviorTracker.recordBehavior(this, "appslocker", "null");
        } else {
            BehaviorTracker.recordBehavior(this, "ignorelist", "null");
        }
    }

    /**
     * AlLS.ensureRunning is called on each pause, before the change check and the finishOnLeave
     * check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AlLS.ensureRunning(this);
        if (stateToggleable && changed) {
            EventBus.getDefault().post(new DeleteEvent());
        }
        if (finishOnLeave && mode != 0) {
            finish();
        }
    }

    /**
     * Only request 104 is handled: if usage-stats permission is still missing when it returns, the
     * screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 104) {
            if (!UsageAccessUtils.hasUsageStatsPermission(this)) {
                finish();
            }
        }
    }

    /**
     * Back in mode 2 returns to mode 1 and is consumed unless gameMode is set; page 3 calls
     * onBackPressed directly; other pages try to show ad slot 38, recording it if shown, and then
     * pass the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == 2 && !gameMode) {
                switchMode(1);
                return result;
            }
            if (pageTarget == 3) {
                onBackPressed();
                return result;
            }
            AdLoader adLoader = new AdLoader(getApplicationContext(), 38);
            if (adLoader.showAd(null, null, null)) {
                DialogShowRecord.recordShow(getApplicationContext(), 38);
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Flips statusColumn for one package, using lockStates as the current value and treating a
     * package missing from the cache as unset. The cache, the changed flag and the toast change
     * only when the provider reports an updated row, so a failed update leaves the icon as it was.
     * For example, a locked app gets 0 written, is cached as false and shows removedMessageRes
     * with its name. Mode 0 does nothing.
     */
    private boolean toggleLock(String packageName, String appName) {
        boolean result = true;
        switch (mode) {
            case 0:
                break;
            case 1:
            case 2:
                boolean locked;
                if (lockStates.containsKey(packageName)) {
                    locked = lockStates.get(packageName);
                } else {
                    locked = false;
                }
                ContentValues contentValues = new ContentValues();
                if (locked) {
                    contentValues.put(statusColumn, 0);
                } else {
                    contentValues.put(statusColumn, 1);
                    if (pageTarget == 2) {
                        String finalMsg = appName + "_" + packageName;
                    } else if (pageTarget == 1) {
                        String finalMsg = appName + "_" + packageName;
                        // Only additions on page 1 are recorded as behaviour.
                        BehaviorTracker.recordBehavior(BearSMg.this, "ignorelist", "add");
                    }
                }

                int count = getContentResolver().update(
                        AppsProvider.CONTENT_URI,
                        contentValues,
                        "PACKAGE_NAME='" + packageName + "'",
                        null
                );
                if (count > 0) {
                    changed = true;
                    lockStates.put(packageName, !locked);
                    Toast.makeText(BearSMg.this,
                            getString(locked ? removedMessageRes : addedMessageRes, appName),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Row views looked up once in newView and kept as the row's tag, so bindView skips repeated
     * findViewById calls.
     */
    static final class ViewHolder {
        TextView appNameView;
        CheckBox checkBox;
        ImageView lockButtonView;
        ImageView iconView;
        LinearLayout optionLayout;
        View divider;
    }

    /**
     * Binds provider rows to list items. What a row shows and does depends on the activity's mode
     * at bind time, and row state comes from selectedPackages and lockStates, not from the cursor.
     */
    public final class AppsAdapter extends CursorAdapter {

        public AppsAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.apps_status_manager_list_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.appNameView = (TextView) view.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.lockButtonView = (ImageView) view.findViewById(R.id.lock_button);
            holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
            holder.optionLayout = (LinearLayout) view.findViewById(R.id.app_option_layout);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
            return view;
        }

        /**
         * Reads the name and package from the cursor. The layout of the row follows the current
         * mode.
         */
        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            //根据tab类型显示不同的指示层
            final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            holder.appNameView.setText(appName);

            // set icon
            if (holder.iconView.getTag() == null || !holder.iconView.getTag().equals("pkg://" + packageName)) {
                Picasso.with(BearSMg.this).load("pkg://" + packageName).fit().centerCrop().into(holder.iconView, null);
                holder.iconView.setTag("pkg://" + packageName);
            }

            // Mode 0 rows show a checkbox backed by selectedPackages; modes 1 and 2 show an icon
            // for the cached state and toggle it on tap.
            switch (mode) {
                case 0:
                    holder.lockButtonView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(selectedPackages.contains(packageName));
                    // Tapping the box toggles the package in selectedPackages and refreshes the
                    // footer count and button as onPostExecute does. It then resets the box from
                    // the list, so the checkbox and the row click stay in agreement.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (selectedPackages.contains(packageName)) {
                                selectedPackages.remove(packageName);
                            } else {
                                selectedPackages.add(packageName);
                            }
                            if (mode == 0) {
                                //更新
                                if (lockAppNumText != null) {
                                    int num = selectedPackages.size();
                                    lockAppNumText.setText(getString(R.string.lock_app_num, String.valueOf(num)));
                                    if (num > 0) {
                                        lockButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
                                        lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!AppUtils.hasLockPattern(BearSMg.this)) {
                                                    Intent intent = new Intent(CarrotPt.ACTION_SET_PATTERN, null,
                                                            BearSMg.this, CarrotPt.class);
                                                    startActivity(intent);
                                                } else if (!UsageAccessUtils.hasUsageStatsPermission(BearSMg.this)) {
                                                    startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                                } else {
                                                    switchMode(1);
                                                }
                                            }
                                        });
                                    } else {
                                        lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                                        lockButtonLayout.setOnClickListener(null);
                                    }
                                }
                            }
                            holder.checkBox.setChecked(selectedPackages.contains(packageName));
                        }
                    });
                    // A tap anywhere on the row has the same effect as tapping the checkbox.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (selectedPackages.contains(packageName)) {
                                selectedPackages.remove(packageName);
                            } else {
                                selectedPackages.add(packageName);
                            }
                            if (mode == 0) {
                                //更新
                                if (lockAppNumText != null) {
                                    int num = selectedPackages.size();
                                    lockAppNumText.setText(getString(R.string.lock_app_num, String.valueOf(num)));
                                    if (num > 0) {
                                        lockButton.setBackgroundResource(R.drawable.guide_start_btn_bg);
                                        lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!AppUtils.hasLockPattern(BearSMg.this)) {
                                                    Intent intent = new Intent(CarrotPt.ACTION_SET_PATTERN, null,
                                                            BearSMg.this, CarrotPt.class);
                                                    startActivity(intent);
                                                } else if (!UsageAccessUtils.hasUsageStatsPermission(BearSMg.this)) {
                                                    startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                                } else {
                                                    switchMode(1);
                                                }
                                            }
                                        });
                                    } else {
                                        lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                                        lockButtonLayout.setOnClickListener(null);
                                    }
                                }
                            }
                            holder.checkBox.setChecked(selectedPackages.contains(packageName));
                        }
                    });
                    break;
                case 1:
                case 2:
                    holder.lockButtonView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    updateLockIcon(holder.lockButtonView, packageName);
                    // Tapping the option area writes the new state and redraws the icon from
                    // lockStates; the row stays listed until the next load, even if it no longer
                    // matches the mode's filter.
                    holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            toggleLock(packageName, appName);
                            updateLockIcon(holder.lockButtonView, packageName);
                        }
                    });
                    break;
            }
            // The first data row, at cursor position 0, has no divider.
            int position = cursor.getPosition();
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Shows removeIconRes when the package is cached as set, and addIconRes otherwise,
         * including when it is missing from the cache; mode 0 leaves the icon untouched.
         */
        private void updateLockIcon(ImageView imageView, String pkg) {
            switch (mode) {
                case 0:
                    break;
                case 1:
                case 2:
                    imageView.setImageResource(lockStates.containsKey(pkg) && lockStates.get(pkg)
                            ? removeIconRes : addIconRes);
                    break;
            }
        }
    }

    /**
     * Preloader for ad slot 38, created only on page 1 and cancelled in onDestroy.
     */
    AdLoadTask firstAdLoader;

    /**
     * Unregisters from the bus and cancels and drops both ad loaders.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (headerAdLoader != null) {
            headerAdLoader.cancelLoad();
            headerAdLoader = null;
        }
        if (firstAdLoader != null) {
            firstAdLoader.cancelLoad();
            firstAdLoader = null;
        }
    }

    /**
     * Handles an AppBeanRef posted on the bus while on the mode 0 list: without usage-stats
     * permission it opens CarrotUAG; otherwise it moves to mode 1, which on the apps locker runs
     * the batch lock.
     */
    public void onEventMainThread(AppBeanRef appBeanRef) {
        if (mode == 0 && appBeanRef != null) {
            boolean hasPermission = UsageAccessUtils.hasUsageStatsPermission(this);
            if (!hasPermission) {
                Intent i = new Intent(this, CarrotUAG.class);
                startActivity(i);
            } else {
                switchMode(1);
            }
        }
    }

    /**
     * On the mode 0 list a ToggleEvent moves to mode 1 when enabled and closes the screen
     * otherwise; in other modes it is ignored.
     */
    public void onEventMainThread(ToggleEvent event) {
        if (mode == 0 && event != null) {
            if (event.enabled) {
                switchMode(1);
            } else {
                finish();
            }
        }
    }

}
