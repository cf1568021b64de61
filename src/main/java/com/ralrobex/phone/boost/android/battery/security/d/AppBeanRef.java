package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.CharBuffer;

/**
 * Holds an CharBuffer privately; no getter exposes it.
 */
public final class AppBeanRef {

    private CharBuffer bean;

    public AppBeanRef(CharBuffer bean) {
        this.bean = bean;
    }
}
