/*
 * Opens the main screen in Robolectric on a faked device and checks what the home page and its
 * drawer show and do. setUp gives every test the same memory and storage figures, and tearDown
 * clears animation state that would otherwise carry into the next test. Each test reaches the main
 * screen through openMain, finds its views, then waits on Launcher.waitFor until the screen
 * reaches the expected state, since figures and pages arrive after the activity opens. Tests that
 * reach the network point the fw.server property at a FrameworkServer and count the requests it
 * received.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.anima.BoostTest;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.MemoryUtils;
import com.fw.standin.FrameworkServer;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

/** The main screen after the guide: the home page's score, memory and storage figures, its boost, and the drawer's game list fetch. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This is written before openMain in every test, so each screen opens with the flag
        // already true in the CleanMyPhone preferences.
        context.getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();
        // A quarter of RAM free (75 % used); 1000 blocks of storage with 600 free (40 % used).
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = MemoryUtils.getTotalMemory() / 4;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // ShadowStatFs takes the block count, then the free and the available blocks, so 600 free
        // of 1000 leaves 400 used, the 40 the storage bar is expected to show.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 600);
    }

    @After
    public void tearDown() {
        // NineOldAndroids keeps its running animations in statics that outlive a test.
        ValueAnimator.clearAllAnimations();
    }

    private Activity openMain() {
        return Launcher.follow(Launcher.start());
    }

    @Test
    public void homeShowsScoreAndFiguresFromTheDevice() {
        // The three views are fetched once and read inside the wait, which ends only when the
        // score text and both bars show their values at the same moment.
        Activity main = openMain();
        final TextView score = (TextView) main.findViewById(R.id.score);
        final ProgressBar ram = (ProgressBar) main.findViewById(R.id.ram_progressbar);
        final ProgressBar storage = (ProgressBar) main.findViewById(R.id.storage_progressbar);
        // 75 % RAM used, no background apps: 100 - 0.4 x 75 = 70, rated "Good".
        Launcher.waitFor(() -> "Good".contentEquals(score.getText()) && ram.getProgress() == 75 && storage.getProgress() == 40, 10000);
    }

    @Test
    public void aRecentBoostScoresFullMarks() {
        // The device figures that give 70 and "Good" in the test above now give "Excellent", with
        // only this timestamp added, so a boost stored as just done outranks the memory score.
        context.getSharedPreferences("CleanMyPhone", 0).edit()
                .putLong("last_shortcut_boost_clean_time", System.currentTimeMillis()).commit();
        Activity main = openMain();
        final TextView score = (TextView) main.findViewById(R.id.score);
        Launcher.waitFor(() -> "Excellent".contentEquals(score.getText()), 10000);
    }

    @Test
    public void aHotCpuShowsTheTemperatureNotice() throws Exception {
        // The temp file holds the reading "58", and the default preferences point
        // cpu_temp_file_path at it, so this file is what the screen reads as the CPU temperature.
        java.io.File sensor = java.io.File.createTempFile("cpu_temp", null);
        java.nio.file.Files.write(sensor.toPath(), "58".getBytes());
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("cpu_temp_file_path", sensor.getPath()).commit();
        Activity main = openMain();
        final TextView notice = (TextView) main.findViewById(R.id.cooler_notice);
        Launcher.waitFor(() -> notice.isShown() && notice.getText().toString().contains("58\u2103"), 10000);
        // Cooling from the cooler entry and closing the result page puts the cooler icon back.
        main.findViewById(R.id.cpu_cooler_entry_layout).performClick();
        Activity cooler = Launcher.follow(main);
        Launcher.waitFor(() -> cooler.findViewById(R.id.cooler_button).isEnabled(), 5000);
        cooler.findViewById(R.id.cooler_button).performClick();
        Launcher.waitFor(() -> shadowOf(cooler).peekNextStartedActivity() != null, 5000);
        // The page the cooler started is built from that same intent as HorseBtF, set up and then
        // destroyed, which is the result page opening and closing.
        org.robolectric.Robolectric.buildActivity(com.ralrobex.phone.boost.android.battery.security.anima.HorseBtF.class,
                shadowOf(cooler).getNextStartedActivity()).setup().destroy();
        // The notice was found before the cooler opened and is read again here, so the home screen
        // must hide it once the result page has closed.
        org.junit.Assert.assertFalse(notice.isShown());
    }

    /**
     * Config adds BoostTest.ProcessMemory as a shadow for this test only, because the class
     * carries no Config of its own.
     */
    @Test
    @Config(shadows = BoostTest.ProcessMemory.class)
    public void boostButtonStopsBackgroundAppsAndOpensTheResultPage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Installing the package and listing one running service from it makes com.example.game
        // the only background app the boost can find.
        shadowOf(context.getPackageManager()).installPackage(game);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(game.packageName, "Svc");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(service));

        Activity main = openMain();
        main.findViewById(R.id.boost_button).performClick();
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent result = shadowOf(main).getNextStartedActivity();
        // The boost must open HorseBtF marked as coming from PAGE_HOME, with 50 x 1024 x 1024 =
        // 52,428,800 bytes boosted.
        assertEquals("com.ralrobex.phone.boost.android.battery.security.anima.HorseBtF", result.getComponent().getClassName());
        assertEquals("PAGE_HOME", result.getStringExtra("PAGE_FROM"));
        assertEquals(50L * 1024 * 1024, result.getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
        // getBackgroundPackage gives the last package passed to killBackgroundProcesses, so this
        // proves the boost stopped the game.
        assertEquals(game.packageName, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void drawersGameBoostItemFetchesTheGameListOnceADay() throws Exception {
        FrameworkServer server = new FrameworkServer(0);
        // The property is set before the screen opens and cleared in the finally block along with
        // the server's close, so no later test reaches this server.
        System.setProperty("fw.server", server.url());
        try {
            // The server sends the list shifted by 15, as the app reads it back (TextHelper.recoverString(-15)).
            StringBuilder shifted = new StringBuilder();
            for (char c : "[\"com.example.racer\"]".toCharArray()) {
                // Each character code goes up by 15, so '[' (91) is sent as 'j' (106) and '"' (34)
                // as '1' (49).
                shifted.append((char) (c + 15));
            }
            server.answer("config/gapl", shifted.toString());
            Activity main = openMain();
            SharedPreferences prefs = context.getSharedPreferences("CleanMyPhone", 0);
            // The game boost item is tapped twice, with the drawer opened each time. Each pass
            // waits until gapl_key is stored and an activity has started.
            for (int tap = 0; tap < 2; tap++) {
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
                main.findViewById(R.id.slide_menu_item_game_boost).performClick();
                Launcher.waitFor(() -> prefs.contains("gapl_key") && shadowOf(main).peekNextStartedActivity() != null, 10000);
                // Taking the started activity off the queue makes the second pass wait for a new
                // one instead of seeing the first.
                shadowOf(main).getNextStartedActivity();
            }
            // Time for a second fetch to arrive, had the second tap made one.
            Thread.sleep(1000);
            // The one-package JSON list is stored as a string set under gapl_key.
            assertEquals(Collections.singleton("com.example.racer"), prefs.getStringSet("gapl_key", null));
            int fetches = 0;
            for (String request : server.requests) {
                fetches += request.startsWith("config/gapl") ? 1 : 0;
            }
            // Only one config/gapl request may reach the server, so the second tap on the same day
            // must use the stored list.
            assertEquals(1, fetches);
        } finally {
            System.clearProperty("fw.server");
            server.close();
        }
    }
}
