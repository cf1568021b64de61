/*
 * Checks what the app does from the moment Robolectric creates its Application: the initializer
 * run at start, the notices it posts and where taps on them lead, and the receivers for torch and
 * boot broadcasts. Most tests fire a framework trigger, such as memoryCleaner or actionHandler
 * with a CleanTrigger. They then read the outcome from the shadow NotificationManager, the window
 * manager, or the started activities and services. Broadcasts and pending intents only take effect
 * after the main looper is idled, so tests idle it before checking. Tests that expect a network
 * request first point the fw.server property at a FrameworkServer.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.trigger.tool.CleanTrigger;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.standin.FrameworkServer;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.MainApplication;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.LockChargeNotifyActivity;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseJC;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AlLS;
import com.ralrobex.phone.boost.android.battery.security.ptoes.SiSS;
import com.ralrobex.phone.boost.android.battery.security.util.AppInitializer;
import com.ralrobex.phone.boost.android.battery.security.util.FlashlightManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The app's start-up and its background jobs: notifications and the receivers they reach. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the notification posted under id, or null when none is there, so tests can assert
     * both that a notice was posted and that it was taken down.
     */
    Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void startRunsTheInitializerAndFirstRunWorkOnce() {
        // Robolectric creates the application class named in the manifest, so the start-up has
        // already run once by this point.
        assertTrue(app instanceof MainApplication);
        assertEquals("Clean", AwesomeFramework.getInstance(app).config.appName);
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> SiSS.class.getName().equals(i.getComponent().getClassName())));
        AppPrefs prefs = AppPrefs.getInstance(app);
        // IVC is already stored by that start. Setting it to 99 and running AppInitializer.init
        // again checks that a second run leaves it alone instead of writing it afresh.
        assertTrue(prefs.prefs.contains("IVC"));
        prefs.prefs.edit().putInt("IVC", 99).commit();
        // With the toggle bar's setting on, a start posts the bar.
        app.getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("notify_toggle", true).commit();
        AppInitializer.init(app);
        assertEquals(99, prefs.prefs.getInt("IVC", 0));
        // 1001 is the id the toggle bar is read under, here and in the torch test.
        assertNotNull(posted(1001));
    }

    @Test
    public void junkNotificationTapOpensTheCleanScreen() throws Exception {
        long now = System.currentTimeMillis();
        // Both of these notices are stamped as shown just now, and with that the trigger is
        // expected to post the junk notice under id 119.
        app.getSharedPreferences("CleanMyPhone", 0).edit().putLong("last_time_of_showing_app_cache_notification", now)
                .putLong("last_time_of_showing_low_storage_notification", now).commit();
        AwesomeFramework.getInstance(app).config.memoryCleaner.onTrigger(new CleanTrigger(app));
        Notification junk = posted(119);
        assertNotNull(junk);
        // The pending intent's saved intent is what a tap would send: the clean screen, tagged
        // with a from_notification value that starts with the id and a useless_count of at least
        // 100.
        Intent tap = shadowOf(junk.contentIntent).getSavedIntent();
        assertEquals(HorseJC.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("from_notification").startsWith("119_"));
        assertTrue(tap.getIntExtra("useless_count", 0) >= 100);
    }

    @Test
    public void torchActionTurnsTheTorchOnAndTheBarShowsIt() {
        // The torch action is only expected to work once the package manager reports a camera
        // flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        app.sendBroadcast(new Intent("com.android.notification.shorcut.torch").putExtra("pkg", app.getPackageName()));
        // sendBroadcast only queues the delivery. Idling the main looper runs the receiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FlashlightManager.getInstance(app).isTorchOn());
        assertNotNull(posted(1001));
    }

    @Test
    public void bootStartsTheLockService() {
        // The start-up's own service starts are drained first, so the next started service read
        // after the boot broadcast is the one the boot caused.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start-up's own services
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlLS.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void smartLockNoticeOpensTheChargeReminder() throws Exception {
        AwesomeFramework.getInstance(app).config.actionHandler.onTrigger(new CleanTrigger(app));
        // Sending the content intent of notice 116 does what a tap does. After the looper runs,
        // the next started activity must be the charge reminder.
        posted(116).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockChargeNotifyActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void smartLockFloatingNoticeOpensTheChargeReminder() {
        AwesomeFramework.getInstance(app).config.actionHandler.onTrigger(new CleanTrigger(app));
        // The floating notice is taken as the last view added to the window manager. Idling the
        // looper lets it lay out before its sizes are read.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View notice = shown.get(shown.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The notice shows its icon and its words within its window.
        TextView msg = notice.findViewById(R.id.msg);
        assertEquals("Smart lock", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertEquals("See charging status on the lock screen", msg.getText().toString());
        assertNotNull(((ImageView) notice.findViewById(R.id.icon_big)).getDrawable());
        // The message must have a height and the root view must end inside the notice, so the
        // words are not cut off at the window's edge.
        assertTrue(msg.getHeight() > 0 && notice.findViewById(R.id.rootview).getBottom() <= notice.getHeight());
        notice.findViewById(R.id.rootview).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockChargeNotifyActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping the floating notice must also take notification 116 down.
        assertNull(posted(116));
    }

    @Test
    public void aTrackedEventReachesTheStatsServer() throws Exception {
        FrameworkServer server = new FrameworkServer(0);
        System.setProperty("fw.server", server.url());
        AwesomeFramework.getInstance(app).config.actionHandler.onTrigger(new CleanTrigger(app));
        // The wait passes once any request to the server mentions both log/uifd and
        // lockscreen_guide.
        Launcher.waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("log/uifd") && r.contains("lockscreen_guide")), 5000);
        System.clearProperty("fw.server");
        server.close();
    }
}
