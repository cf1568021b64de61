/*
 * A plain holder whose fields start null and are filled by the adapter that owns it.
 */
package com.fw.si.applock;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one grid cell: icon, label and the badge (delete or selection mark).
 */
public final class IconViewHolder {
    final BaseAdapter adapter;
    public ImageView icon;
    public TextView label;
    public ImageView badge;

    public IconViewHolder(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
