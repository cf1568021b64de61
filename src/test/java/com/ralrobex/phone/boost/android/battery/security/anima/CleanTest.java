/*
 * Robolectric tests of the junk-clean screen HorseJC. Each test first registers the binder of a
 * freshly set-up AgCS service, so the screen's bindService call for AgCS is answered. The screen
 * is then driven until it starts HorseBtF or enables its bottom button. The three tests cover a
 * real file on mounted storage reached from the main screen, a scan that finds nothing, and junk
 * figures passed in as intent extras. tearDown clears NineOldAndroids animations after every test.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AgCS;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {
    @org.junit.After
    public void tearDown() {
        // NineOldAndroids keeps its running animations in statics that outlive a test.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @Test
    public void cleanFromHomeRemovesFoundJunkAndOpensTheResultPage() throws Exception {
        // Storage must report as mounted before the file is written, so the scan looks at the
        // directory that holds it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/old.tmp");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // The file holds 64 * 1024 = 65,536 zero bytes. The same figure is asserted as
            // TOTAL_BOOSTED_MEMORY below, so the reported total must be exactly this one file.
            out.write(new byte[64 * 1024]);
        }
        // The system hands the bound service's binder to the screen.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to onServiceConnected of any bindService call naming AgCS.
        // Without it, the screen never receives the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AgCS.class),
                Robolectric.setupService(AgCS.class).onBind(new Intent()));

        Activity main = DrawerScreensTest.mainScreen();
        main.findViewById(R.id.clean_entry_layout).performClick();
        Activity clean = Launcher.follow(main);
        assertTrue(clean instanceof HorseJC);
        // Polls for up to 30 s. peek leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        Launcher.waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null, 30000);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertEquals(64 * 1024, result.getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
        // Deletion is polled last because the file may still exist when the result page has
        // already started.
        Launcher.waitFor(() -> !junk.exists(), 5000);
    }

    @Test
    public void aScanThatFindsNothingShowsNoJunk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        AgCS service = Robolectric.setupService(AgCS.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AgCS.class), service.onBind(new Intent()));
        Activity clean = Launcher.open(new Intent(app, HorseJC.class));
        // An enabled bottom button is taken as the sign that the scan has ended.
        Launcher.waitFor(() -> clean.findViewById(R.id.clean_bottom_btn_layout).isEnabled(), 20000);
        assertTrue(service.scannedItems.isEmpty());
        // With no items found, the size shown is "0 B".
        assertTrue(Launcher.texts(clean).contains("0 B"));
    }

    @Test
    public void theJunkNotificationsFiguresReachTheResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AgCS.class),
                Robolectric.setupService(AgCS.class).onBind(new Intent()));
        // 300L << 20 is 300 MiB, or 314,572,800 bytes. Storage is not mounted here, so the figure
        // asserted later can only come from this extra.
        Activity clean = Launcher.open(new Intent(app, HorseJC.class).putExtra("from_notification", "119_11")
                .putExtra("junk_size", 300L << 20).putExtra("useless_count", 150));
        Launcher.waitFor(() -> clean.findViewById(R.id.clean_bottom_btn_layout).isEnabled(), 20000);
        clean.findViewById(R.id.clean_bottom_btn_layout).performClick();
        Launcher.waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null, 20000);
        // The result page receives the junk_size extra unchanged as its total.
        assertEquals(300L << 20, shadowOf(clean).getNextStartedActivity().getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
    }
}
