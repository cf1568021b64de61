/*
 * Builds a rating AlertDialog on the given activity, whose positive button opens this app's own
 * market details page. Each instance only holds the activity, so create calls are independent.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralrobex.phone.boost.android.battery.security.R;

/**
 * The "rate us" prompt. The result page asks for it through prefs "sort"
 * (show_rating_on_restart_or_exit); showing it clears that request.
 */
public final class RatingUpdateDialogs {

	private final Activity activity;

	private RatingUpdateDialogs(Activity activity) {
		this.activity = activity;
	}

	public static RatingUpdateDialogs create(Activity activity) {
		return new RatingUpdateDialogs(activity);
	}

	/** afterClean: shown for a finished clean of cleanedSize bytes, which the message names. */
	public void showRatingDialog(boolean afterClean, long cleanedSize) {
		// The request flag is cleared before the dialog is built, so it is used up even if the
		// user cancels.
		activity.getSharedPreferences("sort", Activity.MODE_PRIVATE).edit()
				.putBoolean("show_rating_on_restart_or_exit", false).apply();
		// The cleaned-size text is chosen only when afterClean is true and the size is positive. A
		// clean of 0 bytes falls back to the generic message.
		String message = afterClean && cleanedSize > 0
				? activity.getString(R.string.rating_dialog_msg_cleaned, AppUtils.formatSize(cleanedSize))
				: activity.getString(R.string.rating_dialog_msg);
		new AlertDialog.Builder(activity).setTitle(R.string.rate_us).setMessage(message)
				.setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Without an app that handles market: URIs, startActivity throws, and
							// the exception is caught, so the tap does nothing.
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
