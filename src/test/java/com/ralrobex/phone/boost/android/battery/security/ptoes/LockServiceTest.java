/*
 * Locks an app through AppsProvider and a stored pattern, fakes that app moving to the foreground,
 * and starts AlLS. It then checks that an overlay covers the app until the right pattern is drawn.
 * lockApp and draw are public and static, so other tests can lock an app and unlock an overlay the
 * same way. draw turns a list of cells into touch events on the overlay's pattern grid. A partial
 * pattern must leave the overlay up and show "Wrong pattern"; the full one removes it and shows
 * one toast naming the app.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock service covers a locked app that comes to the front; its pattern lets the user in. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    /**
     * Cells are given as row, then column: the top row left to right, then the right cell of the
     * middle row.
     */
    public static final List<LockPatternView.Cell> PATTERN = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));

    @Test
    public void lockedAppInFrontIsCoveredUntilThePatternIsDrawn() {
        Application app = RuntimeEnvironment.getApplication();
        lockApp(app, "com.example.mail", "Mail");
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // A move to the foreground one second ago makes com.example.mail the app in front when the
        // service looks.
        usage.addEvent("com.example.mail", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(AlLS.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        Launcher.waitFor(() -> !wm.getViews().isEmpty(), 10000);
        View overlay = wm.getViews().get(0);
        TextView error = overlay.findViewById(R.id.error_text);
        draw(overlay, PATTERN.subList(0, 3));
        Launcher.waitFor(() -> "Wrong pattern".contentEquals(error.getText()), 5000);
        // After the wrong pattern, the single overlay is still there.
        assertEquals(1, wm.getViews().size());
        draw(overlay, PATTERN);
        Launcher.waitFor(() -> wm.getViews().isEmpty(), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Mail"));
        // Exactly one toast must have been shown across the whole test.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    public static void lockApp(Application app, String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(app.getPackageManager()).installPackage(info);
        ContentValues row = new ContentValues();
        row.put("PACKAGE_NAME", pkg);
        row.put("APP_NAME", name);
        row.put("APP_IS_LOCKED", 1);
        row.put("APP_IS_UNINSTALL", 0);
        // The row marks the app as locked and not uninstalled, in the table that
        // AppsProvider.CONTENT_URI names.
        app.getContentResolver().insert(AppsProvider.CONTENT_URI, row);
        // The cells passed here are PATTERN, the same cells the test's full draw traces.
        haibison.android.lockpattern.a.a_2.b_2.setPattern(app, haibison.android.lockpattern.widget.a_2.b(PATTERN).toCharArray());
    }

    /** Draws the pattern as a finger on the window would, on the grid where the window shows it. */
    public static void draw(View window, List<LockPatternView.Cell> pattern) {
        LockPatternView patternView = window.findViewById(R.id.alp_42447968_view_lock_pattern);
        // Waits for layout, because the cell sizes below come from the view's width and height.
        Launcher.waitFor(() -> patternView.getHeight() > 0, 5000);
        int[] at = new int[2];
        patternView.getLocationInWindow(at);
        float w = patternView.getWidth() / 3f;
        float h = patternView.getHeight() / 3f;
        // The loop runs size + 1 times: DOWN on the first cell, MOVE on each later cell, then UP
        // on the last cell again. Four cells give DOWN, MOVE, MOVE, MOVE, UP.
        for (int i = 0; i <= pattern.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < pattern.size() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            LockPatternView.Cell cell = pattern.get(Math.min(i, pattern.size() - 1));
            // Each touch lands at a cell's centre in window coordinates. On a 300-pixel-wide grid
            // at x 0, column 2 gives 0 + 2.5 x 100 = 250.
            float x = at[0] + (cell.column + 0.5f) * w;
            float y = at[1] + (cell.row + 0.5f) * h;
            assertTrue("dot off the screen", x < window.getWidth() && y < window.getHeight());
            // Events carry down time 0 and meta state 0 and go to the window's root view, so the
            // touch reaches the grid through normal dispatch.
            window.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        }
    }
}
