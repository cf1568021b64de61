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
import org.robolectric.shadows.ShadowEnvironment;

/** The clean screen's scan service finds junk files on storage, and the clean deletes them. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {

    @Test
    public void scanFindsLogAndEmptyFilesAndCleanDeletesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "app/logs");
        dir.mkdirs();
        File log = new File(dir, "run.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[4096]);
        }
        File empty = new File(dir, "empty.txt");
        empty.createNewFile();
        // What the system does on bindService: it creates the service and hands over its binder.
        AgCS service = Robolectric.buildService(AgCS.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AgCS.class), service.onBind(null));
        Activity clean = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), HorseJC.class));
        Launcher.waitFor(() -> clean.findViewById(R.id.clean_bottom_btn_layout).isEnabled(), 20000);
        // The cache row shows what was found, counted once; the scan's total is saved for the home screen.
        android.widget.ListView rows = clean.findViewById(R.id.lv);
        View cacheRow = rows.getAdapter().getView(0, null, rows);
        assertEquals(AppUtils.formatSize(4096L),
                ((TextView) cacheRow.findViewById(R.id.clean_files_summary)).getText().toString());
        assertEquals(service.scanSize, AppUtils.getScannedJunkSize(clean));
        clean.findViewById(R.id.clean_bottom_btn_layout).performClick();
        Launcher.waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null, 20000);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertFalse(log.exists());
        assertFalse(empty.exists());
        assertTrue(dir.exists());
    }
}
