package com.fw.ls.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fw.ls.timely.R;

/**
 * Wraps a themed dialog and exposes its two buttons so callers attach their own handlers; nothing
 * here shows or dismisses it.
 */
public final class DisableDialog {
	public Dialog dialog;
	
	public TextView okButton;
	public TextView cancelButton;
	
	private Context context;
	
	public DisableDialog(Context context) {
		this.context = context;
		
		dialog = new Dialog(context, R.style.DisableDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_disable, null);
		okButton = (TextView) v.findViewById(R.id.dialog_ok);
		cancelButton = (TextView) v.findViewById(R.id.dialog_cancel);
		dialog.setContentView(v);

	}

}
