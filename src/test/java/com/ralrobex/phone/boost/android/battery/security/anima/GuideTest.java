/*
 * Robolectric tests of the first-run guide and of skipping it. On a first launch, both checkboxes
 * start selected. Unchecking the terms blocks the continue button with a toast. Rechecking them
 * stores SP_FIRST_TIME_INSTALL_LAUNCHER in the CleanMyPhone preferences and finishes into Lion,
 * whose drawer is then opened and closed. A later launch with the flag already set finishes the
 * guide at once.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * These are the CleanMyPhone preferences in mode 0 (private), which hold the first-run flag.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CleanMyPhone", 0);
    }

    @Test
    public void firstLaunchAcceptsTermsThenOpensMainScreen() {
        Activity guide = Launcher.start();
        String texts = Launcher.texts(guide);
        assertTrue(texts, texts.contains("Terms of Service") && texts.contains("Privacy Policy"));
        ImageView terms = guide.findViewById(R.id.checkbox);
        ImageView lock = guide.findViewById(R.id.lock_checkbox);
        // getCreatedFromResId reports which drawable resource the image was loaded from, so it
        // shows the checkbox state.
        assertEquals(R.drawable.ic_guide_checkbox_selected, shadowOf(terms.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_guide_checkbox_selected, shadowOf(lock.getDrawable()).getCreatedFromResId());

        // The first click unchecks the terms, so continuing must be refused.
        terms.performClick();
        guide.findViewById(R.id.bottom_layout).performClick();
        assertEquals(guide.getString(R.string.guide_btn_disable_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        // While refused, the guide stays open and the flag stays unset.
        assertFalse(prefs().getBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", false));

        // The second click rechecks the terms.
        terms.performClick();
        guide.findViewById(R.id.bottom_layout).performClick();
        assertTrue(prefs().getBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", false));
        assertTrue(guide.isFinishing());
        Activity main = Launcher.follow(guide);
        assertTrue(main instanceof Lion);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // computeScroll moves the drawer's slide as each drawn frame would.
        drawer.openDrawer(GravityCompat.START);
        // Each poll calls computeScroll once, advancing the drawer's slide a frame at a time until
        // it is fully open.
        Launcher.waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START); }, 2000);
        ((Lion) main).closeDrawer();
        Launcher.waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(GravityCompat.START); }, 2000);
    }

    @Test
    public void laterLaunchGoesStraightToMainScreen() {
        prefs().edit().putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true).commit();
        Activity guide = Launcher.start();
        // With the flag set, the guide finishes at once without showing anything.
        assertTrue(guide.isFinishing());
        assertTrue(Launcher.follow(guide) instanceof Lion);
    }
}
