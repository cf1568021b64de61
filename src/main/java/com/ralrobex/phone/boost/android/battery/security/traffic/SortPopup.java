/*
 * Offers six sort choices in a dialog, each a row with a check icon, and keeps the chosen index in
 * the "sort" shared preferences under SORT_FOR_APPS. The constructor restores the check marks from
 * the stored index, falling back to 5 when none is stored. A row click maps the row id to an index
 * from 0 to 5 and updates the icons. It then tells the listener, saves the index with commit and
 * dismisses the dialog. sortType is set to 1, which is the only value the preference switches
 * handle.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class SortPopup implements View.OnClickListener {
	public Dialog dialog;
	public int width;
	public ViewGroup rootView;
	/**
	 * Selects which preference key is read and written; any value other than 1 would skip both the
	 * restore in the constructor and the save in onClick.
	 */
	private int sortType;
	private LayoutInflater inflater;
	private Activity activity;
	private OnSortSelectedListener listener;
	private ImageView sort_nameA_check;
	private ImageView sort_nameZ_check;
	private ImageView sort_fileSizeA_check;
	private ImageView sort_fileSizeZ_check;
	private ImageView sort_dateA_check;
	private ImageView sort_dateZ_check;

	public SortPopup(Activity act, OnSortSelectedListener l) {
		this.activity = act;
		this.dialog = new Dialog(activity, R.style.CustomDialogTheme);
		listener = l;
		// Only case 1 in the switches below does anything, so this value is what makes the stored
		// index load and save.
		sortType = 1;
		
		// 获取获得窗口宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		inflater = LayoutInflater.from(activity);
		rootView = (ViewGroup) inflater.inflate(R.layout.order_popuwindow_layout, null);
		LinearLayout paramsLayout1 = (LinearLayout) rootView.findViewById(R.id.item_order_namea);
		LinearLayout paramsLayout2 = (LinearLayout) rootView.findViewById(R.id.item_order_namez);
		LinearLayout paramsLayout3 = (LinearLayout) rootView.findViewById(R.id.item_order_filesizea);
		LinearLayout paramsLayout4 = (LinearLayout) rootView.findViewById(R.id.item_order_filesizez);
		LinearLayout paramsLayout5 = (LinearLayout) rootView.findViewById(R.id.item_order_datea);
		LinearLayout paramsLayout6 = (LinearLayout) rootView.findViewById(R.id.item_order_datez);

		sort_nameA_check = (ImageView) rootView.findViewById(R.id.icon_order_namea);
		sort_nameZ_check = (ImageView) rootView.findViewById(R.id.icon_order_namez);
		sort_fileSizeA_check = (ImageView) rootView.findViewById(R.id.icon_order_filesizea);
		sort_fileSizeZ_check = (ImageView) rootView.findViewById(R.id.icon_order_filesizez);
		sort_dateA_check = (ImageView) rootView.findViewById(R.id.icon_order_datea);
		sort_dateZ_check = (ImageView) rootView.findViewById(R.id.icon_order_datez);

		paramsLayout1.setOnClickListener(this);
		paramsLayout2.setOnClickListener(this);
		paramsLayout3.setOnClickListener(this);
		paramsLayout4.setOnClickListener(this);
		paramsLayout5.setOnClickListener(this);
		paramsLayout6.setOnClickListener(this);

		// The default of 5 means that, with nothing stored yet, the last row is shown as checked.
		SharedPreferences sortSharedPrefs = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
		// If sortType matched no case, sortSetting would stay -1 and updateSortIcons would uncheck
		// all six icons.
		int sortSetting = -1;
		switch (sortType) {
		case 1:
			sortSetting = sortSharedPrefs.getInt("SORT_FOR_APPS", 5);
			break;
		default:
			break;
		}
		updateSortIcons(sortSetting);
	}

	/**
	 * Each icon is set on its own, so exactly the icon at index shows as checked; an index outside
	 * 0 to 5 leaves every icon unchecked.
	 */
	private void updateSortIcons(int index) {
		sort_nameA_check.setImageResource(index == 0 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
		sort_nameZ_check.setImageResource(index == 1 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
		sort_fileSizeA_check.setImageResource(index == 2 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
		sort_fileSizeZ_check.setImageResource(index == 3 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
		sort_dateA_check.setImageResource(index == 4 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
		sort_dateZ_check.setImageResource(index == 5 ? R.drawable.btn_check_on_selected
				: R.drawable.btn_check_off_selected);
	}

	@Override
	public final void onClick(View v) {
		// An id that matches none of the six rows leaves -1, which clears all checks and is still
		// passed to the listener and saved.
		int sortIndex = -1;
		switch (v.getId()) {
		case R.id.item_order_namea:
			sortIndex = 0;
			break;
		case R.id.item_order_namez:
			sortIndex = 1;
			break;
		case R.id.item_order_filesizea:
			sortIndex = 2;
			break;
		case R.id.item_order_filesizez:
			sortIndex = 3;
			break;
		case R.id.item_order_datea:
			sortIndex = 4;
			break;
		case R.id.item_order_datez:
			sortIndex = 5;
			break;
		default:
			break;
		}
		// The icons change before the listener is told and before the choice is stored, so if the
		// listener throws, the icons are updated but the preference is not saved and the dialog
		// stays open.
		updateSortIcons(sortIndex);
		listener.onSortSelected(sortIndex);
		SharedPreferences sortSharedPrefs = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sortSharedPrefs.edit();
		switch (sortType) {
		case 1:
			editor.putInt("SORT_FOR_APPS", sortIndex);
			break;
		default:
			break;
		}
		// commit writes on the calling thread and returns only after the write, so the index is
		// persisted before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}

	/**
	 * The callback receives the row index from 0 to 5, or -1 for an unmatched view; its parameter
	 * holds that index, not the value of the sortType field.
	 */
	public static interface OnSortSelectedListener {
		public void onSortSelected(int sortType);
	}
}
