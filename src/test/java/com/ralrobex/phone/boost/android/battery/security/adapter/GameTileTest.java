/*
 * Installs one game and walks from the launch screen through the drawer's game boost entry to the
 * game grid, then clicks the Racer tile. The game has a package, a launcher activity and an
 * AppsProvider row flagged as a game and boosted. The splash activity must then start exactly that
 * launcher component and finish itself. The animator cleanup after each test stops animations left
 * running by the home screen from carrying into the next test.
 */
package com.ralrobex.phone.boost.android.battery.security.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.LaunchGameActivity;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game boost's grid: a game's tile opens the game behind the two-second splash. */
@RunWith(RobolectricTestRunner.class)
public class GameTileTest {

    @After
    public void tearDown() {
        // NineOldAndroids keeps the home screen's running animations in statics that outlive a test.
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void aGameTileOpensTheGameAfterTheSplash() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.racer";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.racer";
        // The package must exist in the package manager as well as in the provider row. Its Main
        // activity also needs a MAIN/LAUNCHER filter, so that a launch intent for the package can
        // resolve to the component asserted at the end.
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName game = new ComponentName("com.example.racer", "com.example.racer.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, filter);
        ContentValues row = new ContentValues();
        row.put("PACKAGE_NAME", "com.example.racer");
        row.put("APP_NAME", "Racer");
        row.put("APP_TYPE", 1);
        row.put("APP_IS_UNINSTALL", 0);
        row.put("APP_IS_GAME_BOOSTED", 1);
        context.getContentResolver().insert(AppsProvider.CONTENT_URI, row);
        context.getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();

        // The shared-preference flag is written before the first start, so the launch screen reads
        // it from its very first frame.
        Activity main = Launcher.follow(Launcher.start());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(R.id.slide_menu_item_game_boost).performClick();
        // The game screen may start after the click has returned, so the test polls for up to 2000
        // ms for a started intent before following it.
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 2000);
        Activity games = Launcher.follow(main);
        GridView grid = games.findViewById(R.id.game_list);
        ListAdapter tiles = grid.getAdapter();
        // Tiles are found by their label, not by position, since the grid can hold other entries.
        // A tile without a game_item_name view is skipped.
        for (int i = 0; i < tiles.getCount(); i++) {
            View tile = tiles.getView(i, null, grid);
            TextView name = tile.findViewById(R.id.game_item_name);
            if (name != null && "Racer".contentEquals(name.getText())) {
                tile.performClick();
            }
        }
        Activity splash = Launcher.follow(games);
        assertTrue(splash instanceof LaunchGameActivity);
        // The splash waits about two seconds before starting the game, and the 5000 ms limit
        // leaves a margin over that.
        Launcher.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        assertEquals(game, shadowOf(splash).getNextStartedActivity().getComponent());
        assertTrue(splash.isFinishing());
    }
}
