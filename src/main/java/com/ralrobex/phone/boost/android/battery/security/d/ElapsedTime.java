/*
 * Holds one public, mutable long value set at construction.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class ElapsedTime {
    public long elapsed;

    public ElapsedTime(long elapsed) {
        this.elapsed = elapsed;
    }
}
