/*
 * Shows the charge-reminder prompt with no opening transition. The close and OK buttons and the
 * checkbox row each get a listener class that receives this activity and can read or change the
 * checked flag and the checkbox image. Opening the screen logs a lockscreen_guide click event.
 */
package com.ralrobex.phone.boost.android.battery.security.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.StatisticsTracker;

public class LockChargeNotifyActivity extends Activity {
    ImageView checkBox;
    /**
     * Starts as true, so the checkbox begins ticked.
     */
    boolean checked = true;
    private LinearLayout checkboxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.dialog_charge_reminder);

        checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkBox = (ImageView) findViewById(R.id.checkbox);

        findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener2(this));
        findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(this));
        checkboxLayout.setOnClickListener(new CheckboxClickListener(this));

        StatisticsTracker.getInstance(this).trackEvent("lockscreen_guide", "notification", "click");
    }

    /**
     * Left empty so the back key never closes the prompt; only the buttons can.
     */
    @Override
    public void onBackPressed() {
    }

}
