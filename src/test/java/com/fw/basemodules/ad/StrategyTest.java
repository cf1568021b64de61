/*
 * Robolectric tests of strategies driven by broadcasts. setUp points the ad server URL at a new
 * PlacementServer and gets the notification shadow. serve sets the server's strategy JSON, sends
 * the refresh broadcast, and waits until AdConfigManager holds a charging_notify config. plugIn
 * sends ACTION_POWER_CONNECTED and waits half a second. The tests check how many charging
 * notifications appear per interval, that none appear when the strategy is off, and how often the
 * charge-status screen may launch.
 */
package com.fw.basemodules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.fw.basemodules.ad.server.PlacementServer;
import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.animal.CowCS;
import com.ralrobex.phone.boost.android.battery.security.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The charging strategy: the app fetches the strategies' settings from the ad server, and plugging in the
 * charger then shows the smart-lock notification once per interval, and never when the strategy is off.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    private PlacementServer server;
    private Application app;
    private NotificationManager manager;
    /**
     * The shadow of manager, used to count the notifications that have been posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PlacementServer(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_server_url", server.url()).commit();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Makes the app fetch the settings again, as the refresh broadcast does. */
    private void serve(String settings) {
        // The JSON the server returns when the app asks for strategy settings.
        server.strategies = settings;
        app.sendBroadcast(new Intent("com.fw.acton.st.rf"));
        // The wait always looks for charging_notify, so every settings string passed in must
        // contain that key, even when a test is about another strategy.
        Launcher.waitFor(() -> AdConfigManager.getInstance().loader.getConfig(app, "charging_notify") != null, 10000);
    }

    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // A power broadcast has no visible end, so the test gives the receivers a fixed 0.5 s.
        long end = System.currentTimeMillis() + 500;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void powerConnectedShowsNotificationOncePerInterval() {
        // With an interval of 3600 s, a second plug-in within the hour should post nothing.
        serve("{\"charging_notify\":{\"enabled\":true,\"intervalSeconds\":3600}}");
        plugIn();
        assertEquals(1, notifications.size());
        // Clears the posted notifications, so the next count includes only new ones.
        manager.cancelAll();
        plugIn();
        assertEquals(0, notifications.size());
    }

    @Test
    public void disabledStrategyShowsNothing() {
        // With enabled false and no interval, even the first plug-in posts nothing.
        serve("{\"charging_notify\":{\"enabled\":false}}");
        plugIn();
        assertEquals(0, notifications.size());
    }

    /** Unlocking while charging, with the charge-status strategy on, opens the charging screen and its ad up to
     * the daily limit. */
    @Test
    public void userPresentWhileChargingOpensChargingScreenUpToLimit() {
        // The empty charging_notify object only lets serve's wait finish; showLimit 1 allows a
        // single launch of the charging screen.
        serve("{\"charging_notify\":{},\"charge_status\":{\"enabled\":true,\"showLimit\":1}}");
        // Sent as sticky so a later read of the battery state sees the device as charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Launcher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity uses up this start, so the assertNull below sees only starts from
        // the second unlock.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CowCS.class.getName(), screen.getComponent().getClassName());
        String texts = Launcher.texts(Launcher.open(screen));
        assertTrue(texts, texts.contains("placement_150\nAd placement_150\nOpen"));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        long end = System.currentTimeMillis() + 500;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
        // The second unlock starts nothing because the limit of 1 is already used.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
