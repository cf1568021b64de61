/*
 * Its button starts the usage-access request, and onActivityResult reports the outcome both as an
 * activity result and as a ToggleEvent.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.d.ToggleEvent;
import com.ralrobex.phone.boost.android.battery.security.util.UsageAccessUtils;

import de.greenrobot.event.EventBus;

/**
 * Usage-access guide of the apps locker. Its button opens the system usage-access settings; on the
 * way back it reports through ToggleEvent whether access is now granted, and closes.
 */
public class CarrotUAG extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access_guide);
        findViewById(R.id.usage_access_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageAccessUtils.requestUsageAccess(CarrotUAG.this, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 is handled; any other result leaves the screen open.
        if (requestCode == 103) {
            // Access is checked again rather than taken from resultCode, so the answer reflects
            // the current system state; RESULT_OK means granted.
            boolean granted = UsageAccessUtils.hasUsageStatsPermission(this);
            setResult(granted ? RESULT_OK : RESULT_CANCELED);
            EventBus.getDefault().post(new ToggleEvent(granted));
            finish();
        }
    }
}
