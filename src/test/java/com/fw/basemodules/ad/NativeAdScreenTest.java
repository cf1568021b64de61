/*
 * Robolectric tests for the native ad in the shortcut popup. Each test points the ad server
 * preference at a local PlacementServer, opens FoxBtSC through Launcher, and checks whether the ad
 * container becomes visible. setUp clears the static AdCache instance by reflection before every
 * test, and tearDown stops any server the test left in the field. The cases are a served ad, the
 * ad switch turned off, and an unreachable server.
 */
package com.fw.basemodules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import java.lang.reflect.Field;

import com.fw.basemodules.R;
import com.fw.basemodules.ad.cache.AdCache;
import com.fw.basemodules.ad.server.PlacementServer;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.anima.FoxBtSC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game-boost popup (home-screen shortcut) asks the ad server for placement 15 and shows its native ad. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdScreenTest {
    /**
     * Left null when a test has already stopped its own server, so tearDown skips it.
     */
    private PlacementServer server;

    private Activity openShortcut(String serverUrl) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the popup reads the new URL when it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ad_server_url", serverUrl).commit();
        Intent shortcut = new Intent().setClass(context, FoxBtSC.class).addCategory(Intent.CATEGORY_DEFAULT);
        return Launcher.open(shortcut);
    }

    /** AdCache keeps the first application's context for the process; each test starts a new application. */
    @Before
    public void setUp() throws Exception {
        // Reflection on the private static field; renaming the field makes every test fail here
        // with NoSuchFieldException.
        Field instance = AdCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void placementAdShowsInListTopStyle() throws Exception {
        server = new PlacementServer(0);
        Activity popup = openShortcut(server.url());
        View ad = popup.findViewById(R.id.ad_container);
        // The ad loads asynchronously, so the test waits up to 10 s. The text check then expects
        // the title, body and action label in that order, joined by newlines.
        Launcher.waitFor(() -> ad.getVisibility() == View.VISIBLE, 10000);
        String texts = Launcher.texts(popup);
        assertTrue(texts, texts.contains("placement_15\nAd placement_15\nOpen"));
        android.widget.ImageView icon = ad.findViewById(R.id.whirl_ad_icon);
        // The icon loads after the text, so it gets its own wait.
        Launcher.waitFor(() -> icon.getDrawable() != null, 5000);
    }

    @Test
    public void adSwitchOffAsksNoAd() throws Exception {
        server = new PlacementServer(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ad_show", false).commit();
        Activity popup = openShortcut(server.url());
        // There is no event to wait for, so the test lets one second pass, bounded at 5 s, before
        // it checks that the server saw no request.
        long end = System.currentTimeMillis() + 1000;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(0, server.requests);
        assertEquals(View.GONE, popup.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void serverDownLeavesScreenWithoutAd() throws Exception {
        server = new PlacementServer(0);
        String url = server.url();
        // The URL is read before the server stops, which gives an address where nothing answers.
        server.stop();
        server = null;
        Activity popup = openShortcut(url);
        long end = System.currentTimeMillis() + 1500;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(View.GONE, popup.findViewById(R.id.ad_container).getVisibility());
    }
}
