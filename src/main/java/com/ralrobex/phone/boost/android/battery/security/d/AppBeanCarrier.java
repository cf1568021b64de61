package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.CharBuffer;

/**
 * Holds an CharBuffer privately; no getter exposes it.
 */
public final class AppBeanCarrier {

    private CharBuffer bean;

    public AppBeanCarrier(CharBuffer bean) {
        this.bean = bean;
    }
}
