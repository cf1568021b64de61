/*
 * Bluetooth tile: a fixed title string and an on or off icon, chosen from the command's current
 * enabled state.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fw.res.R;

public final class BluetoothTile extends BaseListItem {
	public BluetoothTile(Context context, SwitchCommand command, int type) {
		super(context, command, type);
	}

	@Override
	protected int getIconRes() {
		return command.isEnabled() ? R.drawable.tile_bluetooth_on : R.drawable.tile_bluetooth_off;
	}

	@Override
	protected int getTitleRes() {
		return R.string.item_bluetooth;
	}
	
	@Override
	public void bindView(View convertView) {
		// Sets the operate drawable before the superclass binds the row; a layout without
		// image_icon skips this step.
		ImageView iconv = (ImageView) convertView.findViewById(R.id.image_icon);
		if(iconv != null){
		    iconv.setImageResource(R.drawable.tile_bluetooth_operate);
		}
		super.bindView(convertView);
	}
}
