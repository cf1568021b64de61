/*
 * Reaches the charge reminder the way the smart-lock notification does: the MnNBR receiver gets
 * the open_smart_lock action, the activity it starts is built, and OK is pressed with the checkbox
 * in each state. Both tests check the shared global switch in SettingsPrefs. The second test turns
 * it off first so that a switch left unchanged can be seen.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.utils.SettingsPrefs;
import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.ptoer.MnNBR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The smart-lock notification's "open_smart_lock" broadcast opens the charge reminder. */
@RunWith(RobolectricTestRunner.class)
public class ChargeReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity openReminder() {
        // onReceive is called directly, not through a broadcast, so the activity it starts is the
        // next one recorded on the application's shadow.
        new MnNBR().onReceive(context, new Intent(context, MnNBR.class).setAction("open_smart_lock"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockChargeNotifyActivity.class.getName(), started.getComponent().getClassName());
        return Launcher.open(started);
    }

    @Test
    public void okWithTheBoxTickedTurnsOnTheChargingScreen() {
        // This test relies on the box starting ticked, because nothing clicks checkbox_layout
        // before OK.
        Activity reminder = openReminder();
        reminder.findViewById(R.id.ok_btn).performClick();
        assertTrue(SettingsPrefs.isGlobalSwitchOn(context));
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void okWithTheBoxUntickedChangesNothing() {
        SettingsPrefs.setGlobalSwitch(context, false);
        Activity reminder = openReminder();
        reminder.findViewById(R.id.checkbox_layout).performClick();
        reminder.findViewById(R.id.ok_btn).performClick();
        assertFalse(SettingsPrefs.isGlobalSwitchOn(context));
        assertTrue(reminder.isFinishing());
    }
}
