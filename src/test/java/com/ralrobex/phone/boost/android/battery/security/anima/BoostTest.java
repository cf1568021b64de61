/*
 * Drives the boost and cooler screens from the home screen's entries to the shared result page
 * HorseBtF, and the overheat notice that opens the cooler. A shadow of ActivityManager reports 50
 * MiB for any process, so stopping one background service frees a size that starts with 50.
 * Temperatures come from a temp file whose path is stored under cpu_temp_file_path, so each test
 * sets the reading through the file's content. resultPage is the shared tail: press the enabled
 * action, follow to the result, and check that the result texts are laid out in full above the
 * first card.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Boost screen and cooler, from the home screen's entries to the result page (text measured as drawn). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ProcessMemory.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoostTest {
    /** Each measured process holds 50 MiB (the framework's memory query has no Robolectric answer). */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 50 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    static Activity resultPage(Activity from, int buttonId) {
        // The button is polled until it is enabled, because a click on a disabled button would do
        // nothing.
        Launcher.waitFor(() -> from.findViewById(buttonId).isEnabled(), 5000);
        from.findViewById(buttonId).performClick();
        Launcher.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity result = Launcher.follow(from);
        assertTrue(result instanceof HorseBtF);
        Launcher.waitFor(() -> result.findViewById(R.id.id_clean_complete_layout).isShown(), 15000);
        // The result reads in full above the entry cards.
        ListView cards = result.findViewById(R.id.clean_complete_lv);
        Launcher.waitFor(() -> cards.getChildCount() > 1, 5000);
        // The top of card 1, in window coordinates, is the bound. Each text must either be gone,
        // or be tall enough for its whole layout and end above that card, so that no line is
        // clipped or covered.
        int[] card = new int[2];
        cards.getChildAt(1).getLocationInWindow(card);
        for (int id : new int[]{R.id.clean_files_size, R.id.clean_complete_tip}) {
            TextView text = result.findViewById(id);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            assertTrue(text.getVisibility() == View.GONE
                    || text.getHeight() >= text.getLayout().getHeight() && at[1] + text.getHeight() <= card[1]);
        }
        return result;
    }

    @Test
    public void boostStopsBackgroundAppsAndShowsTheFreedMemory() {
        Activity main = DrawerScreensTest.mainScreen();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(main.getPackageManager()).installPackage(game);
        // A single running service in the installed game package is the one background app for the
        // boost to stop. Its pid is what the memory shadow is asked about.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(game.packageName, "Svc");
        service.pid = 4321;
        ActivityManager am = (ActivityManager) main.getSystemService(ActivityManager.class);
        shadowOf(am).setServices(Collections.singletonList(service));

        main.findViewById(R.id.boost_entry_layout).performClick();
        Activity boost = Launcher.follow(main);
        assertTrue(boost instanceof HorseBt);
        Activity result = resultPage(boost, R.id.boost_button);
        String size = ((TextView) result.findViewById(R.id.clean_files_size)).getText().toString();
        // The freed size starts with 50, the shadow's 50 MiB for that one process.
        assertTrue(size, size.startsWith("50"));

        // The result page's entries open their screens: here the ignore list.
        ListView entries = result.findViewById(R.id.clean_complete_lv);
        Launcher.waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 2, 5000);
        String ignoreList = result.getString(R.string.ignore_list_function_entry_title);
        // Entries are found by the ignore list title, not by position.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            TextView title = row.findViewById(R.id.default_func_entry_title);
            if (title != null && ignoreList.contentEquals(title.getText())) {
                row.performClick();
            }
        }
        assertEquals(BearSMg.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // One boost leaves clean_times in the sort preferences at 1.
        assertEquals(1, result.getSharedPreferences("sort", 0).getInt("clean_times", 0));

        // A boost less than a minute old goes straight to the result page, with nothing freed.
        Activity again = Launcher.open(new Intent(main, HorseBt.class));
        // A second open within the minute finishes at once and starts the result page with
        // TOTAL_BOOSTED_MEMORY at 0. The default of -1 would reveal a missing extra.
        assertTrue(again.isFinishing());
        assertEquals(0, shadowOf(again).getNextStartedActivity().getLongExtra("TOTAL_BOOSTED_MEMORY", -1));
    }

    @Test
    public void coolerShowsTheTemperatureAndOpensTheCoolerResultPage() throws Exception {
        // The sensor file that the temperature reader was pointed at on an earlier run.
        File sensor = File.createTempFile("cpu_temp", null);
        // The file holds 47, which the cooler must show as 47℃.
        Files.write(sensor.toPath(), "47".getBytes());
        Activity main = DrawerScreensTest.mainScreen();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("cpu_temp_file_path", sensor.getPath()).commit();
        main.findViewById(R.id.cpu_cooler_entry_layout).performClick();
        Activity cooler = Launcher.follow(main);
        assertTrue(cooler instanceof HorseCC);
        Launcher.waitFor(() -> Launcher.texts(cooler).contains("47\u2103"), 5000);
        Activity result = resultPage(cooler, R.id.cooler_button);
        assertTrue(Launcher.texts(result).contains("Cooling completed"));
    }

    @Test
    public void aHotCpuPostsTheOverheatNoticeThatOpensTheCooler() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        File sensor = File.createTempFile("cpu_temp", null);
        Files.write(sensor.toPath(), "65".getBytes());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cpu_temp_file_path", sensor.getPath()).commit();
        // The sticky battery broadcast, level 80 of 100, gives any battery read during the check a
        // value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // The boost notice was shown just now, so only the overheat check runs.
        app.getSharedPreferences("CleanMyPhone", 0).edit().putLong("show_notification_time_119", System.currentTimeMillis()).commit();
        com.fw.basemodules.AwesomeFramework.getInstance(app).config.memoryCleaner
                .onTrigger(new com.fw.basemodules.ad.trigger.tool.ProcessTrigger(app));
        // Idling the main looper for 300 s of virtual time runs the check's delayed work before
        // the test looks for the window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow
                .extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        Launcher.waitFor(() -> !wm.getViews().isEmpty(), 5000);
        java.util.List<View> windows = wm.getViews();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The reading of 65 must appear exactly once in the first added window, and a click on its
        // rootview must open HorseCC.
        windows.get(0).findViewsWithText(found, "65\u2103", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        windows.get(0).findViewById(R.id.rootview).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HorseCC.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("from_floating_notification").startsWith("110_"));
    }
}
