/*
 * Drives the swipe panel through its service, under Robolectric. Before each test, startSwipe
 * clears every swipy singleton, installs two launchable apps and queues the DFS service.
 * runService then runs that service, which puts the edge triggers (or the floating helper) on
 * screen. fling opens the fan menu from a trigger. Its grids are read through keys:
 * gridAdapters[0] is the recent row, [1] the favourites and [2] the tools. Tile clicks and system
 * broadcasts are then checked against the started activities, the stored prefs and whether the
 * menu is still showing. Most steps idle the main looper, because the panel posts its window
 * changes.
 */
package com.fw.si.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fw.basemodules.ad.server.PlacementServer;
import com.fw.si.edge.EdgeManager;
import com.fw.si.ju.Swmnv;
import com.fw.si.service.DFS;
import com.fw.swipy.Swipy;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.anima.SheepSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The swipe panel: the edge trigger the service puts up, the fan menu it opens, its tiles and ad card. */
@RunWith(RobolectricTestRunner.class)
public class SwipePanelTest {
    /**
     * The Robolectric application, fetched anew for each test.
     */
    private Application app;

    @Before
    public void startSwipe() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The swipy singletons outlive a test; each test starts as a fresh process would.
        SwipeManager.instance = null;
        ConfigManager.instance = null;
        DataHelper.instance = null;
        AppCache.instance = null;
        EdgeManager.instance = null;
        // SwipyPrefs and FloatHelper are cleared by reflection: every field whose type is the
        // class itself is set to null. f.set(null, null) works only on static fields, so any field
        // of the class's own type must be static.
        for (Class<?> c : new Class<?>[]{SwipyPrefs.class, FloatHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The apps are installed before the panel starts, so they are already there when the
        // favourites are first built.
        install("com.example.mail");
        install("com.example.chat");
        // MainApplication's start for the panel again, now that the statics are fresh.
        SwipyPrefs.getInstance(app);
        SwipyPrefs.seShowDefault = true;
        SwipeManager.instance = new SwipeManager(app);
        // This only queues the start of the DFS service; runService is what runs it.
        Swipy.getInstance().startDfsService();
    }

    private void runService() {
        Intent service;
        // Skips other queued services until the DFS start. If none is queued,
        // getNextStartedService returns null and the loop throws a NullPointerException.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!DFS.class.getName().equals(service.getComponent().getClassName()));
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DFS.class, service).create().startCommand(0, 1);
        // Lets the window additions that the service posted take effect before the test looks for
        // the triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the package name, so the favourites editor's titles compare directly with
        // package names.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers a MAIN/LAUNCHER activity for the package, so queries for launchable apps find
        // it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** A quick swipe away from the left edge strip. */
    static void fling(View trigger) {
        long t = SystemClock.uptimeMillis();
        // Down at x = 2, then moves to x = 60 and x = 160 and up at x = 160, all within 30 ms on y
        // = 300. That is 158 pixels in 30 ms, well past a slow drag.
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 300, 0));
        // The menu opens through posted work, so the looper is idled before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> keys(FanMenuAdapter adapter) {
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item must be an AppInfo, or the cast throws; the key is the package name for
            // apps and a fixed name for tools.
            keys.add(((AppInfo) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    /** Whether an app's badge in the favourites editor shows ticked. */
    private boolean ticked(View item) {
        ImageView badge = item.findViewById(com.fw.res.R.id.edit_app_edit_icon);
        // getCurrent resolves a state-list drawable to the one that is showing. A ticked badge is
        // the one made from the platform's checkbox_on_background.
        return shadowOf(badge.getDrawable().getCurrent()).getCreatedFromResId()
                == android.R.drawable.checkbox_on_background;
    }

    @Test
    public void flingOnTheEdgeOpensTheMenuAndItsToolsWork() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        assertNotNull(window.leftTrigger);
        assertTrue(window.leftTrigger.isAttachedToWindow());
        // A thin strip: the screen beside it keeps its touches.
        assertTrue(window.leftTrigger.getWmLayoutParams().width * 10 < app.getResources().getDisplayMetrics().widthPixels);

        fling(window.leftTrigger);

        assertTrue(SwipeManager.getInstance().isSwipeShowing());
        assertTrue(window.menuLayout.isAttachedToWindow());
        assertTrue(keys(window.menuView.gridAdapters[2]).containsAll(
                List.of("swipe_setting", "settings", "search", "calendar", "clock", "calculator")));
        List<Object> favourites = keys(window.menuView.gridAdapters[1]);
        assertTrue(favourites.containsAll(List.of("com.example.mail", "com.example.chat")));
        // The add tile always ends the favourites row, after the installed apps.
        assertEquals("favorite_app_add", favourites.get(favourites.size() - 1));

        // Back closes the menu but leaves the trigger attached, so the panel can be opened again.
        window.menuView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
        assertFalse(window.menuLayout.isAttachedToWindow());
        assertTrue(window.leftTrigger.isAttachedToWindow());

        // Again, and a tool tile: the calendar opens and the menu closes.
        fling(window.leftTrigger);
        int calendar = keys(window.menuView.gridAdapters[2]).indexOf("calendar");
        // The click takes a null view, with the position doubling as the id, which is enough for
        // the grid's item listener.
        window.menuView.toolsGridView.performItemClick(null, calendar, calendar);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The calendar is opened at a time: a VIEW intent on CalendarContract.CONTENT_URI followed
        // by "/time/".
        assertTrue(opened.getData().toString().startsWith(CalendarContract.CONTENT_URI + "/time/"));
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
    }

    @Test
    public void theCleanTileOpensTheJunkClean() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        // From the right edge, where the fan puts the tools grid first.
        fling(window.rightTrigger);
        GridView tools = window.menuView.toolsGridView;
        // The index comes from this grid's own adapter, because the right-edge fan orders its
        // grids differently.
        int clean = keys((FanMenuAdapter) tools.getAdapter()).indexOf("clean");
        tools.performItemClick(null, clean, clean);
        assertEquals(HorseJC.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
    }

    @Test
    public void theSettingsClockAndCalculatorTilesOpenTheirScreens() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        String[][] tiles = {{"settings", Settings.ACTION_SETTINGS}, {"clock", AlarmClock.ACTION_SHOW_ALARMS}};
        // A tile click closes the menu, so each tile needs its own fling.
        for (String[] tile : tiles) {
            fling(window.leftTrigger);
            int at = keys(window.menuView.gridAdapters[2]).indexOf(tile[0]);
            window.menuView.toolsGridView.performItemClick(null, at, at);
            assertEquals(tile[1], shadowOf(app).getNextStartedActivity().getAction());
            assertFalse(SwipeManager.getInstance().isSwipeShowing());
        }
        // The first known calculator that the device has is opened, and kept for the next time.
        ComponentName calculator = new ComponentName("com.sec.android.app.popupcalculator",
                "com.sec.android.app.popupcalculator.Calculator");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculator);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculator, new IntentFilter(Intent.ACTION_MAIN));
        // With checkActivities on, a start whose intent resolves to no activity throws. The app
        // must therefore pick a calculator that the device actually has.
        shadowOf(app).checkActivities(true);
        fling(window.leftTrigger);
        int at = keys(window.menuView.gridAdapters[2]).indexOf("calculator");
        window.menuView.toolsGridView.performItemClick(null, at, at);
        assertEquals(calculator, shadowOf(app).getNextStartedActivity().getComponent());
        // The chosen calculator is stored as "package|class".
        assertEquals(calculator.getPackageName() + "|" + calculator.getClassName(),
                SwipyPrefs.getInstance().prefs.getString("TOOLS_COMPNAME_CALCULATOR", null));
    }

    @Test
    public void theSwipeSettingTileOpensTheTriggerModeDialog() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        int setting = keys(window.menuView.gridAdapters[2]).indexOf("swipe_setting");
        window.menuView.toolsGridView.performItemClick(null, setting, setting);
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SheepSet.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SheepSet.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Launcher.texts ends each visible text with a newline: the title first, then the two
        // options in order.
        assertEquals("Open the panel by\nSwipe from the screen edge\nTap the floating button\n",
                Launcher.texts(dialog.getWindow().getDecorView()));
        // The second option sets trigger mode 1, which attaches the floating helper and dismisses
        // the dialog.
        dialog.findViewById(R.id.radio2).performClick();
        assertEquals(1, SwipyPrefs.getInstance().getTriggerMode());
        assertTrue(FloatHelper.getInstance(app).attached);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesOpenTheirAppAndEditsAreKept() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        Swmnv menu = window.menuView;
        int mail = keys(menu.gridAdapters[1]).indexOf("com.example.mail");
        menu.favoriteGridView.performItemClick(null, mail, mail);
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The add tile's dialog: the favourites show ticked; untick chat, OK.
        fling(window.leftTrigger);
        // The add tile's click builds the editor dialog; the tile keeps it in its dialog field.
        menu.placeholderItem.onClick(null);
        AppEditDialog dialog = ((FavoriteAddTile) menu.placeholderItem).dialog;
        GridView apps = dialog.findViewById(com.fw.res.R.id.edit_app_gridview);
        List<String> chosen = SwipyPrefs.getInstance(app).getFavorites();
        assertTrue(chosen.containsAll(List.of("com.example.mail", "com.example.chat")));
        for (int i = 0; i < apps.getCount(); i++) {
            String pkg = ((ShortcutItem) apps.getItemAtPosition(i)).title;
            // A fresh row view is built for each position, and the click below updates that same
            // view.
            View item = apps.getAdapter().getView(i, null, apps);
            // The package name is the failure message. A row is ticked exactly when its app is a
            // stored favourite.
            assertEquals(pkg, chosen.contains(pkg), ticked(item));
            if ("com.example.chat".equals(pkg)) {
                apps.performItemClick(item, i, i);
                assertFalse(ticked(item));
            }
        }
        // The choice is saved only on OK, which also rebuilds the favourites row.
        dialog.findViewById(com.fw.res.R.id.edit_app_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SwipyPrefs.getInstance(app).getFavorites().contains("com.example.chat"));
        assertTrue(SwipyPrefs.getInstance(app).getFavorites().contains("com.example.mail"));
        assertFalse(keys(menu.gridAdapters[1]).contains("com.example.chat"));

        // Long press, then the delete badge removes mail.
        mail = keys(menu.gridAdapters[1]).indexOf("com.example.mail");
        // A long press puts the grid in edit mode, in which each row shows a delete badge.
        menu.favoriteGridView.getOnItemLongClickListener().onItemLongClick(menu.favoriteGridView, null, mail, mail);
        menu.gridAdapters[1].getView(mail, null, menu.favoriteGridView)
                .findViewById(com.fw.res.R.id.del_icon).performClick();
        assertFalse(SwipyPrefs.getInstance(app).getFavorites().contains("com.example.mail"));
        assertFalse(keys(menu.gridAdapters[1]).contains("com.example.mail"));
    }

    @Test
    public void theMenuShowsItsAdCard() throws Exception {
        PlacementServer server = new PlacementServer(0);
        // Must be set before runService, so the ad is loaded from this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_server_url", server.url()).commit();
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        // Waits up to 5 seconds for the card to load and show.
        Launcher.waitFor(() -> window.adContainer.isShown(), 5000);
        server.stop();
        String card = Launcher.texts(window.adContainer);
        // The card's text doubles as the failure message.
        assertTrue(card, card.contains("placement_111") && card.contains("Open"));
        assertTrue(window.adClose.isShown());
    }

    @Test
    public void theTorchTileTurnsTheTorchOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera camera = Camera.open();
        // Gives the camera a torch flash mode; the camera is released so the app can open it.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        camera.release();
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        int torch = keys(window.menuView.gridAdapters[2]).indexOf("flashlight");
        window.menuView.toolsGridView.performItemClick(null, torch, torch);
        // The torch's state is read back through a new open of the camera.
        assertEquals("torch", Camera.open().getParameters().getFlashMode());
    }

    @Test
    public void screenOffHomeKeyARingingCallAndAnOutsideTapCloseTheMenu() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        // The call is set to ringing before the loop, so the phone-state broadcast finds a ringing
        // call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_CLOSE_SYSTEM_DIALOGS,
                TelephonyManager.ACTION_PHONE_STATE_CHANGED}) {
            fling(window.leftTrigger);
            assertTrue(SwipeManager.getInstance().isSwipeShowing());
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            // The action names which broadcast failed to close the menu.
            assertFalse(action, SwipeManager.getInstance().isSwipeShowing());
        }
        // A tap away from the fan.
        fling(window.leftTrigger);
        long t = SystemClock.uptimeMillis();
        // A tap of 50 ms at (300, 140), away from a fan opened from the left edge.
        window.menuView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 140, 0));
        window.menuView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 140, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
    }

    @Test
    public void theRecentRowAsksForUsageAccessThenListsTheAppsLastUsed() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        List<Object> recent = keys(window.menuView.gridAdapters[0]);
        // Without usage access, the recent row holds only a tile that asks for it.
        int ask = recent.indexOf("recent_apps_request_permission");
        window.menuView.recentGridView.performItemClick(null, ask, ask);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Access granted: chat was used last, then mail.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"com.example.mail", "com.example.chat"}) {
            // Mail is last used one second after the start time and chat two seconds after. Both
            // are added to the weekly and best intervals, each with a first timestamp a minute
            // earlier.
            now += 1000;
            for (int interval : new int[]{UsageStatsManager.INTERVAL_WEEKLY, UsageStatsManager.INTERVAL_BEST}) {
                shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval, UsageStatsBuilder
                        .newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
            }
        }
        fling(window.leftTrigger);
        // Most recent first, and nothing else: once access is granted, the request tile is gone.
        assertEquals(List.of("com.example.chat", "com.example.mail"), keys(window.menuView.gridAdapters[0]));
    }

    @Test
    public void inHelperModeATapOnTheFloatingHelperOpensTheMenu() {
        // The trigger mode is set before the service runs, so the floating helper is attached.
        SwipyPrefs.getInstance(app).setTriggerMode(1);
        runService();
        FloatHelper helper = FloatHelper.getInstance(app);
        assertTrue(helper.attached);
        long t = SystemClock.uptimeMillis();
        helper.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A 50 ms tap at (5, 5) inside the helper's touch view.
        helper.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SwipeManager.getInstance().isSwipeShowing());
        // The helper is detached while the menu shows.
        assertFalse(helper.attached);
    }

    @Test
    public void aFavouriteDraggedOntoAnotherTakesItsPlace() {
        runService();
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        ItemHolderBase grid = window.menuView.favoriteGridView;
        List<Object> before = keys(window.menuView.gridAdapters[1]);
        // A long press on item 0 starts the drag. The children it uses below exist only because
        // the grid is laid out.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        View from = grid.getChildAt(0), to = grid.getChildAt(1);
        float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
        float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 5; k++) {
            // Five steps from centre to centre, idling after each so the grid's posted drag
            // handling runs. At k = 3 the finger is at x0 + 0.6 × (x1 − x0).
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * k / 5, y0 + (y1 - y0) * k / 5, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first two favourites swap places, and the third keeps its place.
        assertEquals(List.of(before.get(1), before.get(0), before.get(2)),
                SwipyPrefs.getInstance(app).getFavorites());
    }
}
