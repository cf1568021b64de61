/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class PurgeEvent {
    public PurgeEvent() {
    }
}
