/*
 * A single end-to-end Robolectric test. With a local PlacementServer configured and the
 * first-install flag set, it goes from the launcher through the main screen to the CPU cooler,
 * runs a cool, and follows on to the result page. There it waits for placement 29's ad text,
 * clicks the ad's action, and checks that AdLogger recorded placement 29. The finally block stops
 * the server even when an assertion fails.
 */
package com.fw.basemodules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.fw.basemodules.ad.log.AdLogger;
import com.fw.basemodules.ad.server.PlacementServer;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cooler's result page shows placement 29's ad full-size, in the LexusAFSS11 style; a click is logged. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageAdTest {

    @Test
    public void coolerResultShowsFullAd() throws Exception {
        PlacementServer server = new PlacementServer(0);
        try {
            // Both preferences are committed synchronously before the app starts, so the first
            // screens read them.
            RuntimeEnvironment.getApplication().getSharedPreferences("CleanMyPhone", 0).edit()
                    .putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("ad_server_url", server.url()).commit();
            Activity main = Launcher.follow(Launcher.start());
            main.findViewById(R.id.cpu_cooler_entry_layout).performClick();
            Activity cooler = Launcher.follow(main);
            // The test clicks the cooler button only after it becomes enabled, the state the
            // screen reaches when it is ready to cool.
            Launcher.waitFor(() -> cooler.findViewById(R.id.cooler_button).isEnabled(), 5000);
            cooler.findViewById(R.id.cooler_button).performClick();
            // A pending started activity means the cooler has launched the result page.
            Launcher.waitFor(() -> shadowOf(cooler).peekNextStartedActivity() != null, 5000);
            Activity result = Launcher.follow(cooler);
            // The ad on the result page can take longer, so this wait allows up to 15 s.
            Launcher.waitFor(() -> Launcher.texts(result).contains("placement_29"), 15000);
            String texts = Launcher.texts(result);
            assertTrue(texts, texts.contains("placement_29\nAd placement_29\nOpen"));
            result.findViewById(R.id.ad_layout).findViewById(R.id.whirl_ad_action).performClick();
            // clickPlacement is a static field on AdLogger, read directly after the synchronous
            // click.
            assertEquals(29, AdLogger.clickPlacement);
        } finally {
            server.stop();
        }
    }
}
