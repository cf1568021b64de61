/*
 * Wi-Fi tile whose icon follows the toggle's isActive state, switching between on and off
 * drawables.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fw.res.R;

public final class WifiTile extends BaseListItem {

	public WifiTile(Context context, SwitchCommand command, int mode) {
		super(context, command, mode);
	}

	@Override
	protected final int getIconRes() {
		return this.provider.isActive() ? R.drawable.tile_wifi_on
				: R.drawable.tile_wifi_off;
	}

	@Override
	public final void bindView(View view) {
		// Puts the operate drawable into image_icon before the base binding runs; a layout without
		// that view skips this step.
		ImageView image = (ImageView) view
				.findViewById(R.id.image_icon);
		if (image != null) {
			image.setImageResource(R.drawable.tile_wifi_operate);
		}
		super.bindView(view);
	}

	@Override
	protected final int getTitleRes() {
		return R.string.item_wlan;
	}
}
