package com.ralrobex.phone.boost.android.battery.security.util;

/** The name the callers use for {@link SizeFormatter}'s helpers. */
public final class AppUtils extends SizeFormatter {
}
