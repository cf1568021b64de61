/*
 * Tests of ReferrerManager's install-source lookup, run with a plain Application. setUp clears
 * AppPrefs, sets up AwesomeFramework with a host and a stats server, and registers the test on
 * EventBus so that onEvent collects each ReferrerEvent keyword. tearDown unregisters it and closes
 * the server. answerSource sets what config/dpl returns. The tests cover a repeated answer that
 * posts one keyword, and the retry alarm that is set when the answer has no usable source.
 */
package com.fw.basemodules.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.event.ReferrerEvent;
import com.fw.basemodules.ptoer.HRAR;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.Base64Util;
import com.fw.basemodules.utils.TextHelper;
import com.fw.standin.FrameworkServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the install source lookup (see FrameworkStartTest for the app's start). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReferrerManagerTest {
    private FrameworkServer server;
    private Context context;
    /**
     * Filled by onEvent as ReferrerEvents are posted.
     */
    private final List<String> keywords = new ArrayList<>();

    /**
     * greenrobot EventBus delivers to public methods named onEvent by their parameter type.
     */
    public void onEvent(ReferrerEvent event) {
        keywords.add(event.keyword);
    }

    @Before
    public void setUp() throws Exception {
        server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        context = RuntimeEnvironment.getApplication();
        // Cleared so each test starts with no stored source.
        AppPrefs.getInstance(context).prefs.edit().clear().commit();
        AwesomeFramework.getInstance(context).config = new AppConfig().setHost("http://sda.cleaner.example")
                .setStatsServer("https://sa.stats.example", "YOUR_APP_ID").applyDefaults().build();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering stops this test instance from receiving events after it ends.
        EventBus.getDefault().unregister(this);
        server.close();
    }

    private void answerSource(String source) throws Exception {
        // Both data keys are built from Base64 strings; the keyword is fixed at "cleaner".
        JSONObject data = new JSONObject().put(Base64Util.decode("cmVmZXI=", "utf8"), source)
                .put(Base64Util.decode("a2V5d29yZA==", "utf8"), "cleaner");
        server.answer("config/dpl", TextHelper.recoverString(new JSONObject().put("data", data).toString(), 15));
    }

    @Test
    public void theServersKeywordIsPostedOnceHoweverOftenItComes() throws Exception {
        answerSource("utm_source=test");
        // The asserts come right after with no wait, so the test expects scheduleRetry to finish
        // the lookup before it returns.
        ReferrerManager.scheduleRetry(context, 1, false);
        ReferrerManager.scheduleRetry(context, 1, true);

        assertEquals("utm_source=test", AppPrefs.getInstance(context).getSourceReturn());
        // The same answer arrives twice, yet only one keyword is posted.
        assertEquals(1, keywords.size());
        // The first request carries the app id given to setStatsServer.
        assertTrue(server.requests.get(0).contains("appid=YOUR_APP_ID"));
    }

    @Test
    public void noSourceSchedulesTheRetryAlarmWhichAsksAgain() throws Exception {
        // A value of "ok" counts as no source, so nothing is stored.
        answerSource("ok");
        ReferrerManager.scheduleRetry(context, 1, false);
        assertNull(AppPrefs.getInstance(context).getSourceReturn());

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent retry = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HRAR.class.getName(), retry.getComponent().getClassName());
        // The first attempt was passed as 1, so the retry carries attempt 2 in its data URI.
        assertEquals("times://2", retry.getDataString());

        // The answer changes before the retry fires, so a stored "late" value proves the retry
        // asked the server again.
        answerSource("utm_source=late");
        context.sendBroadcast(retry);
        // Runs the retry receiver; the lookup it starts is then polled for up to 5 s.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        while (AppPrefs.getInstance(context).getSourceReturn() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("utm_source=late", AppPrefs.getInstance(context).getSourceReturn());
    }
}
