package com.ralrobex.phone.boost.android.battery.security.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The main screen after the guide: the home page's score, memory and storage figures, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();
        // A quarter of RAM free (75 % used); 1000 blocks of storage with 600 free (40 % used).
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = MemoryUtils.getTotalMemory() / 4;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 600);
    }

    private Activity openMain() {
        return Launcher.follow(Launcher.start());
    }

    @Test
    public void homeShowsScoreAndFiguresFromTheDevice() {
        Activity main = openMain();
        final TextView score = (TextView) main.findViewById(R.id.score);
        final ProgressBar ram = (ProgressBar) main.findViewById(R.id.ram_progressbar);
        final ProgressBar storage = (ProgressBar) main.findViewById(R.id.storage_progressbar);
        // 75 % RAM used, no background apps: 100 - 0.4 x 75 = 70, rated "Good".
        Launcher.waitFor(() -> "Good".contentEquals(score.getText()) && ram.getProgress() == 75 && storage.getProgress() == 40, 10000);
    }

    @Test
    public void aRecentBoostScoresFullMarks() {
        context.getSharedPreferences("CleanMyPhone", 0).edit()
                .putLong("last_shortcut_boost_clean_time", System.currentTimeMillis()).commit();
        Activity main = openMain();
        final TextView score = (TextView) main.findViewById(R.id.score);
        Launcher.waitFor(() -> "Excellent".contentEquals(score.getText()), 10000);
    }

    @Test
    public void drawerOpensAndItsItemOpensTheAppsManager() {
        Activity main = openMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.slide_menu_item_apps_manager).performClick();
        Launcher.waitFor(() -> !drawer.isDrawerOpen(GravityCompat.START), 3000);
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ralrobex.phone.boost.android.battery.security.anima.BearMg", next.getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
