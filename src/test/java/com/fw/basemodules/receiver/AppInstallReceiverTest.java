/*
 * Stores a click row for a package in ClickDatabase and delivers ACTION_PACKAGE_ADDED for that
 * package to every manifest receiver that matches it. It then checks that an install log line with
 * the row's placement, position, unit and package was written, and that no row for the package is
 * left.
 */
package com.fw.basemodules.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.fw.basemodules.ad.record.ClickDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** An app installed after its ad was clicked: the install is logged and the click record goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInstallReceiverTest {

    @Test
    public void installOfAClickedAppRemovesItsClickRecord() {
        Context context = RuntimeEnvironment.getApplication();
        ClickDatabase db = ClickDatabase.get(context);
        ContentValues values = new ContentValues();
        // view_id 12 appears in the log as placement=12, and ad_key as unit.
        values.put("view_id", 12);
        values.put("position", 1);
        values.put("ad_key", "key-1");
        values.put("pkg", "com.example.game");
        // Click time is stored in seconds.
        values.put("click_time", System.currentTimeMillis() / 1000L);
        db.insert(values);

        // The system's delivery: every receiver the manifest matches gets the broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(added, 0)) {
            context.sendBroadcast(new Intent(added).setClassName(context, receiver.activityInfo.name));
        }
        // Idling the main looper runs the receivers before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // startsWith lets the log line carry more text after these fields.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("install placement=12 position=1 unit=key-1 pkg=com.example.game")));

        assertEquals(0, db.getReadableDatabase().query(ClickDatabase.TABLE, null, "pkg = ?",
                new String[] {"com.example.game"}, null, null, null).getCount());
    }
}
