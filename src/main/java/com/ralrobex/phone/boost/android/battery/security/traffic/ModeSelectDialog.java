/*
 * Lets the user choose between two trigger modes stored in SwipyPrefs and keeps a floating helper
 * in line with that choice. On construction the radio buttons are checked from the stored mode.
 * Clicking an option's radio button or the row around it writes the mode. For mode 0 it then hides
 * the floating helper, and for mode 1 it shows the helper unless it is already attached. Either
 * way the dialog then closes. No method here shows the dialog, and the dialog field is public.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.fw.si.applock.FloatHelper;
import com.fw.si.applock.SwipyPrefs;

public final class ModeSelectDialog {
	public Activity activity;
	public Dialog dialog;
	public int width;
	private LayoutInflater inflater;
	private View methodLayout1;
	private View methodLayout2;
	private RadioButton methodRadio1;
	private RadioButton methodRadio2;

	public ModeSelectDialog(Activity act) {
		activity = act;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The width leaves one margin resource on each side; with a 1080-pixel screen and a
		// 48-pixel margin, 1080 - 2 * 48 = 984 pixels.
		width = dm.widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.margin_16) * 2;

		dialog = new Dialog(activity, R.style.CustomDialogTheme);
		View root = inflater.inflate(R.layout.si_st_dl, null);
		methodLayout1 = root.findViewById(R.id.method_layout_1);
		methodLayout2 = root.findViewById(R.id.method_layout_2);
		methodRadio1 = (RadioButton) root.findViewById(R.id.radio1);
		methodRadio2 = (RadioButton) root.findViewById(R.id.radio2);
		// Mode 1 selects the second option; any other stored value, including unexpected ones,
		// shows the first option as selected.
		if (SwipyPrefs.getInstance().getTriggerMode() == 1) {
			methodRadio1.setChecked(false);
			methodRadio2.setChecked(true);
		} else {
			methodRadio1.setChecked(true);
			methodRadio2.setChecked(false);
		}

		// The radio button and its surrounding row carry identical handlers, so a tap anywhere on
		// an option has the same effect.
		methodRadio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipyPrefs.getInstance().setTriggerMode(0);
				FloatHelper.getInstance(activity).hide();
				dismiss();
			}
		});

		methodRadio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipyPrefs.getInstance().setTriggerMode(1);
				// Checking attached first keeps the floating helper from being shown a second time
				// while it is already on screen.
				if (!FloatHelper.getInstance(activity).attached) {
					FloatHelper.getInstance(activity).show();
				}
				dismiss();
			}
		});

		methodLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipyPrefs.getInstance().setTriggerMode(0);
				FloatHelper.getInstance(activity).hide();
				dismiss();
			}
		});

		methodLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipyPrefs.getInstance().setTriggerMode(1);
				if (!FloatHelper.getInstance(activity).attached) {
					FloatHelper.getInstance(activity).show();
				}
				dismiss();
			}
		});

		dialog.setContentView(root);
	}
	/**
	 * This method is private, so code in this class closes the dialog only after one of the four
	 * option handlers has stored a mode.
	 */
	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
