/*
 * Robolectric tests of the notification cleaner. keep inserts stored notifications through
 * NotificationProvider. The first test goes through the access guide, opens one notification and
 * cleans the rest. The second runs NotificationMonitorService against three posted notifications.
 * It checks which ones it stores and cancels and the notification it posts, then swipes a row away
 * and turns off interception for one app. The third serves a whitelist from a FrameworkServer and
 * waits for AppListCache to let an app through.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.bean.model.AppListCache;
import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;
import com.fw.standin.FrameworkServer;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationMonitorService;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationProvider;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationRepository;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** The notification cleaner from the drawer: its guide, the kept notifications, opening one, cleaning all. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    /**
     * Stores one notification row. The key is the package plus the id, so "com.example.shop" with
     * id 7 gives "com.example.shop7". The description is the title plus " text".
     */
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
        // Only the shop app is installed; the news row belongs to an app that is not.
        keep("com.example.shop", 7, "Sale today");
        keep("com.example.news", 8, "Breaking news");

        // Without listener access the guide opens first; the user grants access in the settings.
        TigerGd guide = (TigerGd) DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_ntf_cleaner);
        guide.findViewById(R.id.notification_guide_btn).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(guide).getNextStartedActivity().getAction());
        // Listing NotificationMonitorService in enabled_notification_listeners is what grants
        // listener access.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(context, NotificationMonitorService.class).flattenToString());
        // On resume the guide checks access again and starts Tiger.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
        Tiger cleaner = (Tiger) Launcher.follow(guide);
        // Two stored notifications give three items, with the rows read at positions 1 and 2.
        Launcher.waitFor(() -> cleaner.adapter.getItemCount() == 3, 5000);
        String texts = Launcher.texts(cleaner);
        assertTrue(texts, texts.contains("Sale today") && texts.contains("Breaking news"));

        // Tapping a notification opens its app and removes the row.
        int shop = cleaner.adapter.items.get(1).title.equals("Sale today") ? 1 : 2;
        // findViewHolderForAdapterPosition only finds rows that are laid out.
        cleaner.notificationList.findViewHolderForAdapterPosition(shop).itemView
                .findViewById(R.id.content_layout).performClick();
        Intent opened = shadowOf(cleaner).getNextStartedActivity();
        assertEquals("com.example.shop", opened.getComponent().getPackageName());
        // Opening the notification removes its row, leaving two items.
        assertEquals(2, cleaner.adapter.getItemCount());

        cleaner.findViewById(R.id.clean_btn).performClick();
        // Cleaning all rows ends by finishing the screen, for which the test waits up to 15 s.
        Launcher.waitFor(() -> cleaner.isFinishing(), 15000);
        Intent result = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_NOTIFICATION_CLEAN", result.getStringExtra("PAGE_FROM"));
        // An empty repository is reported as null, not as an empty list.
        assertNull(NotificationRepository.queryNotifications(context));
    }

    @Test
    public void listenerKeepsAndCancelsNotificationsOfAppsNotWhitelisted() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppsManagerTest.install("com.whatsapp", "Chat"); // on the default whitelist
        AppsManagerTest.install("com.example.shop", "Shop");
        AppsManagerTest.install("com.example.news", "News");
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(context, NotificationMonitorService.class).flattenToString());
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        for (String pkg : new String[]{"com.whatsapp", "com.example.shop", "com.example.news"}) {
            // Each package posts one active notification with id 1.
            shadowOf(service).addActiveNotification(pkg, 1, new Notification.Builder(context).setContentTitle(pkg).build());
        }
        // On connecting, the listener handles the notifications that are already active.
        service.onListenerConnected();
        Launcher.waitFor(() -> NotificationRepository.queryNotifications(context) != null
                && NotificationRepository.queryNotifications(context).size() == 2, 5000);
        // Only the whitelisted app's notification is left active; the other two are cancelled.
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals("com.whatsapp", service.getActiveNotifications()[0].getPackageName());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The listener posts its aggregated notification under id 0x82.
        Launcher.waitFor(() -> shadowOf(manager).getNotification(0x82) != null, 2000);

        // The aggregated notification opens the list; its menu opens the per-app switches.
        Tiger cleaner = (Tiger) Launcher.open(shadowOf(shadowOf(manager).getNotification(0x82).contentIntent).getSavedIntent());
        Launcher.waitFor(() -> cleaner.adapter.getItemCount() == 3, 5000);
        // A swipe (the touch helper's callback) dismisses one row and its stored notification.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(cleaner.itemTouchHelper, "mCallback");
        // Swiping row 1 toward END removes both the row and its stored notification.
        swipe.onSwiped(cleaner.notificationList.findViewHolderForAdapterPosition(1), ItemTouchHelper.END);
        assertEquals(2, cleaner.adapter.getItemCount());
        assertEquals(1, NotificationRepository.queryNotifications(context).size());
        cleaner.onOptionsItemSelected(new RoboMenuItem(R.id.notification_clean_setting));
        TigerBL settings = (TigerBL) Launcher.follow(cleaner);
        ListView apps = settings.findViewById(R.id.intercept_list);
        // All three installed apps are listed, by label.
        assertEquals(3, apps.getAdapter().getCount()); // Chat, News, Shop
        // Row 2 is Shop; clicking it turns off interception for that app.
        apps.getAdapter().getView(2, null, apps).performClick();
        assertFalse(AppUtils.isInterceptNotification(context, "com.example.shop"));
    }

    @Test
    public void whitelistFromTheServerLetsAnAppThrough() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppsManagerTest.install("com.example.shop", "Shop");
        // An app that is not whitelisted is intercepted at first.
        assertTrue(AppUtils.isInterceptNotification(context, "com.example.shop"));
        // Port 0 lets the server pick a free port.
        FrameworkServer server = new FrameworkServer(0);
        // The fw.server property points the client at this server.
        System.setProperty("fw.server", server.url());
        StringBuilder body = new StringBuilder(); // the server's character shift
        // Each character is shifted up by 15 before it is served; '{' (123), for example, becomes
        // 138.
        for (char c : "{\"data\":{\"list\":[\"com.example.shop\"],\"timeOut\":1000}}".toCharArray()) {
            body.append((char) (c + 15));
        }
        // This shifted body is the answer for the config/notifyWhiteLists path.
        server.answer("config/notifyWhiteLists", body.toString());
        AppListCache.getInstance(context).refreshAsync();
        // The refresh runs asynchronously; once it has finished, the shop app is no longer
        // intercepted.
        Launcher.waitFor(() -> !AppUtils.isInterceptNotification(context, "com.example.shop"), 5000);
        // The property is cleared so that later tests do not reach this server.
        System.clearProperty("fw.server");
        server.close();
    }
}
