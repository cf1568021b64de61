/*
 * Opens a calculator app. It first tries the component saved in preferences, then a fixed list of
 * known calculator activities, saving the first one that starts. If neither works, it falls back
 * to the generic APP_CALCULATOR intent. Afterwards it closes the swipe menu or the edge panel,
 * depending on mode. The toggle methods do nothing because the tool has no state.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.si.edge.EdgeManager;

import java.util.ArrayList;
import java.util.List;

public final class CalculatorTool extends SwitchCommand {
	/**
	 * 1 hides the swipe menu after a launch; any other value dismisses the EdgeManager panel.
	 */
	private int mode = 1;
	public CalculatorTool(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public void setChecked(boolean checked) {
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public String getKey() {
		return "calculator";
	}

	@Override
	public void launch() {
		boolean handled = false;
		String calcName = SwipyPrefs.getInstance().prefs.getString("TOOLS_COMPNAME_CALCULATOR", "");
		// The saved value has the form package|activity. split takes a regular expression, so the
		// pipe is escaped.
		String[] oldSavedItem = TextUtils.isEmpty(calcName) ? null : calcName.split("\\|");
		if (oldSavedItem != null && oldSavedItem.length > 0) {
			handled = DeviceUtils.launchComponent(context, oldSavedItem[0], oldSavedItem[1]);
		}

		if (!handled) {
			// Candidates are tried in list order and the first one that launches wins, so order
			// decides which app opens when several are installed.
			List<String[]> dq = new ArrayList<>();
			dq.add(new String[]{"com.android.calculator2", "com.android.calculator2.Calculator"});
			dq.add(new String[]{"com.sec.android.app.calculator", "com.sec.android.app.calculator.Calculator"});
			dq.add(new String[]{"com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator"});
			dq.add(new String[]{"com.htc.calculator", "com.htc.calculator.Calculator"});
			dq.add(new String[]{"cn.nubia.calculator2.preset", "cn.nubia.calculator2.Calculator"});
			
			dq.add(new String[]{"com.android.calculator2", "com.android.calculator2.CalculatorActivity"});
			dq.add(new String[]{"com.pantech.app.skyengcalculator", "com.pantech.app.skyengcalculator.SkyEngCalculator"});
			dq.add(new String[]{"com.android.calculator2", "com.android.calculator2.Calculator-Dark"});

			String key = null;
			String value = null;
			for (String[] caItem : dq) {
				boolean success = DeviceUtils.launchComponent(context, caItem[0], caItem[1]);
				if (success) {
					key = caItem[0];
					value = caItem[1];
					handled = true;
					break;
				}
			}
			if (handled) {
				// Storing the working pair, for example
				// com.android.calculator2|com.android.calculator2.Calculator, lets the next launch
				// skip the list search.
				SwipyPrefs.getInstance().prefs.edit().putString("TOOLS_COMPNAME_CALCULATOR", key + "|" + value).apply();
			}
		}

		if (!handled) {
			// Last resort is the generic calculator category intent. Any failure here is
			// swallowed, so the panel still closes even when nothing opened.
			try {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_APP_CALCULATOR);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} catch (Exception e) {
			}
		}
		
		// This runs whether or not any calculator actually started.
		if(mode == 1){
		    SwipeManager.getInstance().hideSwipeMenu();
		}else{
		    EdgeManager.getInstance(context).dismiss();
		}
	}
}
