/*
 * Opens the main screen's drawer under Robolectric and checks the screens its items lead to.
 * mainScreen clears NineOldAndroids' animator lists, sets SP_FIRST_TIME_INSTALL_LAUNCHER and
 * launches through Launcher. openFromDrawer builds on it: it opens the drawer, taps an item, waits
 * for a started activity and follows it. The tests cover SheepDI's cards, a tap racing a recreate,
 * SheepSet's switches and status-bar shortcuts, the language screen, the locale-changed return,
 * and the rate and feedback items.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.LanguageSettingsActivity;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.utils.SettingsPrefs;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Screens opened from the main screen's drawer: device info and settings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * The main screen after the first run. NineOldAndroids keeps running animators in static
     * lists and schedules no frame while they are non-empty, so what an earlier test left there
     * is cleared first.
     */
    static Activity mainScreen() {
        // Each field holds a ThreadLocal, so get() returns the lists of the test thread, where the
        // animations ran.
        for (String list : new String[]{"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
            ((ThreadLocal<List<?>>) ReflectionHelpers.getStaticField(ValueAnimator.class, list)).get().clear();
        }
        // commit writes synchronously, so the flag is stored before the launch starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("CleanMyPhone", 0).edit()
                .putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();
        return Launcher.follow(Launcher.start());
    }

    static Activity openFromDrawer(int itemId) {
        Activity main = mainScreen();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(itemId).performClick();
        // peekNextStartedActivity leaves the intent queued for follow to use. The wait covers an
        // opening that the click posts with a delay.
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 2000);
        return Launcher.follow(main);
    }

    @Test
    public void deviceInfoShowsTheDevicesCards() {
        // The device's sticky battery broadcast, which the battery card reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("temperature", 312));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 << 20 is 1536 × 1,048,576 = 1,610,612,736 bytes. The card's text is matched through
        // the same AppUtils.formatSize, so rounding cannot break the check.
        memory.availMem = 1536L << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Activity info = openFromDrawer(R.id.slide_menu_item_device_info);
        assertTrue(info instanceof SheepDI);
        RecyclerView cards = info.findViewById(R.id.recycler_view);
        // The five cards fill asynchronously, so the count is awaited.
        Launcher.waitFor(() -> cards.getAdapter().getItemCount() == 5, 5000);
        String texts = Launcher.texts(info);
        assertTrue(texts, texts.contains("Basic info") && texts.contains(Build.BRAND) && texts.contains(Build.MODEL));
        // A card's text exists only once it is bound, so the memory card at position 1 and the
        // battery card at position 4 are scrolled to before their text is looked for.
        cards.scrollToPosition(1);
        Launcher.waitFor(() -> Launcher.texts(info).contains(AppUtils.formatSize(memory.availMem)), 2000);
        cards.scrollToPosition(4);
        // Battery temperature comes in tenths of a degree: 312 is 31.2 °C, shown as 31°C.
        Launcher.waitFor(() -> Launcher.texts(info).contains("31\u00b0C"), 2000);
    }

    @Test
    public void aDrawerItemTappedAsTheMainScreenIsRecreatedDoesNotCrash() {
        Activity main = mainScreen();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(R.id.slide_menu_item_device_info).performClick();
        // The old screen's drawer is gone before the delayed opening runs.
        main.recreate();
        // Idling 400 ms runs the posted opening after the recreate; the test passes if nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void settingsSwitchesTheChargingLockScreenAndOpensLanguages() {
        Activity settings = openFromDrawer(R.id.slide_menu_item_setting);
        assertTrue(settings instanceof SheepSet);
        Switch charging = settings.findViewById(R.id.setting_charging_switch);
        // The switch flips whatever its start state, so the test compares against the value read
        // before the click.
        boolean before = SettingsPrefs.isGlobalSwitchOn(settings);
        charging.performClick();
        assertEquals(!before, SettingsPrefs.isGlobalSwitchOn(settings));

        // The status-bar toggle bar is off at first; its switch posts the bar and takes it away.
        Switch toggle = settings.findViewById(R.id.setting_notify_toggle_switch);
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        assertTrue(toggle.isShown() && !toggle.isChecked());
        // One click posts the bar as notification 1001.
        toggle.performClick();
        // The bar's five shortcuts each show in one row and open their screen.
        android.view.View bar = shadowOf(notifications).getNotification(1001).contentView.apply(settings.getApplication(), null);
        // Width is exactly 320 px; the height spec 0 is UNSPECIFIED, so the bar takes its natural
        // height.
        bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 320, bar.getMeasuredHeight());
        int[] shortcuts = {R.id.main_action, R.id.boost_action, R.id.clean_action, R.id.cpu_cooler_action, R.id.torch_action};
        // Four classes for five shortcuts: the fifth, the torch, starts no activity and is checked
        // by its broadcast instead.
        Class<?>[] opens = {Lion.class, HorseBt.class, HorseJC.class, HorseCC.class};
        for (int i = 0; i < shortcuts.length; i++) {
            android.view.View shortcut = bar.findViewById(shortcuts[i]);
            // Every shortcut must be over 40 px each way and have top 0, so none has wrapped below
            // the first row.
            assertTrue(shortcut.getWidth() > 40 && shortcut.getHeight() > 40 && shortcut.getTop() == 0);
            shortcut.performClick();
            if (i < opens.length) {
                Intent opened = shadowOf(settings.getApplication()).getNextStartedActivity();
                assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            }
        }
        List<Intent> sent = shadowOf(settings.getApplication()).getBroadcastIntents();
        // The torch tap is the last broadcast sent, so the final entry carries its action.
        assertEquals("com.android.notification.shorcut.torch", sent.get(sent.size() - 1).getAction());
        toggle.performClick();
        // The second click removes the bar again.
        assertNull(shadowOf(notifications).getNotification(1001));

        settings.findViewById(R.id.setting_language).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageSettingsActivity.class.getName(), next.getComponent().getClassName());

        // Leaving settings after a language change redraws the main screen in the new language.
        Activity changed = Launcher.open(new Intent(settings, SheepSet.class).putExtra("isLocaleChanged", true));
        changed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // With isLocaleChanged set, home starts Lion so the main screen is built anew.
        assertEquals(Lion.class.getName(), shadowOf(changed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStoreAndFeedbackWritesAMail() {
        Activity main = mainScreen();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(R.id.slide_menu_item_rateus).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the store start queued by the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The store URI is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.slide_menu_item_feedback).performClick();
        // Feedback starts an intent that wraps the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The @ of the address is percent-encoded as %40 in the data string.
        assertEquals("mailto:feedback%40mail.example", mail.getDataString());
    }
}
