/*
 * Binds each settings row to a stored value. Switches read their value once on create and write it
 * on every change. The temperature row flips a stored unit and redraws its label, and the language
 * row opens its own screen. localeChanged is read from the starting intent and decides in finish
 * whether the main screen is relaunched.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.LanguageSettingsActivity;
import com.ralrobex.phone.boost.android.battery.security.ptoer.ShortcutNotification;
import com.ralrobex.phone.boost.android.battery.security.traffic.ModeSelectDialog;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.ralrobex.phone.boost.android.battery.security.util.FlashlightManager;
import com.fw.basemodules.utils.AppPrefs;
import com.fw.basemodules.utils.SettingsPrefs;

/**
 * Settings: the charging lock screen, the junk and memory reminders, the status-bar toggle bar, the
 * temperature unit and the language; opened from the swipe panel's settings tile (EXTRA_SWIPE_SETTING)
 * it shows the panel's trigger-mode dialog. After a language change (isLocaleChanged) leaving the settings restarts the main
 * screen, so it is drawn in the new language.
 */
public class SheepSet extends BaseActivity {

    /**
     * Boolean intent extra. When it is true, onCreate shows the trigger-mode dialog.
     */
    public static final String EXTRA_SWIPE_SETTING = "swipe_setting";

    /**
     * Read once from the starting intent, so only a settings screen started with isLocaleChanged
     * true relaunches Lion on leaving.
     */
    boolean localeChanged;
    TextView tempUnitValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.settings));
        localeChanged = getIntent().getBooleanExtra("isLocaleChanged", false);

        Switch chargingSwitch = (Switch) findViewById(R.id.setting_charging_switch);
        // This switch lives in SettingsPrefs, unlike the reminder switches, which use AppPrefs.
        chargingSwitch.setChecked(SettingsPrefs.isGlobalSwitchOn(this));
        chargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.setGlobalSwitch(getApplicationContext(), isChecked);
            }
        });
        // Both reminders default to on: a missing key reads as true in bindPrefSwitch.
        bindPrefSwitch(R.id.setting_clean_reminder_switch, "MEM_MESSAGE_ST");
        bindPrefSwitch(R.id.setting_boost_reminder_switch, "PRO_MESSAGE_ST");
        // The status-bar toggle bar (notification 1001), read at start by AppUtils.isNotifyEnabled.
        Switch toggleSwitch = (Switch) findViewById(R.id.setting_notify_toggle_switch);
        toggleSwitch.setChecked(AppUtils.isNotifyEnabled(this));
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved as "notify_toggle" in prefs "CleanMyPhone" before the
                // notification is shown or cancelled.
                getSharedPreferences("CleanMyPhone", MODE_PRIVATE).edit().putBoolean("notify_toggle", isChecked).apply();
                if (isChecked) {
                    // Passes the current torch state, so the bar appears with the flashlight shown
                    // as it is now.
                    ShortcutNotification.show(getApplicationContext(),
                            FlashlightManager.getInstance(getApplicationContext()).isTorchOn());
                } else {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
                }
            }
        });

        tempUnitValue = (TextView) findViewById(R.id.setting_temp_unit_value);
        showTempUnit();
        findViewById(R.id.setting_temp_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two units: a stored 1 becomes 0, and 0 becomes 1. Any other
                // stored value also becomes 1, because only 1 maps to 0. The label is redrawn
                // right after.
                AppUtils.saveCpuTempUnit(SheepSet.this, AppUtils.getCpuTempUnit(SheepSet.this) == 1 ? 0 : 1);
                showTempUnit();
            }
        });
        findViewById(R.id.setting_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SheepSet.this, LanguageSettingsActivity.class));
            }
        });
        if (getIntent().getBooleanExtra(EXTRA_SWIPE_SETTING, false)) {
            new ModeSelectDialog(this).dialog.show();
        }
    }

    // Unit 1 is Fahrenheit, as AppUtils.formatTemperature reads it.
    void showTempUnit() {
        // Any value other than 1 shows the other symbol.
        tempUnitValue.setText(AppUtils.getCpuTempUnit(this) == 1 ? "\u2109" : "\u2103");
    }

    /**
     * Backs a switch with an AppPrefs boolean that defaults to true. Every change is written at
     * once through the instance's shared preferences.
     */
    private void bindPrefSwitch(int id, final String key) {
        Switch view = (Switch) findViewById(id);
        final AppPrefs prefs = AppPrefs.getInstance(this);
        view.setChecked(prefs.getBoolean(key, true));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    @Override
    public void finish() {
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing Lion are removed. A Lion with
        // the default launch mode is then recreated, which draws it in the new language.
        if (localeChanged) {
            Intent intent = new Intent(this, Lion.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Lion is started before this screen finishes, so it is already on its way when settings
        // closes.
        super.finish();
    }
}
