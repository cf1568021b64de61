/*
 * Carries one public, mutable enabled flag given at construction.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class ToggleEvent {
    public boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
