/*
 * Posted on the default EventBus by BackupTask after a backup that has no callback.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class BackupDoneEvent {

    public BackupDoneEvent() {
    }
}
