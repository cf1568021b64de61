/*
 * Checks that a repeated Play Store install-referrer broadcast gives a single report. The test
 * sets up AwesomeFramework with a host and delivers the referrer broadcast twice to every manifest
 * receiver that matches it. It then waits for requests to InstallStats.referrerEndpoint on the
 * local FrameworkServer and expects exactly one, carrying the URL-encoded referrer. @Config uses a
 * plain Application, so the app's own start-up does not run.
 */
package com.fw.basemodules.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.standin.FrameworkServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Play Store's install referrer reaches the stats server once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallStatsTest {

    @Test
    public void referrerBroadcastIsReportedOnce() throws Exception {
        FrameworkServer server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        AwesomeFramework.getInstance(context).config = new AppConfig().setHost("http://sda.cleaner.example")
                .applyDefaults().build();

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        for (int i = 0; i < 2; i++) {
            // Sends an explicit copy of the intent to each receiver the manifest declares for the
            // action, the way the system delivers it.
            for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
                context.sendBroadcast(new Intent(referrer).setClassName(context, receiver.activityInfo.name));
            }
            // Idling the main looper runs onReceive, so the second round arrives after the first
            // has been handled.
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (long end = System.currentTimeMillis() + 8000; reports(server).isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        // An extra half second gives a duplicate report time to arrive before the count is taken.
        Thread.sleep(500);
        List<String> reports = reports(server);
        assertEquals(1, reports.size());
        // In the query string the referrer's "=" is encoded as %3D.
        assertTrue(reports.get(0).contains("refer=utm_source%3Dtest"));
        server.close();
    }

    private static List<String> reports(FrameworkServer server) {
        List<String> reports = new ArrayList<>();
        for (String request : server.requests) {
            // Matching endpoint plus "?" keeps only query requests to the referrer endpoint and
            // skips other server traffic.
            if (request.startsWith(InstallStats.referrerEndpoint + "?")) {
                reports.add(request);
            }
        }
        return reports;
    }
}
