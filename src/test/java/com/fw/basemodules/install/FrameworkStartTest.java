/*
 * Robolectric tests of app start against a local FrameworkServer. startServer runs once, before
 * any test's application starts. It publishes the server address through the "fw.server" system
 * property and sets canned answers for config/init and config/dpl. Each test then polls AppPrefs
 * for up to 8 s for the value the start should store, because start-up work finishes in the
 * background.
 */
package com.fw.basemodules.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import android.content.Context;

import com.fw.basemodules.push.PushAlarmReceiver;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.Base64Util;
import com.fw.basemodules.utils.TextHelper;
import com.fw.standin.FrameworkServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start (its Application) asks the stand-in server for the install source and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkStartTest {
    private static FrameworkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        // The data key is built at run time from a Base64 string through Base64Util, and its value
        // is the source the app should store.
        JSONObject data = new JSONObject().put(Base64Util.decode("cmVmZXI=", "utf8"), "utm_source=start");
        server.answer("config/init", "{\"sync\":1}");
        // The answer is wrapped as a "data" object and passed through TextHelper.recoverString
        // with 15 before it is served.
        server.answer("config/dpl", TextHelper.recoverString(new JSONObject().put("data", data).toString(), 15));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void appStartStoresTheInstallSource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The loop ends as soon as the source appears or the deadline passes; the assert after it
        // gives the failure message.
        for (long end = System.currentTimeMillis() + 8000; AppPrefs.getInstance(context).getSourceReturn() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertEquals("utm_source=start", AppPrefs.getInstance(context).getSourceReturn());
    }

    @Test
    public void appStartSyncsTheConfigAndSetsThePushAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 8000; !AppPrefs.getInstance(context).prefs.contains("CONFIG_DETAILS")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        // The stored config must equal the config/init body exactly, character for character.
        assertEquals("{\"sync\":1}", AppPrefs.getInstance(context).prefs.getString("CONFIG_DETAILS", null));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Passes if any scheduled alarm's PendingIntent targets PushAlarmReceiver, whatever its
        // time.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> PushAlarmReceiver.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
    }
}
