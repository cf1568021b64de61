package com.ralrobex.phone.boost.android.battery.security.ptoes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.traffic.LockPatternOverlay;

import haibison.android.lockpattern.widget.LockPatternView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock over a locked app: the service covers it, a wrong pattern keeps it, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {
    static final List<LockPatternView.Cell> PATTERN = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));

    /** Drags a finger over the cells of a pattern on the view. */
    static void draw(View view, List<LockPatternView.Cell> cells) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.size(); i++) {
            LockPatternView.Cell c = cells.get(i);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (c.column + .5f) * w, (c.row + .5f) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aLockedAppInFrontIsCoveredUntilTheRightPattern() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("PACKAGE_NAME", "com.example.mail");
        row.put("APP_NAME", "Mail");
        row.put("APP_IS_LOCKED", 1);
        row.put("APP_IS_UNINSTALL", 0);
        app.getContentResolver().insert(AppsProvider.CONTENT_URI, row);
        // The pattern as the pattern screen stores it.
        haibison.android.lockpattern.a.a_2.b_2.setPattern(app,
                haibison.android.lockpattern.widget.a_2.b(PATTERN).toCharArray());
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.mail",
                System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        AlLS service = Robolectric.buildService(AlLS.class).create().startCommand(0, 1).get();
        Field field = AlLS.class.getDeclaredField("overlay");
        field.setAccessible(true);
        LockPatternOverlay overlay = (LockPatternOverlay) field.get(service);
        Launcher.waitFor(() -> overlay.overlayShown, 5000);
        shadowOf(Looper.getMainLooper()).idle();

        draw(overlay.patternView, PATTERN.subList(0, 3));
        Launcher.waitFor(() -> overlay.patternView.getDisplayMode() == LockPatternView.b_2.Wrong, 5000);
        assertTrue(overlay.overlayShown);

        draw(overlay.patternView, PATTERN);
        Launcher.waitFor(() -> !overlay.overlayShown, 5000);
        assertFalse(overlay.overlayShown);
    }
}
