/*
 * Walks the user through two switches before the notification cleaner. A tap on the button turns
 * quiet notifications on, then opens the cleaner or sends the user to the system's
 * notification-listener settings. On return, onResume checks both conditions again and forwards to
 * the cleaner once both hold.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.notification.aggregation.NotificationUtils;

/**
 * Notification-cleaner guide: turns quiet notifications on and asks for notification-listener
 * access, then opens the cleaner (Tiger) once both are on.
 */
public class TigerGd extends BaseActivity {
    /**
     * Set by the first tap, so onResume forwards only after the user has started the flow, not
     * when the guide first opens.
     */
    private boolean requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(R.string.notification_cleaner);
        findViewById(R.id.notification_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requested = true;
                // Quiet notifications are turned on before the listener check, so one tap covers
                // that part.
                NotificationUtils.setQuietNotificationsEnabled(TigerGd.this, true);
                if (NotificationUtils.isNotificationListenerEnabled(TigerGd.this)) {
                    openCleaner();
                } else {
                    // Opens the system screen for listener access. Coming back from it runs
                    // onResume.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are checked again, because the user may come back without granting
        // access.
        if (requested && NotificationUtils.isNotificationListenerEnabled(this)
                && NotificationUtils.isQuietNotificationsEnabled(this)) {
            openCleaner();
        }
    }

    private void openCleaner() {
        startActivity(new Intent(this, Tiger.class));
        // Finishes the guide, so back from the cleaner does not return here.
        finish();
    }
}
