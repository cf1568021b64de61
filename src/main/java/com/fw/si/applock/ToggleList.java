/*
 * Supplies the tiles for the swipe menu. The constructor fixes an ordered list of keys for the
 * given type, and getApps turns each key into an AppInfo tile, usually pairing a SwitchCommand
 * with the tile that displays it. Created tiles are cached in the registry's map, so repeated
 * getApps calls on the same list return the same objects. Each toggle gets the registry as its
 * callback.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.swipy.Swipy;

import java.util.ArrayList;
import java.util.List;

public final class ToggleList implements AppProvider2 {
	/**
	 * items to be displayed in the list
	 * 
	 */
	public List<String> items = new ArrayList<String>();

	/**
	 * Field initializers run before the constructor body, so registry and context already exist
	 * when the constructor checks for a camera. Both take the context SwipeManager holds at that
	 * moment.
	 */
	private ToggleRegistry registry = new ToggleRegistry(SwipeManager
			.getInstance().context);
	private Context context = SwipeManager.getInstance().context;

	private int type = 1;

	public ToggleList(int type) {
		this.type = type;
		// Type 1 order is camera, flashlight (needs the camera feature and permission), swipe
		// settings, settings, clean (only with a Swipy callback), search, calendar, clock,
		// calculator.
		if (this.type == 1) {
			if (this.registry.hasCamera()) {
				items.add("camera");
				if (registry.hasCameraPermission()) {
					items.add("flashlight");
				}
			}
			items.add("swipe_setting");
			items.add("settings");
			if (Swipy.getInstance().contextHolder != null)
				items.add("clean");
			items.add("search");
			items.add("calendar");
			items.add("clock");
			items.add("calculator");
		} else {
			// Any other type gives a shorter list: flashlight before camera, then calculator and
			// swipe settings, then clean when a Swipy callback exists or settings otherwise.
			if (this.registry.hasCamera()) {
				if (registry.hasCameraPermission()) {
					items.add("flashlight");
				}
				items.add("camera");
			}

			items.add("calculator");
			items.add("swipe_setting");
			if (Swipy.getInstance().contextHolder != null)
				items.add("clean");
			else
				items.add("settings");
		}

	}

	@Override
	public final List<AppInfo> getApps() {
		List<AppInfo> commands = new ArrayList<AppInfo>();
		int length = this.items.size();
		for (int i = 0; i < length; i++) {
			ToggleRegistry registry = this.registry;
			String key = this.items.get(i);
			int type = this.type;
			// A hit reuses the tile built on an earlier call; new entries are stored under the
			// tile's getKey().
			AppInfo command = registry.commands.get(key);
			if (command == null) {
				// create the toggle and its tile once and cache them by key
				SwitchCommand toggle;
				if (key.equals("air_plane")) {
					toggle = new AirplaneModeCommand(registry.context, type);
					command = new AirplaneModeTile(registry.context, toggle, type);
				} else if (key.equals("bluetooth")) {
					toggle = new BluetoothToggle(registry.context);
					command = new BluetoothTile(registry.context, toggle, type);
				} else if (key.equals("brightness")) {
					toggle = new BrightnessToggle(registry.context);
					command = new BrightnessTile(registry.context, toggle, type);
				} else if (key.equals("mobile_data")) {
					toggle = new MobileDataCommand(registry.context);
					command = new MobileDataTile(registry.context, toggle, type);
				} else if (key.equals("wifi")) {
					toggle = new WifiToggle(registry.context);
					command = new WifiTile(registry.context, toggle, type);
				} else if (key.equals("sound")) {
					toggle = new SoundToggle(registry.context);
					command = new SoundTile(registry.context, toggle, type);
				} else if (key.equals("gps")) {
					toggle = new GpsCommand(registry.context);
					command = new GpsTile(registry.context, toggle, type);
				} else if (key.equals("camera")) {
					// Camera, flashlight and search are standalone tiles with no SwitchCommand, so
					// no callback is attached to them.
					command = new CameraTool(registry.context, type);
					toggle = null;
				} else if (key.equals("screen_rotation")) {
					toggle = new ScreenRotationCommand(registry.context);
					command = new ScreenRotationTile(registry.context, toggle, type);
				} else if (key.equals("swipe_setting")) {
					toggle = new SwipeSettingToggle(registry.context, type);
					command = new SwipeSettingTile(registry.context, toggle, type);
				} else if (key.equals("tool_box")) {
					toggle = new ToolBoxCommand(registry.context);
					command = new ToolBoxTile(registry.context, toggle, type);
				} else if (key.equals("flashlight")) {
					command = new FlashlightTile(registry.context, type);
					toggle = null;
				} else if (key.equals("search")) {
					command = new SearchItem(registry.context, type);
					toggle = null;
				} else if (key.equals("settings")) {
					toggle = new SettingsCommand(registry.context, type);
					command = new SettingsTile(registry.context, toggle, type);
				} else if (key.equals("calculator")) {
					toggle = new CalculatorTool(registry.context, type);
					command = new CalculatorTile(registry.context, toggle, type);
				} else if (key.equals("calendar")) {
					toggle = new CalendarTool(registry.context, type);
					command = new CalendarTile(registry.context, toggle, type);
				} else if (key.equals("clean")) {
					toggle = new CleanTool(registry.context, type);
					command = new CleanTile(registry.context, toggle, type);
				} else if (key.equals("clock")) {
					toggle = new ClockToggle(registry.context, type);
					command = new ClockTile(registry.context, toggle, type);
				} else {
					toggle = null;
					command = null;
				}
				if (toggle != null) {
					// The registry becomes the listener; its refresh dismisses the swipe menu if
					// it is visible.
					toggle.setCallback(registry);
				}
				registry.commands.put(command.getKey(), command);
			}
			if (command != null) {
				commands.add(command);
			}
		}
		return commands;
	}
}
