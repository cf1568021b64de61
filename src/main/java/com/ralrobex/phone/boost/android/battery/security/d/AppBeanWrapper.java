package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.CharBuffer;

/**
 * Holds an CharBuffer privately; no getter exposes it.
 */
public final class AppBeanWrapper {

    private CharBuffer bean;

    public AppBeanWrapper(CharBuffer bean) {
        this.bean = bean;
    }
}
