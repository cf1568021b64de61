/*
 * Holds one public, mutable name string set at construction.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class AppName {
    public String name;

    public AppName(String name) {
        this.name = name;
    }
}
