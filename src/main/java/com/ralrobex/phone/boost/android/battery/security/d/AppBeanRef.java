package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.ItemBean;

/**
 * Holds an ItemBean privately; no getter exposes it.
 */
public final class AppBeanRef {

    private ItemBean bean;

    public AppBeanRef(ItemBean bean) {
        this.bean = bean;
    }
}
