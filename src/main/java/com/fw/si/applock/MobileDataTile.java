/*
 * List item for mobile data with a fixed title, whose icon shows on only when a SIM is ready and
 * the provider reports active.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.res.R;

public final class MobileDataTile extends BaseListItem {

    public MobileDataTile(Context context, SwitchCommand switchCommand, int i) {
        super(context, switchCommand, i);
    }

    @Override
    protected final int getIconRes() {
        // Without a ready SIM the off icon is used and isActive is not called.
        return DeviceFlags.isSimReady(this.context) ?
                this.provider.isActive() ? R.drawable.tile_mobile_on : R.drawable.tile_mobile_off
                : R.drawable.tile_mobile_off;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.item_data;
    }
}
