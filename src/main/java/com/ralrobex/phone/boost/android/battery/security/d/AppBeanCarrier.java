package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.ItemBean;

/**
 * Holds an ItemBean privately; no getter exposes it.
 */
public final class AppBeanCarrier {

    private ItemBean bean;

    public AppBeanCarrier(ItemBean bean) {
        this.bean = bean;
    }
}
