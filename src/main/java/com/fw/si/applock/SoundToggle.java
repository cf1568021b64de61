/*
 * Treats the ringer as a three-level switch. getState maps AudioManager's ringer mode to 1
 * (vibrate), 2 (normal) or 3 (silent). setState applies a level together with vibrate-on-ring.
 * onClick steps through the levels starting from ringerLevel, the value getState last wrote.
 */
package com.fw.si.applock;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public final class SoundToggle extends SwitchCommand {

	public SoundToggle(Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService("audio");
		resolver = context.getContentResolver();
	}

	private AudioManager audioManager;
	private boolean enabled = true;
	private ContentResolver resolver;

	@Override
	public final void setCallback(BrightnessController list) {
		this.listener = list;
	}

	private int ringerLevel;

	@Override
	public final int getState() {
		// Any other ringer mode leaves ringerLevel as it was, so the previous level is returned.
		int state = this.audioManager.getRingerMode();
		if (state == AudioManager.RINGER_MODE_NORMAL) {
			ringerLevel = 2;
		} else if (state == AudioManager.RINGER_MODE_SILENT) {
			ringerLevel = 3;
		} else if (state == AudioManager.RINGER_MODE_VIBRATE) {
			ringerLevel = 1;
		}
		return ringerLevel;
	}

	@Override
	public final void setState(int type) {
		// Levels other than 1, 2 and 3 change nothing.
		switch (type) {
		case 1:
			this.audioManager
					.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			setVibrate(true);
			break;
		case 2:
			this.audioManager
					.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			setVibrate(true);
			break;
		case 3:
			this.audioManager
					.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			setVibrate(false);
			break;
		default:

		}
	}

	/**
	 * On Jelly Bean and later this writes the system vibrate-when-ringing setting; earlier
	 * versions set the ringer vibrate setting on AudioManager instead.
	 */
	private void setVibrate(boolean enable) {
		if(DeviceFlags.isJellyBeanOrLater()){
            Settings.System.putInt(resolver, Settings.System.VIBRATE_WHEN_RINGING,
                    enable ? 1 : 0);
        } else{
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    enable ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
        }
		
	}

	@Override
	public final void setChecked(boolean checked) {
	}

	@Override
	public final String getKey() {
		return "sound";
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	// states passed to setState: vibrate, normal, silent
	private static final int[] levels = { 1, 2, 3 };

	@Override
	public final void onClick() {
		// Starting from a level set by getState, normal 2 gives (3 % 3) = 0, which is vibrate;
		// vibrate 1 gives 2, which is silent; silent 3 gives (4 % 3) = 1, which is normal. After
		// this, ringerLevel holds the index, not a level.
		this.ringerLevel += 1;
		this.ringerLevel %= levels.length;
		setState(levels[this.ringerLevel]);
		Integer.valueOf(1);
		StatsLogger.logSwitch("ds_ssc", "ds_sssc");
	}

}
