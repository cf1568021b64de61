/*
 * Drives the clean screen HorseJC against a real AgCS service and against files written to
 * Robolectric's external storage. It then checks the scan's rows, header and saved total, and that
 * cleaning deletes the files. The test plants a 4096-byte log, an empty file, and one background
 * app with two services. It hands the screen the service's binder, so the scan runs in the same
 * instance the test reads afterwards. Once the clean button is enabled, the rows are read through
 * the list adapter and the clean is run, which must open HorseBtF from PAGE_CLEAN.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.BoostTest;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBtF;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The clean screen's scan service finds junk files on storage, and the clean deletes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ProcessMemory.class)
public class JunkScanTest {

    @Test
    public void scanFindsLogAndEmptyFilesAndCleanDeletesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "app/logs");
        dir.mkdirs();
        File log = new File(dir, "run.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            // run.log gets 4096 zero bytes, which is all the cache row counts. empty.txt adds
            // nothing to the size.
            out.write(new byte[4096]);
        }
        File empty = new File(dir, "empty.txt");
        empty.createNewFile();
        // A background app whose memory the scan counts as memory junk.
        android.content.pm.PackageInfo game = new android.content.pm.PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(game.packageName, "Svc");
        // A second service in the same process: the process is counted once.
        android.app.ActivityManager.RunningServiceInfo second = new android.app.ActivityManager.RunningServiceInfo();
        second.service = new ComponentName(game.packageName, "Sync");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class))
                .setServices(java.util.Arrays.asList(running, second));
        // What the system does on bindService: it creates the service and hands over its binder.
        AgCS service = Robolectric.buildService(AgCS.class).create().get();
        // Binding to AgCS by component now returns this instance's binder, so service.scanSize
        // below holds the scan the screen ran.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AgCS.class), service.onBind(null));
        // Frames wait for the clock, so the screen stops where the list shows.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity clean = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), HorseJC.class));
        // The clean button's layout becoming enabled is taken as the end of the scan.
        Launcher.waitFor(() -> clean.findViewById(R.id.clean_bottom_btn_layout).isEnabled(), 20000);
        // The cache row shows what was found, counted once; the scan's total is saved for the home screen.
        android.widget.ListView rows = clean.findViewById(R.id.lv);
        // Row 0 is the cache row and row 2 the memory row. Each is built fresh from the adapter
        // instead of being read off the screen.
        View cacheRow = rows.getAdapter().getView(0, null, rows);
        assertEquals(AppUtils.formatSize(4096L),
                ((TextView) cacheRow.findViewById(R.id.clean_files_summary)).getText().toString());
        // The total saved for the home screen must match what this service instance measured.
        assertEquals(service.scanSize, AppUtils.getScannedJunkSize(clean));
        // The header reads the rows' sum: the 4 KB of files and the background app's 50 MB.
        View memoryRow = rows.getAdapter().getView(2, null, rows);
        // A single 50 MB figure for the game, though two of its services run, shows the process
        // was counted once.
        assertEquals(AppUtils.formatSize(50L << 20),
                ((TextView) memoryRow.findViewById(R.id.clean_files_summary)).getText().toString());
        // 50L << 20 is 52,428,800 bytes. Together with the 4,096 bytes of files, the header must
        // show the number and unit of 52,432,896 bytes, joined by a space.
        String[] parts = AppUtils.splitSizeParts(4096L + (50L << 20));
        assertEquals(parts[0] + " " + parts[1], ((TextView) clean.findViewById(R.id.junk_files_info)).getText().toString());
        clean.findViewById(R.id.clean_bottom_btn_layout).performClick();
        Launcher.waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null, 20000);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_CLEAN", result.getStringExtra("PAGE_FROM"));
        // Both files must be gone, while app/logs itself stays.
        assertFalse(log.exists());
        assertFalse(empty.exists());
        assertTrue(dir.exists());
    }
}
