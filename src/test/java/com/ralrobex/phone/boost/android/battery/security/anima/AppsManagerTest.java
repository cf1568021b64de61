/*
 * Exercises the apps manager screen BearMg. It covers the listing of installed apps, search, sort
 * orders, backing up an APK and viewing the backup history, uninstall requests, and the reaction
 * to a package-removed broadcast. install gives each package a real APK file of known size and
 * then syncs AppListCache on the calling thread, so every test starts with a fresh cache filled
 * from the shadow package manager. Installing two apps gives a count of 3, so the list holds one
 * row beyond those the test installs.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppListCache;
import com.ralrobex.phone.boost.android.battery.security.bean.model.ForceSyncTask;
import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The apps manager from the drawer: the installed apps, search, backing one up, its history. */
@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
    /** Installs a user app with a launcher activity and an APK file, then syncs the app list. */
    static void install(String packageName, String label) {
        // Every failure, checked or not, becomes an AssertionError, so callers need no throws
        // clause.
        try {
            File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
            try (FileOutputStream out = new FileOutputStream(apk)) {
                // 4096 zero bytes give every APK the same size. The sort test later grows one file
                // to 9000 bytes so that the size order changes.
                out.write(new byte[4096]);
            }
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            // sourceDir ties the package to the file written above, whose length the size sort
            // depends on.
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.nonLocalizedLabel = label;
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            shadowOf(pm).installPackage(info);
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
            // The cache is a process-wide singleton: each test's application needs its own.
            java.lang.reflect.Field cache = AppListCache.class.getDeclaredField("sInstance");
            cache.setAccessible(true);
            cache.set(null, null);
            // run is called directly, on this thread, so the cache is already filled when install
            // returns.
            new ForceSyncTask(AppListCache.getInstance(RuntimeEnvironment.getApplication())).run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsInstalledAppsAndBacksOneUp() {
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        BearMg manager = (BearMg) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_apps_manager);
        ListView list = manager.findViewById(R.id.installed_app_lv);
        // The wait covers the list filling after the screen opens.
        Launcher.waitFor(() -> list.isShown() && manager.appsAdapter.getCount() == 3, 5000);
        // Search filters as the text changes: map matches only Maps, and zzz matches nothing, so
        // the empty view shows.
        manager.searchEdit.setText("map");
        assertEquals(1, manager.appsAdapter.getCount());
        manager.searchEdit.setText("zzz");
        assertTrue(manager.emptyView.isShown());
        assertEquals("No apps found", manager.emptyView.getText().toString());
        // Clearing the search restores the full list before the backup steps.
        manager.searchEdit.setText("");

        // Long press starts select mode; backing up copies the APK and records it.
        Cursor row = (Cursor) manager.appsAdapter.getItem(0);
        String name = row.getString(row.getColumnIndexOrThrow("APP_NAME"));
        PackageManager pm = manager.getPackageManager();
        try {
            // What the package manager reads from the copied APK file.
            shadowOf(pm).setPackageArchiveInfo(new File(AppUtils.getBackupDirectory(), name + "_1.0.apk").getPath(),
                    pm.getPackageInfo(row.getString(row.getColumnIndexOrThrow("PACKAGE_NAME")), 0));
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // The long press selects row 0 and starts select mode, after which the count text starts
        // with "1 item, ".
        manager.appsAdapter.getView(0, null, list).performLongClick();
        Launcher.waitFor(() -> manager.fileCountText.getText().toString().startsWith("1 item, "), 2000);
        manager.findViewById(R.id.action_backup_layout).performClick();
        // The copy is still running when the click returns, so the test polls until backingUp is
        // false and successCount is 1.
        Launcher.waitFor(() -> !manager.backingUp && manager.successCount == 1, 10000);
        assertTrue(manager.completeNumText.getText().toString().contains("success:1"));

        manager.viewBackupButton.performClick();
        Activity history = Launcher.follow(manager);
        assertTrue(history instanceof BearBH);
        ListView rows = history.findViewById(R.id.backup_history_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(Launcher.texts(history).contains(name));
    }

    /**
     * Reads APP_NAME from the cursor that the adapter returns at that position.
     */
    static String name(BearMg manager, int position) {
        Cursor row = (Cursor) manager.appsAdapter.getItem(position);
        return row.getString(row.getColumnIndexOrThrow("APP_NAME"));
    }

    /**
     * Opens the sort dialog through its menu item, then clicks the option with the given view id
     * in the latest dialog.
     */
    static void sort(BearMg manager, int choice) {
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backup_sort));
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void refreshSortsBySizeAndNameAndDropsARemovedApp() throws Exception {
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        BearMg manager = (BearMg) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_apps_manager);
        ListView list = manager.findViewById(R.id.installed_app_lv);
        Launcher.waitFor(() -> list.isShown() && manager.appsAdapter.getCount() == 3, 5000);
        // The notes APK grows: refresh reads its new size.
        try (FileOutputStream out = new FileOutputStream(new File(manager.getCacheDir(), "com.example.notes.apk"))) {
            // At 9000 bytes Notes is larger than Maps at 4096. After the refresh, the size sort
            // puts Notes at position 1 and the name sort puts Maps there.
            out.write(new byte[9000]);
        }
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backup_refresh));
        Launcher.waitFor(() -> list.isShown() && manager.appsAdapter.getCount() == 3, 5000);
        sort(manager, R.id.item_order_filesizez);
        assertEquals("Notes", name(manager, 1));
        sort(manager, R.id.item_order_namea);
        assertEquals("Maps", name(manager, 1));

        // A tap opens the action dialog; its uninstall asks the system to remove the app.
        manager.appsAdapter.getView(1, null, list).performClick();
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.layout) != null, 2000);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout)).getChildAt(1).performClick();
        Intent uninstall = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE + " package:com.example.maps", uninstall.getAction() + " " + uninstall.getDataString());

        // The system's delivery: each receiver that the manifest matches gets the broadcast.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"));
        for (ResolveInfo receiver : manager.getPackageManager().queryBroadcastReceivers(removed, 0)) {
            // setClassName makes each broadcast explicit, addressed to one receiver class that the
            // manifest declares for the action.
            manager.sendBroadcast(new Intent(removed).setClassName(manager, receiver.activityInfo.name));
        }
        // Removing Maps leaves two rows, with Notes at position 1.
        Launcher.waitFor(() -> manager.appsAdapter.getCount() == 2, 5000);
        assertEquals("Notes", name(manager, 1));
        // A cleared search lists the installed apps again, not the removed one.
        manager.searchEdit.setText("s");
        manager.searchEdit.setText("");
        assertEquals(2, manager.appsAdapter.getCount());
        // Select all picks both remaining rows, and the count text then starts with "2 items, ".
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backup_select_all));
        assertEquals(2, manager.selectionManager.getSelected().size());
        Launcher.waitFor(() -> manager.fileCountText.getText().toString().startsWith("2 items, "), 2000);
    }
}
