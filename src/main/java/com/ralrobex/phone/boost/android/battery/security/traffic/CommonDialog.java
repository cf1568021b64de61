/*
 * Builds a general dialog from a base layout with a title, subtitle and message block and up to
 * three text buttons. Any of those parts that are still empty when the dialog is shown are hidden.
 * Callers fill titleView and messageView directly, attach buttons through the chained setters, and
 * then call show. show decides visibility from the text each view holds at that moment. The window
 * width is four fifths of the screen width when the context is an Activity, and otherwise four
 * fifths of a dimension resource.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class CommonDialog {
	public Context context;
	private LayoutInflater inflater;
	private int width;
	public LinearLayout contentArea;
	public TextView titleView;
	private TextView subTitleView;
	public TextView messageView;
	private LinearLayout buttonLayout;
	private TextView neutralButton;
	private TextView positiveButton;
	private TextView negativeButton;
	private View divider1;
	private View divider2;
	private Dialog dialog;

	/**
	 * The whole view tree is inflated and set as the dialog content here, so show only adjusts
	 * visibility and window size.
	 */
	public CommonDialog(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		// The dimension resource is a fallback width; an Activity context replaces it with the
		// real screen width in pixels.
		width = this.context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);
		if (this.context instanceof Activity) {
			((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}

		dialog = new Dialog(this.context, R.style.CustomDialogTheme);
		View root = inflater.inflate(R.layout.dialog_base, null);
		contentArea = (LinearLayout) root.findViewById(R.id.dialog_base_content_area);
		View base_content = inflater.inflate(R.layout.dialog_base_content, null);
		titleView = (TextView) base_content.findViewById(R.id.dialog_base_title);
		subTitleView = (TextView) base_content.findViewById(R.id.sub_title);
		messageView = (TextView) base_content.findViewById(R.id.message);
		contentArea.addView(base_content);

		buttonLayout = (LinearLayout) root.findViewById(R.id.dialog_base_button_layout);
		neutralButton = (TextView) root.findViewById(R.id.btn_neutral);
		positiveButton = (TextView) root.findViewById(R.id.btn_positive);
		negativeButton = (TextView) root.findViewById(R.id.btn_negative);
		divider1 = root.findViewById(R.id.divider_1);
		divider2 = root.findViewById(R.id.divider_2);

		dialog.setContentView(root);
	}

	/**
	 * A null listener leaves the button without text, so show hides it; text is set only together
	 * with a listener.
	 */
	public final CommonDialog setPositiveButton(int resId, View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			positiveButton.setText(context.getString(resId));
			positiveButton.setOnClickListener(onClickListener);
		}
		return this;
	}

	/**
	 * Same rule as the positive button: with a null listener the text stays empty and show hides
	 * the button.
	 */
	public final CommonDialog setNegativeButton(int resId, View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			negativeButton.setText(context.getString(resId));
			negativeButton.setOnClickListener(onClickListener);
		}
		return this;
	}

	public final CommonDialog show() {
		// count starts at three buttons and drops by one for each button with empty text; with
		// only a positive button set, negative and neutral are hidden and count ends at 1, so the
		// button bar stays visible.
		int count = 3;
		if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
			titleView.setVisibility(View.GONE);
		}
		if (subTitleView != null && TextUtils.isEmpty(subTitleView.getText())) {
			subTitleView.setVisibility(View.GONE);
		}
		if (negativeButton != null && TextUtils.isEmpty(negativeButton.getText())) {
			negativeButton.setVisibility(View.GONE);
			// Each hidden button takes its divider with it: divider1 goes with the negative button
			// and divider2 with the neutral one.
			divider1.setVisibility(View.GONE);
			count--;
		}
		if (neutralButton != null && TextUtils.isEmpty(neutralButton.getText())) {
			neutralButton.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			count--;
		}
		if (positiveButton != null && TextUtils.isEmpty(positiveButton.getText())) {
			positiveButton.setVisibility(View.GONE);
			count--;
		}
		// Only when all three buttons are empty does the whole button bar disappear.
		if (count == 0 && buttonLayout != null) {
			buttonLayout.setVisibility(View.GONE);
		}
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		// With a 1080-pixel Activity width the window gets 1080 * 4 / 5 = 864 pixels; without an
		// Activity, the fallback resource width is scaled the same way.
		dialogWindow.setLayout(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		return this;
	}

	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
