/*
 * Forwards a view click to the params' positive listener, passing the prompt dialog and the fixed
 * which-value -1; positiveListener must be set before any click arrives.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.view.View;

public final class PromptDialog$PromptDialogParams$2 implements View.OnClickListener {

	final PromptDialog.PromptDialogParams params;

	final PromptDialog dialog;

	public PromptDialog$PromptDialogParams$2(PromptDialog.PromptDialogParams promptParams, PromptDialog promptDialog) {
		params = promptParams;
		dialog = promptDialog;
	}

	@Override
	public final void onClick(View view) {
		params.positiveListener.onClick(dialog, -1);
	}
}
