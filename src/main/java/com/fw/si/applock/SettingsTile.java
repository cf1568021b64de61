/*
 * List item for the settings command with a fixed title and an icon chosen by type. Type 1 picks
 * the swipe-menu icon and any other value picks the edge icon. Clicks go straight to
 * BaseListItem's handling.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;

import com.fw.res.R;

public final class SettingsTile extends BaseListItem {
    public SettingsTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getIconRes() {
        return this.type == 1 ? R.drawable.tile_settings : R.drawable.eg_tile_settings;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_settings;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);

    }
}
