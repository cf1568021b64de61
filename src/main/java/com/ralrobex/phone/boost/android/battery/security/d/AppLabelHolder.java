package com.ralrobex.phone.boost.android.battery.security.d;

import com.ralrobex.phone.boost.android.battery.security.bean.ItemBean;

/**
 * Pairs an item with a label; only the label is readable outside.
 */
public final class AppLabelHolder {
    public String label;
    private ItemBean bean;

    public AppLabelHolder(ItemBean bean, String label) {
        this.bean = bean;
        this.label = label;
    }
}
