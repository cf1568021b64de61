/*
 * Drives PushAlarmReceiver under Robolectric. Each test points the framework at a local HTTP
 * endpoint through the fw.server system property, installs an AppConfig whose message path that
 * endpoint serves, and fires the receiver by an explicit broadcast. The message arrives
 * asynchronously, so the first two tests wait for the notification tagged push whose id is the
 * message id. They then send its content intent and read the next started activity. The third test
 * uses a raw socket that is closed without a reply, to check that the wake lock spans the whole
 * fetch.
 */
package com.fw.basemodules.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.animal.ButterflyNoPadding;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.fw.standin.FrameworkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** The push alarm asks the stand-in server for messages; a message's tap opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAlarmReceiverTest {

    @Test
    public void alarmShowsTheServersMessageAndItsTapOpensTheLink() throws Exception {
        // Port 0 lets the server bind any free port, and url() carries the real one. The property
        // must be set before the broadcast, because the receiver's fetch is expected to reach this
        // server.
        FrameworkServer server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        // Id 7 becomes the notification id looked up below. With linkType 1, the http link is
        // expected to be opened as a plain view intent.
        server.answer("push/message", "{\"interval\":3600,\"data\":[{\"id\":7,\"linkType\":1,"
                + "\"link\":\"http://example.org/news?a=1\",\"title\":\"Hello\",\"appName\":\"Cleaner\"}]}");
        Context context = RuntimeEnvironment.getApplication();
        AwesomeFramework.getInstance(context).config = new AppConfig().setHost("http://sda.cleaner.example")
                .setMessagePath("push/message").applyDefaults().build();

        // The alarm is only scheduled here and never fires in the test; the explicit broadcast
        // below is what runs the receiver.
        PushAlarmReceiver.setAlarm(context);
        context.sendBroadcast(new Intent(context, PushAlarmReceiver.class));
        // Idling the main looper delivers the broadcast to the receiver. The notification is
        // posted later, hence the polling loop.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Polls every 50 ms for up to 5 s; on timeout shown stays null and the assert fails.
        for (long end = System.currentTimeMillis() + 5000; shown == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shown = shadowOf(nm).getNotification("push", 7);
        }
        assertNotNull(shown);

        // Sending the PendingIntent only queues the activity start, so the main looper must be
        // idled before the started activity can be read.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link must come through whole, query string included.
        assertEquals("http://example.org/news?a=1", opened.getDataString());
        server.close();
    }

    @Test
    public void anAdMessagesTapOpensTheAdDialog() throws Exception {
        FrameworkServer server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        // With linkType 3 the link is not opened as a URL; it is handed on as the key extra of the
        // ButterflyNoPadding start.
        server.answer("push/message", "{\"data\":[{\"id\":8,\"linkType\":3,\"link\":\"push-ad\",\"extraInt\":1}]}");
        Context context = RuntimeEnvironment.getApplication();
        AwesomeFramework.getInstance(context).config = new AppConfig().setHost("http://sda.cleaner.example")
                .setMessagePath("push/message").applyDefaults().build();
        // No setAlarm here: the broadcast alone must fetch and notify.
        context.sendBroadcast(new Intent(context, PushAlarmReceiver.class));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Launcher.waitFor(() -> shadowOf(nm).getNotification("push", 8) != null, 5000);
        shadowOf(nm).getNotification("push", 8).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(ButterflyNoPadding.class.getName(), opened.getComponent().getClassName());
        assertEquals("push-ad", opened.getStringExtra("key"));
        server.close();
    }

    @Test
    public void theWakeLockIsHeldUntilTheFetchEnds() throws Exception {
        // A server that takes the request and answers only when the test lets it.
        java.net.ServerSocket slow = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // Backlog 1 on the loopback address, and port 0 picks a free port. Nothing ever writes a
        // reply, so the fetch stays open as long as the accepted socket is held.
        System.setProperty("fw.server", "http://127.0.0.1:" + slow.getLocalPort());
        Context context = RuntimeEnvironment.getApplication();
        AwesomeFramework.getInstance(context).config = new AppConfig().setHost("http://sda.cleaner.example")
                .setMessagePath("push/message").applyDefaults().build();
        context.sendBroadcast(new Intent(context, PushAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // accept blocks until the receiver's request connects, so when it returns the fetch is
        // known to be in flight.
        java.net.Socket request = slow.accept();
        // The receiver's wake lock is the latest one created, and it must be held while the
        // request is unanswered.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Closing the connection without a reply ends the fetch with an error. The test then waits
        // up to 5 s for the lock to be released.
        request.close();
        slow.close();
        Launcher.waitFor(() -> !lock.isHeld(), 5000);
    }
}
