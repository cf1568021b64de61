/*
 * Covers the app locker along four paths: picking apps and setting a first pattern, opening the
 * locker with a stored pattern, the lock service reacting to usage events, and the locker
 * notification. Apps come from AppsManagerTest.install or LockServiceTest.lockApp. Patterns are
 * either drawn on the pattern view through LockServiceTest.draw or passed straight to CarrotPt.a.
 * The adapter and mode fields of BearSMg are polled, not read once, because they change after the
 * calls that trigger them return.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fw.basemodules.AwesomeFramework;
import com.fw.basemodules.ad.trigger.tool.AppLockTrigger;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppsProvider;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AlLS;
import com.ralrobex.phone.boost.android.battery.security.ptoes.LockServiceTest;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app locker from the home screen: pick apps, set the pattern, grant usage access, apps locked. */
@RunWith(RobolectricTestRunner.class)
public class AppLockerTest {
    /**
     * Four cells, the least the pattern screen accepts, as its message shows. Sublists of two or
     * three cells serve as attempts that are too short or wrong.
     */
    static final List<LockPatternView.Cell> PATTERN = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));

    @Test
    public void picksTwoAppsSetsAPatternAndLocksThem() {
        AppsManagerTest.install("com.example.mail", "Mail");
        AppsManagerTest.install("com.example.chat", "Chat");
        AppsManagerTest.install("com.example.news", "News");
        Activity main = DrawerScreensTest.mainScreen();
        main.findViewById(R.id.app_manager_entry_layout).performClick();
        BearSMg locker = (BearSMg) Launcher.follow(main);
        ListView list = locker.findViewById(R.id.file_manager_lv);
        // Exactly three rows are expected, one per installed app. Clicking every row except news
        // selects mail and chat.
        Launcher.waitFor(() -> locker.adapter != null && locker.adapter.getCount() == 3, 5000);
        for (int i = 0; i < 3; i++) {
            Cursor row = (Cursor) locker.adapter.getItem(i);
            if (!"com.example.news".equals(row.getString(row.getColumnIndexOrThrow("PACKAGE_NAME")))) {
                locker.adapter.getView(i, null, list).performClick();
            }
        }
        locker.findViewById(R.id.lock_btn_layout).performClick();
        CarrotPt pattern = (CarrotPt) Launcher.follow(locker);
        View screen = pattern.getWindow().getDecorView();
        // A two-cell draw is rejected: no pattern is stored, and the info text shows the
        // minimum-length message.
        LockServiceTest.draw(screen, PATTERN.subList(0, 2));
        assertFalse(AppUtils.hasLockPattern(pattern));
        // The message reads on the screen's ground.
        TextView message = pattern.findViewById(R.id.alp_42447968_textview_info);
        assertEquals("Connect at least 4 dots", message.getText().toString());
        int ground = ((ColorDrawable) pattern.findViewById(R.id.pattern_view_layout).getBackground()).getColor();
        // A contrast ratio above 3 between the message colour and the layout's solid background
        // keeps the message legible. The cast requires that background to be a ColorDrawable.
        assertTrue(ColorUtils.calculateContrast(message.getCurrentTextColor(), ground) > 3);
        // The full pattern is drawn twice, once to enter it and once to confirm it. Only then is
        // it stored and the screen finished.
        LockServiceTest.draw(screen, PATTERN);
        LockServiceTest.draw(screen, PATTERN);
        assertTrue(AppUtils.hasLockPattern(pattern) && pattern.isFinishing());

        // No usage access yet: the guide opens, the user grants it in the system settings.
        Activity guide = Launcher.follow(locker);
        // The guide is started by the locker, not by the pattern screen, which has finished by
        // this point.
        assertTrue(guide instanceof CarrotUAG);
        guide.findViewById(R.id.usage_access_guide_btn).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
        ShadowUsageStatsManager usage = shadowOf(guide.getSystemService(UsageStatsManager.class));
        // The usage stats are added before the result arrives, so any usage query made when the
        // guide gets RESULT_OK finds data.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(1).setLastTimeStamp(2).build());
        shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, null);

        Launcher.waitFor(() -> locker.mode == 1, 5000);
        Cursor locked = locker.getContentResolver().query(AppsProvider.CONTENT_URI, null,
                "APP_IS_LOCKED = 1", null, "PACKAGE_NAME");
        // Mail and chat are locked, ordered by package name, so chat comes first. News was never
        // clicked and stays unlocked.
        assertEquals(2, locked.getCount());
        locked.moveToFirst();
        assertEquals("com.example.chat", locked.getString(locked.getColumnIndexOrThrow("PACKAGE_NAME")));
    }

    @Test
    public void onceAPatternIsSetTheLockerOpensOnlyWithThatPattern() {
        Activity main = DrawerScreensTest.mainScreen();
        CarrotPt create = (CarrotPt) Launcher.open(new Intent(CarrotPt.ACTION_SET_PATTERN, null, main, CarrotPt.class));
        // Calling a twice with the same cells enters and confirms the pattern without drawing on
        // the view.
        create.a(PATTERN);
        create.a(PATTERN);
        main.findViewById(R.id.app_manager_entry_layout).performClick();
        CarrotPt check = (CarrotPt) Launcher.follow(main);
        // Three of the four stored cells must leave the check screen open. Only the exact pattern
        // finishes it and leads on to BearSMg.
        check.a(PATTERN.subList(0, 3));
        assertFalse(check.isFinishing());
        check.a(PATTERN);
        assertTrue(check.isFinishing() && Launcher.follow(check) instanceof BearSMg);
    }

    @Test
    public void unlockingAnAppInTheListAndTheRelockTimeReachTheLockService() {
        Application app = RuntimeEnvironment.getApplication();
        LockServiceTest.lockApp(app, "com.example.mail", "Mail");
        LockServiceTest.lockApp(app, "com.example.chat", "Chat");
        // Two apps are locked and the locker is marked as already set up, so this test starts from
        // the locked list rather than from the setup steps of the first test.
        app.getSharedPreferences("CleanMyPhone", 0).edit().putBoolean("apps_locker_initialized", true).commit();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(1).setLastTimeStamp(2).build());
        // The lock service is created and started directly, so it is running before any usage
        // event is added.
        Robolectric.buildService(AlLS.class).create().startCommand(0, 1);

        BearSMg.startAppsLocker(app, false);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<BearSMg> screen = Robolectric.buildActivity(BearSMg.class, open).setup();
        BearSMg locker = screen.get();
        Launcher.waitFor(() -> locker.mode == 1 && locker.adapter != null && locker.adapter.getCount() == 2, 5000);
        Cursor row = (Cursor) locker.adapter.getItem(0);
        assertEquals("com.example.chat", row.getString(row.getColumnIndexOrThrow("PACKAGE_NAME")));
        // Clicking the option view of chat's row is what later lets chat come to the foreground
        // without a lock window.
        locker.adapter.getView(0, null, null).findViewById(R.id.app_option_layout).performClick();
        screen.pause();
        shadowOf(locker).clickMenuItem(R.id.setting);
        ((RadioGroup) Launcher.follow(locker).findViewById(R.id.lock_delay_group)).check(3);

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // A lock window counts as shown when any view added to the window manager contains an
        // error_text view.
        BooleanSupplier locked = () -> wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.error_text) != null);
        // Chat moves to the foreground. The test then waits 3.5 s of wall-clock time so the
        // service has time to react, and no lock window may appear.
        usage.addEvent("com.example.chat", System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        long end = System.currentTimeMillis() + 3500;
        Launcher.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertFalse(locked.getAsBoolean());
        // Mail is still locked, so its foreground event must add a lock window within 10 s.
        usage.addEvent("com.example.mail", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Launcher.waitFor(locked, 10000);
        // The newest window is the lock window. Drawing the service's pattern on it removes it,
        // and the toast shows the relock time chosen in the settings above.
        LockServiceTest.draw(wm.getViews().get(wm.getViews().size() - 1), LockServiceTest.PATTERN);
        Launcher.waitFor(() -> !locked.getAsBoolean(), 10000);
        assertEquals("Unlocked for 30s", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLockerNotificationOpensTheAppList() {
        Application app = RuntimeEnvironment.getApplication();
        // Firing the framework's AppLockTrigger posts notification 115. Its saved content intent
        // must open BearSMg in mode 0 without finishing it.
        AwesomeFramework.getInstance(app).getProcessCleaner().onTrigger(new AppLockTrigger(app));
        Launcher.waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(115) != null, 5000);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(115);
        BearSMg locker = (BearSMg) Launcher.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(0, locker.mode);
        assertFalse(locker.isFinishing());
    }
}
