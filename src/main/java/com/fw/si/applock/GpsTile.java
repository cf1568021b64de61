/*
 * List item for GPS whose title is fixed and whose icon follows the provider's active state.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class GpsTile extends BaseListItem {

    public GpsTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getIconRes() {
        // Calls isActive on every request, so the icon reflects the current setting.
        return provider.isActive() ? R.drawable.tile_gps_on : R.drawable.tile_gps_off;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_gps;
    }
}
