/*
 * Robolectric tests of game boost. In the first test, a game is added from the drawer's grid
 * through BearSMg. The grid header's button then broadcasts a home-screen shortcut to FoxBtSC, and
 * the popup is opened twice. The second test puts an app on BearSMg's ignore list and checks that
 * the boost screen leaves it out. The third seeds the stored game list, reports an install to
 * NiUR, and opens the popup from the resulting notification. AppsManagerTest.install provides the
 * installed apps for the first two tests.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.ptoer.NiUR;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Game boost from the drawer: adding a game, the home-screen shortcut and its boost popup. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {
    @Test
    public void addsAGamePlacesTheShortcutAndBoostsOncePerMinute() {
        // Racer becomes the only app the add screen is expected to list.
        AppsManagerTest.install("com.example.racer", "Racer");
        FoxBt games = (FoxBt) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_game_boost);
        GridView grid = games.findViewById(R.id.game_list);
        // The shortcut card spans the grid's whole row.
        View header = (View) games.shortcutView.getParent().getParent();
        // The width stays 0 until layout has run, so the comparison waits for it.
        Launcher.waitFor(() -> header.getWidth() > 0, 5000);
        assertEquals(grid.getWidth(), header.getWidth());
        ListAdapter tiles = grid.getAdapter();
        // The last tile is the one that opens BearSMg.
        tiles.getView(tiles.getCount() - 1, null, grid).performClick();
        BearSMg add = (BearSMg) Launcher.follow(games);
        // The adapter is filled asynchronously; one row means only Racer is offered.
        Launcher.waitFor(() -> add.adapter != null && add.adapter.getCount() == 1, 5000);
        ListView list = add.findViewById(R.id.file_manager_lv);
        add.adapter.getView(0, null, list).findViewById(R.id.app_option_layout).performClick();

        // Back on the grid, the game just added shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(games);
        assertEquals(tiles.getCount() + 1, grid.getAdapter().getCount());

        header.findViewById(R.id.open_function_btn).performClick();
        Intent install = null;
        // Every broadcast is scanned and the last INSTALL_SHORTCUT one is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        // EXTRA_SHORTCUT_INTENT is the intent the home-screen icon fires when tapped.
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(FoxBtSC.class.getName(), shortcut.getComponent().getClassName());

        Activity popup = Launcher.open(shortcut);
        TextView status = popup.findViewById(R.id.boost_status);
        // Waits up to 10 s for the boost to finish and report what it freed.
        Launcher.waitFor(() -> status.getText().toString().endsWith("released"), 10000);
        String freed = status.getText().toString();
        assertEquals(1, ((GridView) popup.findViewById(R.id.game_list)).getAdapter().getCount());

        // A second open of the same shortcut must show the same figure, with circle_img gone.
        Activity again = Launcher.open(shortcut);
        assertEquals(freed, ((TextView) again.findViewById(R.id.boost_status)).getText().toString());
        assertTrue(again.findViewById(R.id.circle_img).getVisibility() == View.GONE);
    }

    @Test
    @Config(shadows = BoostTest.ProcessMemory.class)
    public void anAppOnTheIgnoreListIsLeftOutOfTheBoost() {
        AppsManagerTest.install("com.example.chat", "Chat");
        AppsManagerTest.install("com.example.game", "Game");
        Activity main = DrawerScreensTest.mainScreen();
        ActivityManager.RunningServiceInfo chat = new ActivityManager.RunningServiceInfo();
        chat.service = new ComponentName("com.example.chat", "Svc");
        ActivityManager.RunningServiceInfo game = new ActivityManager.RunningServiceInfo();
        game.service = new ComponentName("com.example.game", "Svc");
        // Both packages are reported as running services, so both are boost candidates.
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(java.util.Arrays.asList(chat, game));

        BearSMg.startIgnoreList(main);
        BearSMg ignore = (BearSMg) Launcher.follow(main);
        Launcher.waitFor(() -> ignore.adapter != null, 5000);
        // The add action switches BearSMg to mode 2, which lists both apps.
        shadowOf(ignore).clickMenuItem(R.id.action_add);
        Launcher.waitFor(() -> ignore.mode == 2 && ignore.adapter.getCount() == 2, 5000);
        // Row 1 is taken to be Game: after this click, Chat is the only app left to boost.
        ignore.adapter.getView(1, null, ignore.appList).findViewById(R.id.app_option_layout).performClick();

        main.findViewById(R.id.boost_entry_layout).performClick();
        Activity boost = Launcher.follow(main);
        Launcher.waitFor(() -> boost.findViewById(R.id.boost_button).isEnabled(), 5000);
        ListView apps = boost.findViewById(R.id.boost_app_list);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("com.example.chat", apps.getAdapter().getItem(0));
    }

    @Test
    public void aListedGameInstalledLaterGetsTheNotificationThatOpensThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // gapl_key holds Racer before it is installed, so the install must be recognised as a
        // listed game.
        app.getSharedPreferences("CleanMyPhone", 0).edit().putStringSet("gapl_key", Collections.singleton("com.example.racer")).commit();
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        racer.applicationInfo = new ApplicationInfo();
        racer.applicationInfo.packageName = racer.packageName;
        // A temporary file gives the package a source path that exists on disk.
        racer.applicationInfo.sourceDir = File.createTempFile("racer", ".apk").getPath();
        racer.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(app.getPackageManager()).installPackage(racer);
        // The system tells the manifest's package receiver of the install.
        new NiUR().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The listed-game notification is posted under id 120.
        Launcher.waitFor(() -> shadowOf(notifications).getNotification(120) != null, 5000);
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // then opened as a screen.
        Activity popup = Launcher.open(shadowOf(shadowOf(notifications).getNotification(120).contentIntent).getSavedIntent());
        assertTrue(popup instanceof FoxBtSC);
        assertEquals(1, ((GridView) popup.findViewById(R.id.game_list)).getAdapter().getCount());
    }
}
