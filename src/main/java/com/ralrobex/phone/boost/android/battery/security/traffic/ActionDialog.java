/*
 * Builds a centered menu dialog from rows added one at a time. Each addAction call inflates a row
 * with an icon, a title and a click handler and appends it to a container inside the root layout.
 * show must follow all addAction calls, because it hides the divider of whichever row is last at
 * that moment. It then installs the root view and sizes the window to four fifths of the screen
 * width. dismiss closes the dialog but keeps the rows.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class ActionDialog {
	public Activity activity;
	public LinearLayout actionContainer;
	public LayoutInflater inflater;
	Dialog dialog;
	int width;
	ViewGroup rootView;

	public ActionDialog(Activity act) {
		activity = act;
		dialog = new Dialog(activity, R.style.CustomDialogTheme);
		// 获取获得窗口宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width is read once here and reused by show, so a rotation after construction is
		// not reflected.
		width = dm.widthPixels;

		inflater = LayoutInflater.from(activity);
		rootView = (ViewGroup) inflater.inflate(R.layout.operation_dialog_layout, null);
		actionContainer = (LinearLayout) rootView.findViewById(R.id.layout);
	}

	/**
	 * iconId and titleId are resource ids; the title string is resolved through the activity when
	 * the row is added.
	 */
	public final void addAction(int iconId, int titleId, View.OnClickListener onClickListener) {
		View item = inflater.inflate(R.layout.operation_dialog_item, null);
		ImageView icon = (ImageView) item.findViewById(R.id.action_icon);
		TextView text = (TextView) item.findViewById(R.id.action_text);
		text.setText(activity.getString(titleId));
		icon.setImageResource(iconId);
		item.setOnClickListener(onClickListener);
		actionContainer.addView(item);
	}

	public final void show(DialogInterface.OnDismissListener onDismissListener) {
		// Only the last row loses its divider, so the list ends without a trailing separator; an
		// empty container skips this step, and a row without a divider view is left as it is.
		if (actionContainer.getChildCount() > 0) {
			View lastItem = actionContainer.getChildAt(actionContainer.getChildCount() - 1);
			View divider = lastItem.findViewById(R.id.action_divider);
			if (divider != null) {
				divider.setVisibility(View.GONE);
			}
		}
		dialog.setContentView(rootView);
		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
		dialog.show();
		// Width and gravity are applied once the dialog is showing; for a 1080-pixel screen, width
		// * 4 / 5 gives 864 pixels.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
	}
	
	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
