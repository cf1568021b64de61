package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Collections;
import java.util.List;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

/** Boost screen and cooler, from the home screen's entries to the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ProcessMemory.class)
public class BoostTest {
    /** Each measured process holds 50 MiB (the framework's memory query has no Robolectric answer). */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 50 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * NineOldAndroids keeps its running animators in static lists and schedules no new frame
     * while they are non-empty; the animators an earlier test left there would stall this one.
     */
    @Before
    public void clearAnimators() {
        for (String list : new String[]{"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
            ((ThreadLocal<List<?>>) ReflectionHelpers.getStaticField(ValueAnimator.class, list)).get().clear();
        }
    }

    static Activity resultPage(Activity from, int buttonId) {
        Launcher.waitFor(() -> from.findViewById(buttonId).isEnabled(), 5000);
        from.findViewById(buttonId).performClick();
        Launcher.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity result = Launcher.follow(from);
        assertTrue(result instanceof HorseBtF);
        Launcher.waitFor(() -> result.findViewById(R.id.id_clean_complete_layout).isShown(), 15000);
        return result;
    }

    @Test
    public void boostStopsBackgroundAppsAndShowsTheFreedMemory() {
        Activity main = DrawerScreensTest.mainScreen();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(main.getPackageManager()).installPackage(game);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(game.packageName, "Svc");
        service.pid = 4321;
        ActivityManager am = (ActivityManager) main.getSystemService(ActivityManager.class);
        shadowOf(am).setServices(Collections.singletonList(service));

        main.findViewById(R.id.boost_entry_layout).performClick();
        Activity boost = Launcher.follow(main);
        assertTrue(boost instanceof HorseBt);
        Activity result = resultPage(boost, R.id.boost_button);
        String size = ((TextView) result.findViewById(R.id.clean_files_size)).getText().toString();
        assertTrue(size, size.startsWith("50"));
    }

    @Test
    public void coolerOpensTheCoolerResultPage() {
        Activity main = DrawerScreensTest.mainScreen();
        main.findViewById(R.id.cpu_cooler_entry_layout).performClick();
        Activity cooler = Launcher.follow(main);
        assertTrue(cooler instanceof HorseCC);
        Activity result = resultPage(cooler, R.id.cooler_button);
        assertTrue(Launcher.texts(result).contains("Cooling completed"));
    }
}
