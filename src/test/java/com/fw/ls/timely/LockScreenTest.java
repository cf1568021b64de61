/*
 * Exercises the charging lock activity Dolphin against a local PlacementServer. setUp stores the
 * server URL, fires the refresh broadcast and waits until AdConfigManager has loaded config 2,
 * then posts a sticky charging battery state. Each test calls plugIn to get the intent the app
 * started and builds Dolphin from it with Robolectric. The third test also drives the charging
 * stage animation through a screen-off and visibility cycle, with the choreographer paused so the
 * looper's clock sets the frames.
 */
package com.fw.ls.timely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.util.ThemeLibrary;

import com.fw.basemodules.ad.server.PlacementServer;
import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.utils.SettingsPrefs;
import com.fw.ls.timely.animal.Ani;
import com.fw.ls.timely.animal.Dolphin;
import com.fw.ls.timely.launcher.ThemePrefs;
import com.ralrobex.phone.boost.android.battery.security.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The charging lock screen: plugging in the charger starts it with the clock and the battery state, and
 * its header menu opens the theme picker, whose choice is stored; a slide unlocks it; with the switch
 * turned on it comes again on the next plug-in, and its menu's "disable" turns the switch off, after which
 * nothing comes; a store link opened while the keyguard is up waits behind Ani until the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private PlacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PlacementServer(0);
        // The strategies JSON is keyed by placement. Only key 2 is given, with settings.enabled
        // true.
        server.strategies = "{\"2\":{\"settings\":{\"enabled\":true}}}";
        // commit writes synchronously, so the URL is stored before the refresh broadcast below
        // makes the app fetch from it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_server_url", server.url()).commit();
        app.sendBroadcast(new Intent("com.fw.acton.st.rf"));
        // Plug-ins must not happen before config 2 is loaded, so setUp waits up to 10 s for it.
        Launcher.waitFor(() -> AdConfigManager.getInstance().loader.getConfig(app, "2") != null, 10000);
        // A sticky ACTION_BATTERY_CHANGED stays readable by receivers registered later. Level 50
        // of scale 100 gives the 50% the first test looks for, with charging status and an AC
        // plug.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port, so one test's server cannot answer the next.
        server.stop();
    }

    /**
     * Lets 500 ms of wall time pass after the broadcast; 5000 is only waitFor's own limit. Returns
     * the activity intent started meanwhile, or null when nothing was started.
     */
    private Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        long end = System.currentTimeMillis() + 500;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The brightest of the three colours that a theme paints, as it parcels them. */
    private static int themeColour(int id) {
        Parcel parcel = Parcel.obtain();
        // writeToParcel must begin with an int array for createIntArray to read it back, and id
        // must be a key of ThemeLibrary.themes.
        ThemeLibrary.themes.get(id).writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading.
        parcel.setDataPosition(0);
        int colour = parcel.createIntArray()[2];
        // The colour is copied out before the parcel goes back to the pool.
        parcel.recycle();
        return colour;
    }

    @Test
    public void powerConnectedShowsLockScreenWithClockAndBattery() {
        Intent started = plugIn();
        assertNotNull(started);
        assertEquals(Dolphin.class.getName(), started.getComponent().getClassName());
        ActivityController<Dolphin> controller = Robolectric.buildActivity(Dolphin.class, started).setup();
        Activity lock = controller.get();
        assertTrue(lock.findViewById(R.id.clock_view).isShown());
        // The percentage may appear only after the battery state is read, hence waitFor rather
        // than a direct check.
        Launcher.waitFor(() -> Launcher.texts(lock).contains("50%"), 2000);
        assertTrue(Launcher.texts(lock).contains("Charging remaining"));

        // The header menu is a popup window, so its buttons are found in the latest popup's
        // content view, not in the activity.
        lock.findViewById(R2.id.switch_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R2.id.change_themes_button).performClick();
        Launcher.waitFor(() -> lock.findViewById(R2.id.theme3) != null, 2000);
        // The clock stays hidden while the theme picker is open; applying a theme brings it back.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.clock_view).getVisibility());
        View tile = lock.findViewById(R2.id.theme3);
        tile.performClick();
        lock.findViewById(R2.id.btn_apply).performClick();
        // The third tile, theme3, is stored as theme id 2.
        assertEquals(2, ThemePrefs.getThemeId(app));
        // The tile shows the colour of the theme it applied.
        assertEquals(themeColour(2), ((ColorDrawable) tile.getBackground()).getColor());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.clock_view).getVisibility());

        // A horizontal swipe across the content root unlocks: down at x 1, then move and up at 60%
        // of the width, all at y 100. For a root 480 px wide the slide runs from 1 to 288 px.
        View root = ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 1 : root.getWidth() * 0.6f;
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        }
        Launcher.waitFor(lock::isFinishing, 2000);
        // The finished controller is torn down so the next plug-in builds a fresh activity.
        controller.pause().stop().destroy();

        SettingsPrefs.setGlobalSwitch(app, true);
        controller = Robolectric.buildActivity(Dolphin.class, plugIn()).setup();
        Activity again = controller.get();
        again.findViewById(R2.id.switch_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R2.id.disable_button).performClick();
        assertFalse(SettingsPrefs.isGlobalSwitchOn(app));
        controller.pause().stop().destroy();
        // After disable turned the switch off, plugging in must start nothing, so plugIn returns
        // null.
        assertNull(plugIn());
    }

    @Test
    public void aStoreLinkOpenedWhileLockedWaitsBehindAniUntilUnlock() {
        Dolphin lock = Robolectric.buildActivity(Dolphin.class, plugIn()).setup().get();
        // The keyguard now reports restricted input, as when the device is locked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game"));
        lock.startActivity(store);
        Intent waiting = shadowOf(app).getNextStartedActivity();
        // While locked, the store intent is not started directly; an Ani start comes in its place.
        assertEquals(Ani.class.getName(), waiting.getComponent().getClassName());
        ActivityController<Ani> ani = Robolectric.buildActivity(Ani.class, waiting).setup();
        // Setting Ani up must not pass the store link on yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        ani.pause().resume();
        // Only after Ani is paused and resumed does the held store intent get started.
        assertEquals(store, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theChargingStagePulseMovesOnWithTheBattery() {
        ActivityController<Dolphin> controller = Robolectric.buildActivity(Dolphin.class, plugIn()).setup();
        View continuous = controller.get().findViewById(R2.id.charge_continuous_layout);
        // Raising the level to 90% while charging changes the stage the screen shows; the
        // continuous stage layout is the one expected to pulse.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // The screen goes off and on again: the stages follow the battery, the continuous one pulses.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // With the choreographer paused, frame callbacks run only as the main looper's clock is
        // moved forward, so the idleFor calls drive the animation.
        ShadowChoreographer.setPaused(true);
        for (boolean visible : new boolean[]{true, false, true}) {
            // Visibility is toggled true, false, true, as the window is hidden and shown again.
            // Each step idles 20 ms so its callbacks run.
            controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        float alpha = continuous.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The alpha sampled before 200 ms of frames must differ afterwards. The failure message
        // prints the value that stayed.
        assertTrue(alpha + " stays", continuous.getAlpha() != alpha);
    }
}
