/*
 * Converts megabytes to bytes: 512 gives 536,870,912.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

public final class SizeUnits {
    public static long mbToBytes(int mb) {
        return mb * 1024 * 1024L;
    }
}
