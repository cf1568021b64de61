package com.ralrobex.phone.boost.android.battery.security.e;

import com.ralrobex.phone.boost.android.battery.security.bean.AppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks selected apps by package name. The listener must be non-null, since every change calls it.
 */
public final class AppSelection {
    /*
     * Selected apps collection
     * @see the key: package name, value: AppBean Object
     */
    public HashMap<String, AppBean> selected = new HashMap<String, AppBean>();
    /*
     @see SelectionListener object
     */
    private SelectionListener listener;

    public AppSelection(SelectionListener listener) {
        this.listener = listener;
    }

    /*
     * When you check an app, add it to the selection, or remove it if it was already selected
     * @see return true if the app was added, false otherwise
     */
    public final boolean toggle(AppBean bean) {
        // A null bean changes nothing and fires no listener call. Returns true only when the app
        // was added.
        boolean bRet = false;
        if (bean != null) {
            if (selected.containsKey(bean.packageName)) {
                selected.remove(bean.packageName);
                listener.onItemRemoved();
            } else {
                selected.put(bean.packageName, bean);
                listener.onItemAdded();
                bRet = true;
            }
        }

        return bRet;
    }

    /*
     * Return selected values collection
     */
    public final List<AppBean> getSelected() {
        // Returns a copy in HashMap order, so edits to it don't touch the selection.
        return new ArrayList<AppBean>(selected.values());
    }

    /*
     * Whether the app with the given key is selected
     */
    public final boolean isSelected(String id) {
        return selected.containsKey(id);
    }

    /*
     * Clear the selection
     */
    public final void clear() {
        selected.clear();
        listener.onCleared();
    }

    /*
     * Add all given apps to the selection
     */
    public final void addAll(List<AppBean> cols) {
        // A bean whose key is already present replaces the stored one. The listener gets one
        // onAllChanged, not per-item calls.
        for (AppBean bean : cols) {
            selected.put(bean.packageName, bean);
        }

        listener.onAllChanged();
    }

    /*
     * Notified whenever the selection changes
     */
    public interface SelectionListener {
        public abstract void onItemAdded();

        public abstract void onItemRemoved();

        public abstract void onAllChanged();

        public abstract void onCleared();
    }

}
