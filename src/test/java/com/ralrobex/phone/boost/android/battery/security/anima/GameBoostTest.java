package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game boost from the drawer: adding a game, the home-screen shortcut and its boost popup. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {
    @Test
    public void addsAGamePlacesTheShortcutAndBoostsOncePerMinute() {
        AppsManagerTest.install("com.example.racer", "Racer");
        FoxBt games = (FoxBt) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_game_boost);
        GridView grid = games.findViewById(R.id.game_list);
        ListAdapter tiles = grid.getAdapter();
        tiles.getView(tiles.getCount() - 1, null, grid).performClick();
        BearSMg add = (BearSMg) Launcher.follow(games);
        Launcher.waitFor(() -> add.adapter != null && add.adapter.getCount() == 1, 5000);
        ListView list = add.findViewById(R.id.file_manager_lv);
        add.adapter.getView(0, null, list).findViewById(R.id.app_option_layout).performClick();

        games = (FoxBt) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_game_boost);
        assertEquals(tiles.getCount() + 1, ((GridView) games.findViewById(R.id.game_list)).getAdapter().getCount());

        View header = (View) games.shortcutView.getParent().getParent();
        header.findViewById(R.id.open_function_btn).performClick();
        Intent install = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(FoxBtSC.class.getName(), shortcut.getComponent().getClassName());

        Activity popup = Launcher.open(shortcut);
        TextView status = popup.findViewById(R.id.boost_status);
        Launcher.waitFor(() -> status.getText().toString().endsWith("released"), 10000);
        String freed = status.getText().toString();

        Activity again = Launcher.open(shortcut);
        assertEquals(freed, ((TextView) again.findViewById(R.id.boost_status)).getText().toString());
        assertTrue(again.findViewById(R.id.circle_img).getVisibility() == View.GONE);
    }
}
