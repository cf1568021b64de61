/*
 * Empty class with no fields and only the implicit no-argument constructor.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

public final class StartEvent {
}
