/*
 * Forwards a view click to the params' negative listener, passing the prompt dialog and the fixed
 * which-value -2; negativeListener must be non-null by the time a click arrives.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.view.View;

public final class PromptDialog$PromptDialogParams$3 implements View.OnClickListener {

	final PromptDialog.PromptDialogParams params;

	final PromptDialog dialog;

	public PromptDialog$PromptDialogParams$3(PromptDialog.PromptDialogParams promptParams, PromptDialog promptDialog) {
		params = promptParams;
		dialog = promptDialog;
	}

	@Override
	public final void onClick(View view) {
		params.negativeListener.onClick(dialog, -2);
	}
}
