/*
 * Pairs a public, mutable label with a CharBuffer held privately, which no member reads back.
 */
package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.CharBuffer;

public final class AppLabelWrapper {
    public String label;
    private CharBuffer bean;

    public AppLabelWrapper(CharBuffer bean, String label) {
        this.bean = bean;
        this.label = label;
    }
}
