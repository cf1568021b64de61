package com.fw.si.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fw.si.service.DFS;
import com.fw.swipy.Swipy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The swipe panel: the edge trigger the service puts up, the fan menu it opens, its tiles. */
@RunWith(RobolectricTestRunner.class)
public class SwipePanelTest {
    private Application app;

    @Before
    public void startSwipe() {
        app = RuntimeEnvironment.getApplication();
        if (SwipeManager.instance == null) {
            // What the app's start does for the panel: the swipy objects, then the trigger service.
            SwipyPrefs.getInstance(app);
            SwipyPrefs.seShowDefault = true;
            Swipy.instance = new Swipy(app);
            SwipeManager.instance = new SwipeManager(app);
        }
        Swipy.getInstance().startDfsService();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DFS.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick swipe away from the left edge strip. */
    static void fling(View trigger) {
        long t = SystemClock.uptimeMillis();
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 300, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> keys(FanMenuAdapter adapter) {
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(((AppInfo) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    @Test
    public void flingOnTheEdgeOpensTheMenuWithItsGridsAndBackClosesIt() {
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        assertNotNull(window.leftTrigger);
        assertTrue(window.leftTrigger.isAttachedToWindow());

        fling(window.leftTrigger);

        assertTrue(SwipeManager.getInstance().isSwipeShowing());
        assertTrue(window.menuLayout.isAttachedToWindow());
        assertTrue(keys(window.menuView.gridAdapters[2]).containsAll(
                List.of("swipe_setting", "settings", "search", "calendar", "clock", "calculator")));
        List<Object> favourites = keys(window.menuView.gridAdapters[1]);
        assertEquals("favorite_app_add", favourites.get(favourites.size() - 1));

        window.menuView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
        assertFalse(window.menuLayout.isAttachedToWindow());
        assertTrue(window.leftTrigger.isAttachedToWindow());
    }

    @Test
    public void calendarTileOpensTheCalendarAndClosesTheMenu() {
        SwipeWindowManager window = SwipeManager.getInstance().swipeWindow;
        fling(window.leftTrigger);
        FanMenuAdapter tools = window.menuView.gridAdapters[2];
        int calendar = keys(tools).indexOf("calendar");
        window.menuView.toolsGridView.performItemClick(null, calendar, calendar);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().startsWith(CalendarContract.CONTENT_URI + "/time/"));
        assertFalse(SwipeManager.getInstance().isSwipeShowing());
    }
}
