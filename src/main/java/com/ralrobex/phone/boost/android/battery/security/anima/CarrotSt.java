/*
 * Builds the settings screen in onCreate. A checkbox and a radio group load their state from
 * AppUtils and write changes straight to the default shared preferences; the radio group also
 * posts DeleteEvent. The pattern button starts CarrotPt in set mode.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.d.DeleteEvent;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * App-lock settings: hiding the pattern track, when a locked app locks again (the prefs the lock
 * service reads, and reloads on DeleteEvent), and changing the pattern.
 */
public class CarrotSt extends BaseActivity {
    /** -1 until the screen turns off, 0 never, otherwise seconds. */
    private static final long[] DELAYS = {-1, 0, 30, 60, 300};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(R.string.app_lock_settings);

        CheckBox hideTrack = (CheckBox) findViewById(R.id.hide_track_checkbox);
        // Set before the listener is attached, so the initial state is not written back.
        hideTrack.setChecked(AppUtils.isHideTrackEnabled(this));
        hideTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(CarrotSt.this).edit()
                        .putBoolean("app_lock_hide_track", isChecked).apply();
            }
        });

        RadioGroup delayGroup = (RadioGroup) findViewById(R.id.lock_delay_group);
        long current = AppUtils.getAppLockDelayTime(this);
        for (int i = 0; i < DELAYS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids are the index plus 1, which the listener undoes with checkedId - 1: the third
            // button has id 3 and maps to DELAYS[2], which is 30.
            button.setId(i + 1);
            button.setText(AppUtils.formatLockDelay(this, DELAYS[i]));
            delayGroup.addView(button);
            // Checking here, before the listener below exists, neither writes the pref nor posts
            // DeleteEvent. If the saved value matches no entry, no button starts checked.
            if (DELAYS[i] == current) {
                delayGroup.check(button.getId());
            }
        }
        delayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PreferenceManager.getDefaultSharedPreferences(CarrotSt.this).edit()
                        .putLong("app_lock_delay_time", DELAYS[checkedId - 1]).apply();
                // Posted after apply, whose in-memory update is already visible to readers of
                // these preferences.
                EventBus.getDefault().post(new DeleteEvent());
            }
        });

        findViewById(R.id.change_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent carrying ACTION_SET_PATTERN, so CarrotPt opens in set mode.
                startActivity(new Intent(CarrotPt.ACTION_SET_PATTERN, null, CarrotSt.this, CarrotPt.class));
            }
        });
    }
}
