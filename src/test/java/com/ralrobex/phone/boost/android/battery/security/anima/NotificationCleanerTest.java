package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationMonitorService;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationProvider;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationRepository;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification cleaner from the drawer: its guide, the kept notifications, opening one, cleaning all. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    static void keep(String pkg, int id, String title) {
        ContentValues row = new ContentValues();
        row.put(NotificationProvider.PACKAGE_NAME, pkg);
        row.put(NotificationProvider.NOTIFICATION_ID, id);
        row.put(NotificationProvider.KEY, pkg + id);
        row.put(NotificationProvider.TITLE, title);
        row.put(NotificationProvider.DESC, title + " text");
        row.put(NotificationProvider.TIME, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(NotificationProvider.CONTENT_URI, row);
    }

    @Test
    public void listsKeptNotificationsOpensOneAndCleansTheRest() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppsManagerTest.install("com.example.shop", "Shop");
        keep("com.example.shop", 7, "Sale today");
        keep("com.example.news", 8, "Breaking news");

        // Without listener access the guide opens first; the user grants access in the settings.
        TigerGd guide = (TigerGd) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_ntf_cleaner);
        guide.findViewById(R.id.notification_guide_btn).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(guide).getNextStartedActivity().getAction());
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(context, NotificationMonitorService.class).flattenToString());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
        Tiger cleaner = (Tiger) Launcher.follow(guide);
        Launcher.waitFor(() -> cleaner.adapter.getItemCount() == 3, 5000);
        String texts = Launcher.texts(cleaner);
        assertTrue(texts, texts.contains("Sale today") && texts.contains("Breaking news"));

        // Tapping a notification opens its app and removes the row.
        int shop = cleaner.adapter.items.get(1).title.equals("Sale today") ? 1 : 2;
        cleaner.notificationList.findViewHolderForAdapterPosition(shop).itemView
                .findViewById(R.id.content_layout).performClick();
        Intent opened = shadowOf(cleaner).getNextStartedActivity();
        assertEquals("com.example.shop", opened.getComponent().getPackageName());
        assertEquals(2, cleaner.adapter.getItemCount());

        cleaner.findViewById(R.id.clean_btn).performClick();
        Launcher.waitFor(() -> cleaner.isFinishing(), 15000);
        Intent result = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_NOTIFICATION_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertNull(NotificationRepository.queryNotifications(context));
    }
}
