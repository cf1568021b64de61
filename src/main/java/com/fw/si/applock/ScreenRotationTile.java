/*
 * List item for auto-rotation with a fixed title and an icon that follows the provider's active
 * state.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class ScreenRotationTile extends BaseListItem {

    public ScreenRotationTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getIconRes() {
        // Calls provider.isActive on every request, so the icon tracks the current state.
        return this.provider.isActive() ? R.drawable.tile_screen_rotation_on : R.drawable.tile_screen_rotation_off;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_rotation;
    }
}
